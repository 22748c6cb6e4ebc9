/*
 * Assembles a tabbed editing screen in which each tab is a panel built by its own doStuff. The
 * price list and the StockInput editor are wired to each other. Double-clicking a price row loads
 * that row into the editor and switches to its tab, and the editor's SwitchToList action switches
 * back. The TipPlata and Tva tabs load a double-clicked row into their own edit form. The units
 * tab deletes a double-clicked unit after confirmation. cleanup relies on doStuff having run
 * first, since it forwards to the categories panel created there.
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
    private JTabbedPane tabs = null;

    private SectiiPanel sectiiPanel;
    private CategoriesPanel categoriesPanel = null;

    private TipPlataPanel tipPlataPanel;
    private TvaPanel tvaPanel;
    private UnitsPanel unitsPanel;

    /**
     * buildTabs must run first because layoutPanel adds the tab pane it creates.
     */
    public void doStuff() {
        buildTabs();
        layoutPanel();
    }

    /**
     * Only the categories panel is forwarded a cleanup. categoriesPanel is assigned in buildTabs,
     * so this needs doStuff to have been called.
     */
    public void cleanup() {
        categoriesPanel.cleanup();
    }

    private void buildTabs() {
        tabs = new JTabbedPane();

        // Declared final so the anonymous listeners below can capture it and select it as a tab.
        final PricesReport pricesReport = new PricesReport(false);
        pricesReport.doStuff();
        tabs.add("Produse si preturi", pricesReport);

        final StockInput stockInput = new StockInput(false);
        // Gives the editor a reference to the price list. The two panels are also linked through
        // the double-click listener and the SwitchToList action below.
        stockInput.setViewPanel(pricesReport);
        tabs.add("Adauga produs", stockInput);

        // Only the three-argument variant does anything: it forwards the two clicked objects and
        // the column to the editor, then brings the editor tab to the front. The single-argument
        // variant is deliberately empty.
        pricesReport.setDoubleClickListener(new DoubleClicked() {
            @Override
            public void doubleClicked(Object o, Object o2, int column) {
                stockInput.setObjectToEdit(o, o2, column);
                tabs.setSelectedComponent(stockInput);
            }

            @Override
            public void doubleClicked(Object o) {
            }
        });

        // Runs when the editor asks to return, selecting the price list tab again.
        stockInput.setAction(new SwitchToList() {
            @Override
            public void doAction() {
                tabs.setSelectedComponent(pricesReport);
            }
        });

        // The third flag is false here, while the full modifications panel passes true. The
        // meaning of the four flags is defined inside CategoriesPanel.
        categoriesPanel = new CategoriesPanel(false, true, false, true);
        categoriesPanel.doStuff();
        tabs.add("Categorii", categoriesPanel);

        sectiiPanel = new SectiiPanel(false);
        sectiiPanel.doStuff();
        tabs.add("Sectii", sectiiPanel);


        // The promotion and client interfaces are set before doStuff, so both are already in place
        // when the panel builds itself.
        tipPlataPanel = new TipPlataPanel(false, false);
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        tipPlataPanel.setAction(new DoubleClicked() {
            // Casts the clicked row to TipPlata and loads it into the panel's edit form. A row of
            // any other type would throw ClassCastException.
            public void doubleClicked(Object o) {
                TipPlata tipPlata = (TipPlata) o;
                tipPlataPanel.setTipPlata(tipPlata);
            }

            public void doubleClicked(Object o, Object o2, int column) {
            }
        });
        tabs.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object o, Object o2, int column) {
            }

            @Override
            public void doubleClicked(Object o) {
                Tva tva = (Tva) o;
                tvaPanel.setTvaToEdit(tva);
            }
        });
        tabs.add(LangRoAll.tva, tvaPanel);

        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        unitsPanel.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object o, Object o2, int column) {
            }

            @Override
            public void doubleClicked(Object o) {
                // Deletes only when the user confirms the dialog shown over GuiUtils.currentFrame.
                // The table is then refreshed so the removed unit disappears; declining changes
                // nothing.
                if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)) {
                    UnitsLogic.getInstance().deleteUnit((Unit) o);
                    unitsPanel.refreshTable();
                }
            }
        });
        tabs.add(LangRoAll.unitati, unitsPanel);

        // Gives every tab, in insertion order, this panel's user-log interface and the level-two
        // tab colour. Each tab component must be a ReflectedJPanel for the cast to succeed.
        int tabCount = tabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ((ReflectedJPanel) tabs.getComponentAt(i)).setUserLogInterface(userLogInterface);
            tabs.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }


    /**
     * Fills the panel with the tab pane in one cell with full weights and fill BOTH, so the tabs
     * stretch in both directions.
     */
    private void layoutPanel() {
        setLayout(new GridBagLayout());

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

        add(tabs, gbc);
    }

}
