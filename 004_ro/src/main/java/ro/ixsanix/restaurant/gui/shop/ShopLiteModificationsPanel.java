/*
 * Builds a smaller settings screen as one JTabbedPane with nine tabs: products and prices, a
 * product input form, categories, sections, payment types, VAT, units, orders and locations.
 * doStuff runs init, which creates and prepares each sub-panel and adds it as a tab, then runs
 * display, which lays the pane out. The price report and the input form are linked both ways: a
 * double-click on a price row opens it in the form, and the form's SwitchToList action returns to
 * the report. A final loop gives every tab the user-log interface and tab colour.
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
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ShopLiteModificationsPanel extends ReflectedJPanel implements CleanupRequired {
    private JTabbedPane _tabbedPane=null;
    private SectiiPanel sectiiPanel;
    /**
     * It stays null until init runs, so cleanup, which calls it, is only valid after doStuff.
     */
    private CategoriesPanel subcategoriesPanel = null;
    private TipPlataPanel tipPlataPanel;
    private TvaPanel tvaPanel;
    private UnitsPanel unitsPanel;
    private TablesNoPanel tablesPanel;
    private LocationsPanel locationsPanel;

    @Override
    public void doStuff(){
        init();
        display();
    }

    @Override
    public void cleanup(){
        subcategoriesPanel.cleanup();
    }

    private void init(){
        _tabbedPane = new JTabbedPane();
        PricesReport pricesReport = new PricesReport(false);
        pricesReport.doStuff();
        _tabbedPane.add("Produse si preturi", pricesReport);

        // It is final so the anonymous listeners can reach it. setViewPanel hands it the same
        // prices report shown in the first tab.
        final StockInput _stockInputPanel = new StockInput(false);
        _stockInputPanel.setViewPanel(pricesReport);
        _tabbedPane.add("Adauga produs", _stockInputPanel);

        // Only the three-argument double-click acts: the clicked object, the row data and the row
        // index go to the input form, which then becomes the selected tab. The one-argument
        // variant is empty.
        pricesReport.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object clickedObject) {
            }

            @Override
            public void doubleClicked(Object clickedObject, Object dataMatriceAsString, int selectedRow) {
                _stockInputPanel.setObjectToEdit(clickedObject, dataMatriceAsString, selectedRow);
                _tabbedPane.setSelectedComponent(_stockInputPanel);
            }
        });

        // pricesReport is a local captured by this listener, so it must stay effectively final;
        // the callback reselects the first tab.
        _stockInputPanel.setAction(new SwitchToList() {
            @Override
            public void doAction() {
                _tabbedPane.setSelectedComponent(pricesReport);
            }
        });

        subcategoriesPanel = new CategoriesPanel(false, true, false, true);
        subcategoriesPanel.doStuff();
        _tabbedPane.add("Categorii", subcategoriesPanel);

        sectiiPanel = new SectiiPanel(false);
        sectiiPanel.doStuff();
        _tabbedPane.add("Sectii", sectiiPanel);

        // Whether the payment-type panel shows promo fields comes from the configuration, read
        // once here when the panel is built.
        boolean showPromo = VpConfig.getInstance().shopTipPlataShowPromoFields;
        tipPlataPanel = new TipPlataPanel(false, showPromo);
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        // The clicked row must be a TipPlata or the cast throws, and it is loaded back into the
        // same panel for editing.
        tipPlataPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object clickedObject) {
                TipPlata tip = (TipPlata) clickedObject;
                tipPlataPanel.setTipPlata(tip);
            }

            @Override
            public void doubleClicked(Object clickedObject, Object tipPlataPanel, int selectedRow) {
            }
        });
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        // The clicked row must be a Tva, and it becomes the panel's item to edit. The
        // three-argument variant does nothing.
        tvaPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object clickedObject) {
                Tva tva = (Tva) clickedObject;
                tvaPanel.setTvaToEdit(tva);
            }

            @Override
            public void doubleClicked(Object clickedObject, Object specificPanel, int selectedRow) {
            }
        });

        _tabbedPane.add(LangRoAll.tva, tvaPanel);

        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        // The unit is deleted and the table refreshed only if the user confirms; declining leaves
        // the list unchanged.
        unitsPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object clickedObject) {
                if(DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)){
                    UnitsLogic.getInstance().deleteUnit((Unit)clickedObject);
                    unitsPanel.refreshTable();
                }
            }

            @Override
            public void doubleClicked(Object clickedObject, Object theUnitsPanel, int selectedRow) {
            }
        });
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);

        tablesPanel = new TablesNoPanel();
        tablesPanel.doStuff();
        _tabbedPane.add("Comenzi", tablesPanel);

        locationsPanel = new LocationsPanel();
        locationsPanel.doStuff();
        _tabbedPane.add(LangRoAll.locatii, locationsPanel);

        // It runs after all nine tabs are added, so each gets userLogInterface and the colour.
        // Every tab must be a ReflectedJPanel for the cast to succeed.
        int max = _tabbedPane.getTabCount();
        for(int i=0;i<max;i++) {
            ReflectedJPanel panel =(ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display(){
        // One cell with full weights and fill BOTH lets the tabbed pane take all the space of this
        // panel.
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
        c.insets = new Insets(0,0,0,0);
        add(_tabbedPane, c);
    }
}
