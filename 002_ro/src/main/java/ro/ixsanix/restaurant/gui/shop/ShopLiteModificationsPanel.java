/*
 * Builds the lite shop administration screen as a tabbed pane: a product and price list, a
 * StockInput product form, categories, sections, payment types, VAT and units. The list and the
 * form are wired both ways. A three-argument double-click on a row loads it into the form and
 * selects the form's tab, and the form's SwitchToList goes back to the list. doStuff() must run
 * before cleanup(), which uses the category panel created in init().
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
    private JTabbedPane _tabbedPane = null;
    private SectiiPanel sectiiPanel;
    private CategoriesPanel subcategoriesPanel = null;
    private TipPlataPanel tipPlataPanel;
    private TvaPanel tvaPanel;
    private UnitsPanel unitsPanel;

    public void doStuff() {
        init();
        display();
    }

    @Override
    public void cleanup() {
        subcategoriesPanel.cleanup();
    }

    private void init() {

        _tabbedPane = new JTabbedPane();

        PricesReport pricesReport = new PricesReport(false);
        pricesReport.doStuff();
        _tabbedPane.add("Produse si preturi", pricesReport);

        final StockInput stockInput = new StockInput(false);
        // The form is linked to the list before either action is set. Both are locals captured by
        // anonymous classes, which is allowed because neither is reassigned.
        stockInput.setViewPanel(pricesReport);
        
        _tabbedPane.add("Adauga produs", stockInput);
        
        // Only the three-argument overload acts: it passes object, refresh and ID unchanged to the
        // form and selects its tab. A single-argument double-click changes nothing.
        pricesReport.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object object) {}            
            @Override
            public void doubleClicked(Object object, Object refresh, int ID) {
                stockInput.setObjectToEdit(object, refresh, ID);
                _tabbedPane.setSelectedComponent(stockInput);
            }
        });
        
        stockInput.setAction(new SwitchToList() {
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

        // The setting is read once here and passed to the constructor as its second argument.
        boolean shopTipPlataShowPromoFields = VpConfig.getInstance().shopTipPlataShowPromoFields;

        tipPlataPanel = new TipPlataPanel(false, shopTipPlataShowPromoFields);
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();

        // Only the single-argument double-click acts. It casts the row to TipPlata and loads it
        // into the same panel for editing.
        tipPlataPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object object, Object refresh, int ID) {
            }

            @Override
            public void doubleClicked(Object object) {
                TipPlata tp = (TipPlata) object;
                tipPlataPanel.setTipPlata(tp);
            }
        });
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object object, Object refresh, int ID) {
            }

            @Override
            public void doubleClicked(Object object) {
                Tva tv = (Tva) object;
                tvaPanel.setTvaToEdit(tv);
            }
        });
        _tabbedPane.add(LangRoAll.tva, tvaPanel);

        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        // A double-click deletes the unit, but only after the user confirms. The table is then
        // reloaded so the removed row disappears.
        unitsPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object object, Object refresh, int ID) {
            }

            @Override
            public void doubleClicked(Object object) {
                if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)) {
                    UnitsLogic.getInstance().deleteUnit((Unit) object);
                    unitsPanel.refreshTable();
                }
            }
        });
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);

        // Must come after the last add, so every tab gets the user log interface and the tab
        // colour. Each tab must be a ReflectedJPanel for the cast to succeed.
        int cnt = _tabbedPane.getTabCount();
        for (int i = 0; i < cnt; i++) {
            ((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display() {

        // One cell with weights of 1.0 and fill BOTH makes the tabbed pane fill the whole panel.
        setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.gridheight = 1;
        g.gridwidth = 1;
        g.fill = GridBagConstraints.BOTH;
        g.anchor = GridBagConstraints.CENTER;
        g.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, g);
    }
}
