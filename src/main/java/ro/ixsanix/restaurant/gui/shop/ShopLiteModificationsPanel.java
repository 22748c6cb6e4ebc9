/*
 * Builds the back-office settings screen for the lite shop as one tabbed pane of nine editing
 * panels, each created and started with its own doStuff. The product-and-price list and the
 * add-product form are cross-wired: the form is given the list as its view, and each one gets an
 * action that holds the other. Payment types show promotion fields according to configuration read
 * at init. After every tab is added, each one receives the inherited user-log interface and the
 * tab colour. cleanup depends on doStuff having run first.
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
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.LocationsPanel;
import ro.ixsanix.restaurant.gui.TablesNoPanel;
import ro.ixsanix.restaurant.gui.admin.prices.PricesReport;
import ro.ixsanix.stocks.gui.StockInput;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ShopLiteModificationsPanel extends ReflectedJPanel implements CleanupRequired {
    JTabbedPane _tabbedPane = null;
    private SectiiPanel sectiiPanel;

    private CategoriesPanel subcategoriesPanel = null;
    TipPlataPanel tipPlataPanel;
    TvaPanel tvaPanel;
    UnitsPanel unitsPanel;
    private TablesNoPanel tablesPanel;
    private LocationsPanel locationsPanel;

    public ShopLiteModificationsPanel() {
    }

    public void doStuff() {
        init();
        display();
    }

    /**
     * The categories panel exists only after init, so cleanup before doStuff throws a
     * NullPointerException.
     */
    public void cleanup(){
        subcategoriesPanel.cleanup();
    }

    private void init() {
        _tabbedPane = new JTabbedPane();

        //administrare preturi
        PricesReport pricesReport = new PricesReport(false);
        pricesReport.doStuff();

        _tabbedPane.add("Produse si preturi", pricesReport);

        // stockInput does not get a doStuff call here, unlike the other tabs, and is linked to the
        // price list instead.
        StockInput stockInput = new StockInput(false);
        stockInput.setViewPanel( pricesReport );

        _tabbedPane.add("Adauga produs", stockInput);

        // The actions are set only after both panels exist, because each listener needs the other
        // panel.
        pricesReport.setAction( new LiteStockInputEditListener( this, stockInput ) );
        stockInput.setAction( new LitePricesSwitcher( this, pricesReport ) );

        subcategoriesPanel = new CategoriesPanel(false, true, false, true);
        subcategoriesPanel.doStuff();
        _tabbedPane.add("Categorii", subcategoriesPanel);

        sectiiPanel = new SectiiPanel(false);
        sectiiPanel.doStuff();
        _tabbedPane.add("Sectii", sectiiPanel);

        // The flag is read once when init runs, so a later configuration change does not reach the
        // tab until the screen is rebuilt.
        boolean showPromoForTipPlata = VpConfig.getInstance().shopTipPlataShowPromoFields;
        tipPlataPanel = new TipPlataPanel(false, showPromoForTipPlata);
        tipPlataPanel.setPromoInterface( PromotionLogic.getInstance() );
        tipPlataPanel.setConturiInterface( ClientLogic.getInstance() );
        tipPlataPanel.doStuff();
        tipPlataPanel.setAction(new LitePaymentTypeSelector(this));
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new LiteTvaEditListener(this));
        _tabbedPane.add(LangRoAll.tva, tvaPanel);

        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        unitsPanel.setAction(new LiteUnitDeleter(this));
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);

        tablesPanel = new TablesNoPanel();
        tablesPanel.doStuff();
        _tabbedPane.add("Comenzi", tablesPanel);

        locationsPanel = new LocationsPanel();
        locationsPanel.doStuff();
        _tabbedPane.add(LangRoAll.locatii, locationsPanel);

        // The loop follows the last add so all nine tabs are covered; every tab, stockInput
        // included, must be a ReflectedJPanel for the cast to succeed.
        int tabsCount = _tabbedPane.getTabCount();

        for (int i = 0; i < tabsCount; i++) {
            ((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface( userLogInterface );
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    /**
     * One cell with weight 1 in both directions and BOTH fill makes the tabbed pane track the
     * panel's size.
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
