/*
 * Assembles ten maintenance panels into one tabbed pane, building each with doStuff before adding
 * it. The payment-type, VAT and units tabs get double-click actions: the first two load the
 * clicked row into their panel, while the units tab asks for confirmation, deletes the unit and
 * refreshes its table. After all tabs are added, each receives this panel's userLogInterface and a
 * shared tab color. cleanup reaches only the categories panel and needs doStuff to have run first.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.gui.CategoriesPanel;
import ro.ixsanix.nomenclatura.gui.SectiiPanel;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.gui.LocationsPanel;
import ro.ixsanix.restaurant.gui.SectiiMagaziiPanel;
import ro.ixsanix.restaurant.gui.TablesNoPanel;
import ro.ixsanix.restaurant.gui.admin.prices.PricesReport;
import ro.ixsanix.stocks.gui.MagaziiPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ShopModificationsPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;
    private SectiiPanel sectiiPanel;
    private CategoriesPanel subcategoriesPanel = null;
    private SectiiMagaziiPanel sectiiMagazii;
    private MagaziiPanel magaziiPanel;
    private TipPlataPanel tipPlataPanel;
    private TvaPanel tvaPanel;
    private UnitsPanel unitsPanel;
    private TablesNoPanel tablesPanel;
    private LocationsPanel locationsPanel;

    public void doStuff()
    {
        init();
        display();
    }

    public void cleanup() {
        // subcategoriesPanel is null until init runs, so calling cleanup before doStuff throws a
        // NullPointerException. No other tab is cleaned up here.
        subcategoriesPanel.cleanup();
    }

    private void init()
    {
        _tabbedPane = new JTabbedPane();

        PricesReport pricesReport = new PricesReport();
        pricesReport.doStuff();
        _tabbedPane.add("Preturi", pricesReport);

        // Kept in a field, unlike the prices report, because cleanup calls it later.
        subcategoriesPanel = new CategoriesPanel(false, true, true, true);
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

        tipPlataPanel = new TipPlataPanel();
        // The promotion and account interfaces are set before doStuff, so they are in place while
        // the panel builds; the double-click action is attached only after doStuff.
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        tipPlataPanel.setAction(new DoubleClicked() {
            public void doubleClicked(Object o) {
                // A double-click passes the row object, which is cast to TipPlata and handed to
                // setTipPlata; a row of any other type would fail the cast.
                TipPlata tip = (TipPlata) o;
                tipPlataPanel.setTipPlata(tip);
            }

            // The three-argument callback is empty, so only the single-argument double-click does
            // anything on this tab; the VAT and units tabs follow the same pattern.
            public void doubleClicked(Object o, Object o1, int selRow) {
            }

        });
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new DoubleClicked() {
            public void doubleClicked(Object o) {
                Tva tva = (Tva) o;
                tvaPanel.setTvaToEdit(tva);
            }

            public void doubleClicked(Object o, Object o1, int selRow) {
            }

        });
        _tabbedPane.add(LangRoAll.tva, tvaPanel);

        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        unitsPanel.setAction(new DoubleClicked() {
            public void doubleClicked(Object p) {
                // On this tab a double-click means delete. Nothing happens unless the user
                // confirms; after UnitsLogic deletes the unit, the panel's table is refreshed.
                boolean confirm = DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare);
                if (confirm) {
                    UnitsLogic.getInstance().deleteUnit((Unit) p);
                    unitsPanel.refreshTable();
                }
            }

            public void doubleClicked(Object p, Object o, int selRow) {
            }

        });
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);

        tablesPanel = new TablesNoPanel();
        tablesPanel.doStuff();
        _tabbedPane.add("Comenzi", tablesPanel);

        locationsPanel = new LocationsPanel();
        locationsPanel.doStuff();
        _tabbedPane.add(LangRoAll.locatii, locationsPanel);

        // With every tab built, each gets the same userLogInterface, read at this moment, and the
        // level-two tab color. The value must therefore be set before doStuff, and any tab that is
        // not a ReflectedJPanel would fail the cast.
        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display()
    {
        // A single cell with BOTH fill and weight 1 on both axes lets the tabbed pane take all the
        // space this panel gets.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);

        add(_tabbedPane, c);
    }
}
