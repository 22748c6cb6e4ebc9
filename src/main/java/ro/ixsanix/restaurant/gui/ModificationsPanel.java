/*
 * Administration panel that gathers several list and edit panels into one JTabbedPane. doStuff
 * runs init, which creates each panel, calls its doStuff and adds it as a tab. It then runs
 * display, which places the tabbed pane so it fills this panel. After the tabs exist, init gives
 * each one the inherited userLogInterface and a shared background colour. Several panels get an
 * action built with this panel, so their handlers hold a reference back to it.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.gui.CategoriesPanel;
import ro.ixsanix.nomenclatura.gui.SectiiPanel;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.admin.prices.PricesReport;
import ro.ixsanix.stocks.gui.MagaziiPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ModificationsPanel extends ReflectedJPanel implements CleanupRequired {
    /**
     * Null until init runs; display adds it, so init must come first.
     */
    private JTabbedPane _tabbedPane = null;
    private SectiiPanel sectiiPanel;
    private CategoriesPanel subcategoriesPanel = null;
    private SectiiMagaziiPanel sectiiMagazii;
    private MagaziiPanel magaziiPanel;
    TipPlataPanel tipPlataPanel;
    TvaPanel tvaPanel;
    UnitsPanel unitsPanel;

    public void doStuff() {
        init();
        this.display();
    }

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.CleanupRequired#cleanup()
     */
    public void cleanup() {
        // subcategoriesPanel is set only in init, so calling cleanup before doStuff throws a
        // NullPointerException.
        subcategoriesPanel.cleanup();
    }

    private void init() {
        _tabbedPane = new JTabbedPane();

        PricesReport pricesReport = new PricesReport();
        pricesReport.doStuff();
        _tabbedPane.add("Preturi", pricesReport);

        subcategoriesPanel = new CategoriesPanel(true, false, true, true);
        subcategoriesPanel.doStuff();
        _tabbedPane.add("Categorii", subcategoriesPanel);

        sectiiPanel = new SectiiPanel(true);
        sectiiPanel.doStuff();
        _tabbedPane.add("Sectii", sectiiPanel);

        magaziiPanel = new MagaziiPanel();
        magaziiPanel.doStuff();
        _tabbedPane.add("Magazii", magaziiPanel);

        sectiiMagazii = new SectiiMagaziiPanel();
        sectiiMagazii.doStuff();
        _tabbedPane.add("Sectii - Magazii", sectiiMagazii);

        ModPrepararePanel mp = new ModPrepararePanel();
        // The delete action is attached before doStuff, as is the action on the service-order
        // panel below.
        mp.setAction(new ModPrepararDeleteListener(this, mp));
        mp.doStuff();
        _tabbedPane.add("Mod preparare", mp);
        
        OrdineServirePanel os = new OrdineServirePanel();
        os.setAction(new DeleteOrdineServireAction(this, os));
        os.doStuff();
        // The panel is always built and initialised, but it becomes a tab only when
        // showServireFields is set, giving 10 tabs instead of 9.
        if (VpConfig.getInstance().showServireFields)
            _tabbedPane.add("Ordine servire", os);

        tipPlataPanel = new TipPlataPanel();
        // The promotion and account interfaces are supplied before doStuff, while the edit action
        // is attached after it.
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        tipPlataPanel.setAction(new TipPlataEditAction(this));
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new TvaEditAction(this));
        _tabbedPane.add(LangRoAll.tva, tvaPanel);

        // units
        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        unitsPanel.setAction(new DeleteUnitAction(this));
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);
        
        // getTabCount covers only the added tabs, so a service-order panel left out gets no user
        // log interface here. Each tab component must extend ReflectedJPanel, or the cast throws a
        // ClassCastException.
        for(int i = 0, count = _tabbedPane.getTabCount(); i < count; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        this.add(_tabbedPane, gbc);
    }

}
