/*
 * Assembles the full tabbed editing screen for prices, categories, sectii, magazii, their
 * sectii-magazii links, payment types, Tva and units. Each tab is a panel built by its own doStuff
 * before being added. The TipPlata and Tva tabs load a double-clicked row into their edit forms.
 * The units tab deletes a double-clicked unit only after confirmation. All tabs then share this
 * panel's user-log interface and tab colour. cleanup relies on doStuff having run, since it
 * forwards to the categories panel created there.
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
import ro.ixsanix.restaurant.gui.SectiiMagaziiPanel;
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
    private JTabbedPane tabs = null;

    private SectiiPanel sectiiPanel;
    private CategoriesPanel categoriesPanel = null;
    private SectiiMagaziiPanel sectiiMagaziiPanel;
    private MagaziiPanel magaziiPanel;

    private TipPlataPanel tipPlataPanel;
    private TvaPanel tvaPanel;
    private UnitsPanel unitsPanel;

    /**
     * buildTabs creates the tab pane that layoutPanel then adds, so this order is required.
     */
    public void doStuff() {
        buildTabs();
        layoutPanel();
    }

    /**
     * categoriesPanel is the only child given a cleanup call, and it exists only after doStuff.
     */
    public void cleanup() {
        categoriesPanel.cleanup();
    }

    private void buildTabs() {
        tabs = new JTabbedPane();

        // Uses the no-argument constructor. The lite panel passes false and also wires in a
        // StockInput editor, which this screen does not have.
        final PricesReport pricesReport = new PricesReport();
        pricesReport.doStuff();
        tabs.add("Preturi", pricesReport);

        // The third flag is true here but false in the lite modifications panel. What each flag
        // controls is defined inside CategoriesPanel.
        categoriesPanel = new CategoriesPanel(false, true, true, true);
        categoriesPanel.doStuff();
        tabs.add("Categorii", categoriesPanel);

        sectiiPanel = new SectiiPanel();
        sectiiPanel.doStuff();
        tabs.add("Sectii", sectiiPanel);

        // The magazii panel is added before the sectii-magazii panel, so the link tab sits after
        // both lists it relates.
        magaziiPanel = new MagaziiPanel();
        magaziiPanel.doStuff();
        tabs.add("Magazii", magaziiPanel);

        sectiiMagaziiPanel = new SectiiMagaziiPanel();
        sectiiMagaziiPanel.doStuff();
        tabs.add("Sectii - Magazii", sectiiMagaziiPanel);


        // The promotion and client interfaces are set before doStuff, so they are in place while
        // the panel builds itself.
        tipPlataPanel = new TipPlataPanel();
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        tipPlataPanel.setAction(new DoubleClicked() {
            // Casts the row to TipPlata and loads it into the edit form. Any other object type
            // would throw ClassCastException.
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
                // The delete goes through UnitsLogic only when the user confirms, and the table is
                // then refreshed. Cancelling leaves both the data and the table unchanged.
                if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)) {
                    UnitsLogic.getInstance().deleteUnit((Unit) o);
                    unitsPanel.refreshTable();
                }
            }
        });
        tabs.add(LangRoAll.unitati, unitsPanel);

        // Runs over all tabs added above, here always seven, giving each the user-log interface
        // and colour. Every tab must be a ReflectedJPanel for the cast.
        int tabCount = tabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ((ReflectedJPanel) tabs.getComponentAt(i)).setUserLogInterface(userLogInterface);
            tabs.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }


    /**
     * The tab pane fills the single cell in both directions, with weights 1.0, so it resizes with
     * the panel.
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
