/*
 * Builds the back-office settings screen for this shop level as one tabbed pane of twelve editing
 * panels. The panels run from prices and suppliers to locations, each created and started with its
 * own doStuff. The supplier list and the supplier add/edit form are wired to each other through
 * listeners that receive this panel. After every tab is added, each one gets the inherited
 * user-log interface and the tab colour. doStuff must run before cleanup, because cleanup uses the
 * categories panel that init creates.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaReport;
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
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ShopBronzeModificationsPanel extends ReflectedJPanel implements CleanupRequired {

    JTabbedPane _tabbedPane = null;
    private SectiiPanel sectiiPanel;
    private CategoriesPanel subcategoriesPanel = null;
    private SectiiMagaziiPanel sectiiMagazii;
    private MagaziiPanel magaziiPanel;
    /**
     * These three panels and juridicAddEdit are package-private, so same-package classes such as
     * the listeners handed this panel can reach them.
     */
    TipPlataPanel tipPlataPanel;
    TvaPanel tvaPanel;
    UnitsPanel unitsPanel;
    private TablesNoPanel tablesPanel;
    private LocationsPanel locationsPanel;
    PersJuridicaAddEditPanel juridicAddEdit;

    public ShopBronzeModificationsPanel() {
    }

    public void doStuff() {
        init();
        display();
    }

    /**
     * subcategoriesPanel is null until init has run, so calling cleanup before doStuff throws a
     * NullPointerException.
     */
    public void cleanup(){
        subcategoriesPanel.cleanup();
    }

    private void init() {
        _tabbedPane = new JTabbedPane();

        PricesReport pricesReport = new PricesReport(false);
        pricesReport.doStuff();

        _tabbedPane.add("Preturi", pricesReport);

        PersJuridicaReport furnizoriPanel = null;
        // The form is built before the report so that its switcher listener can be given the
        // finished report panel.
        juridicAddEdit = new PersJuridicaAddEditPanel();
        juridicAddEdit.setLogic(ClientLogic.getInstance());

        furnizoriPanel = new PersJuridicaReport();
        // The report's action gets this panel and the form's action gets the report, which links
        // the two supplier tabs in both directions.
        furnizoriPanel.setAction( new BronzeJuridicEditListener( this ) );
        furnizoriPanel.doStuff();
        juridicAddEdit.setAction( new BronzeReportSwitcher( this, furnizoriPanel ) );

        _tabbedPane.add("Furnizori", furnizoriPanel);
        _tabbedPane.add("Adaugare furnizori", juridicAddEdit);

        subcategoriesPanel = new CategoriesPanel(false, true, false, true);
        subcategoriesPanel.doStuff();
        _tabbedPane.add("Categorii", subcategoriesPanel);

        sectiiPanel = new SectiiPanel(false);
        sectiiPanel.doStuff();
        _tabbedPane.add("Sectii", sectiiPanel);

        magaziiPanel = new MagaziiPanel(false, true);
        magaziiPanel.doStuff();
        _tabbedPane.add("Magazii", magaziiPanel);

        sectiiMagazii = new SectiiMagaziiPanel();
        sectiiMagazii.doStuff();
        _tabbedPane.add("Sectii - Magazii", sectiiMagazii);

        // Both flags are fixed at false here, while the lite screen takes the second one from
        // configuration.
        tipPlataPanel = new TipPlataPanel(false, false);
        tipPlataPanel.setPromoInterface( PromotionLogic.getInstance() );
        tipPlataPanel.setConturiInterface( ClientLogic.getInstance() );
        tipPlataPanel.doStuff();
        tipPlataPanel.setAction(new BronzePaymentTypeSelector(this));
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new BronzeTvaEditListener(this));
        _tabbedPane.add(LangRoAll.tva, tvaPanel);

        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        unitsPanel.setAction(new BronzeUnitDeleter(this));
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);

        tablesPanel = new TablesNoPanel();
        tablesPanel.doStuff();
        _tabbedPane.add("Comenzi", tablesPanel);

        locationsPanel = new LocationsPanel();
        locationsPanel.doStuff();
        _tabbedPane.add(LangRoAll.locatii, locationsPanel);

        // The loop runs after the last add so it reaches every tab; the cast needs each tab
        // component to be a ReflectedJPanel, or a ClassCastException is thrown.
        int tabsCount = _tabbedPane.getTabCount();

        for (int i = 0; i < tabsCount; i++) {
            ((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface( userLogInterface );
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    /**
     * A single cell with weight 1 on both axes and BOTH fill makes the tabbed pane take the whole
     * panel as it resizes.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, gbc);
    }
}
