/*
 * Builds a tabbed editor of ten shop-setup tabs, starting with prices and categories and including
 * payment types, VAT and units. doStuff must be called once after construction. It creates and
 * initialises each tab, connects the payment-type, VAT and unit double-click actions back to this
 * panel's package-private fields, and then lays the tabbed pane out to fill the panel. cleanup
 * touches only the categories tab.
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
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ShopModificationsPanel extends ReflectedJPanel implements CleanupRequired {
    private javax.swing.JTabbedPane    _tabbedPane     = null;
    private SectiiPanel           sectiiPanel    = null;
    private CategoriesPanel  subcategoriesPanel = null;
    private SectiiMagaziiPanel sectiiMagazii   = null;
    private MagaziiPanel          magaziiPanel    = null;
    /**
     * These three fields are package-private so that ModificationsPaymentTypeSelector,
     * ModificationsTvaEditListener and ModificationsUnitDeleter can read them directly; making
     * them private would break those classes.
     */
    TipPlataPanel             tipPlataPanel   = null;
    TvaPanel                  tvaPanel        = null;
    UnitsPanel                unitsPanel      = null;
    private TablesNoPanel         tablesPanel     = null;
    private LocationsPanel        locationsPanel  = null;

    public ShopModificationsPanel() {
    }

    public void doStuff() {
        init();
        display();
    }

    /**
     * Calling this before doStuff throws NullPointerException, because subcategoriesPanel is still
     * null until init runs.
     */
    public void cleanup() {
        subcategoriesPanel.cleanup();
    }

    private void init() {
        _tabbedPane = new javax.swing.JTabbedPane();

        // Each tab follows the same order: construct it, call doStuff, then add it to the pane.
        // The prices report stays a local variable because nothing else here refers to it.
        PricesReport pricesReport = new PricesReport();
        pricesReport.doStuff();
        _tabbedPane.add("Preturi", pricesReport);
        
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
        // Promotion and account lookups come from the PromotionLogic and ClientLogic singletons
        // and are supplied before doStuff runs; the double-click action is attached afterwards.
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        // The action holds a reference to this panel so that a double-clicked payment type can be
        // loaded into tipPlataPanel.
        tipPlataPanel.setAction(new ModificationsPaymentTypeSelector(this));
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);
        
        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new ModificationsTvaEditListener(this));
        _tabbedPane.add(LangRoAll.tva, tvaPanel);
        
        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        unitsPanel.setAction(new ModificationsUnitDeleter(this));
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);

        tablesPanel = new TablesNoPanel();
        tablesPanel.doStuff();
        _tabbedPane.add("Comenzi", tablesPanel);

        locationsPanel = new LocationsPanel();
        locationsPanel.doStuff();
        _tabbedPane.add(LangRoAll.locatii, locationsPanel);        
        
        //aici setam logger-ul si culoarea de fundal pentru fiecare tab
        int count = _tabbedPane.getTabCount();
        for (int i = 0 ; i < count ; i++) {
            ((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        
        
    }

    private void display() {
        // A single GridBag cell with weights of 1.0 and fill BOTH makes the tabbed pane take all
        // the space the panel is given.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, gbc);
    }
}
