/*
 * Builds a shop administration screen as one tabbed pane: prices, a supplier list with its
 * add/edit form, categories, sections, warehouses, the section–warehouse link, payment types, VAT
 * and units. Each tab panel is created and given its own doStuff() before it is added. List panels
 * get DoubleClicked callbacks that either load the clicked row into an edit panel or, for units,
 * delete it. doStuff() must run before cleanup(), because init() is what creates the category
 * panel that cleanup() uses.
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
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ShopBronzeModificationsPanel extends ReflectedJPanel implements CleanupRequired {
    private JTabbedPane _tabbedPane = null;
    private SectiiPanel sectiiPanel;
    private CategoriesPanel subcategoriesPanel = null;
    private SectiiMagaziiPanel sectiiMagazii;
    private MagaziiPanel magaziiPanel;
    private TipPlataPanel tipPlataPanel;
    private TvaPanel tvaPanel;
    private UnitsPanel unitsPanel;
    /**
     * Kept as a field because the supplier list's double-click handler and the form's own
     * SwitchToList action both reach it after init() has returned.
     */
    private PersJuridicaAddEditPanel juridicAddEdit;

    public void doStuff() {
        init();
        display();
    }

    @Override
    public void cleanup() {
        // Only the category panel is cleaned up here. subcategoriesPanel is null until init()
        // runs, so calling this before doStuff() throws.
        subcategoriesPanel.cleanup();
    }

    private void init() {

        _tabbedPane = new JTabbedPane();

        PricesReport pricesReport = new PricesReport(false);
        pricesReport.doStuff();
        _tabbedPane.add("Preturi", pricesReport);

        juridicAddEdit = new PersJuridicaAddEditPanel();
        // The form gets the shared ClientLogic instance before the list is wired, so it is already
        // set when the first row is sent to it.
        juridicAddEdit.setLogic(ClientLogic.getInstance());

        PersJuridicaReport juridicReport = new PersJuridicaReport();
        // Both overloads do the same thing: load the clicked supplier into the form and bring that
        // tab forward. The extra refresh and ID arguments are ignored.
        juridicReport.setAction(new DoubleClicked() {

            @Override
            public void doubleClicked(Object object) {
                juridicAddEdit.setObjectToEdit(object);
                _tabbedPane.setSelectedComponent(juridicAddEdit);
            }

            @Override
            public void doubleClicked(Object object, Object refresh, int ID) {
                juridicAddEdit.setObjectToEdit(object);
                _tabbedPane.setSelectedComponent(juridicAddEdit);
            }
        });
        juridicReport.doStuff();
        // The form's SwitchToList goes back to the supplier list. juridicReport is never
        // reassigned, which is what lets this anonymous class capture the local.
        juridicAddEdit.setAction(new SwitchToList() {

            @Override
            public void doAction() {
                _tabbedPane.setSelectedComponent(juridicReport);
            }
        });
        _tabbedPane.add("Furnizori", juridicReport);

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

        tipPlataPanel = new TipPlataPanel(false, false);
        // The promotion and account interfaces are set before doStuff(), so they are already in
        // place while the panel builds itself.
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        // Only the single-argument double-click acts. It casts the row to TipPlata and loads it
        // into the same panel for editing, so a row of another type would throw
        // ClassCastException.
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
        // Here a double-click deletes instead of editing. After the user confirms, the unit is
        // removed through the UnitsLogic singleton and the table is reloaded; declining leaves
        // everything as it was.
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

        // Runs after every tab has been added, so each one gets this panel's userLogInterface and
        // the second-level tab colour; a tab added after the loop would get neither. Each tab is
        // cast to ReflectedJPanel, so adding any other kind of component would fail here.
        int cnt = _tabbedPane.getTabCount();
        for (int i = 0; i < cnt; i++) {
            ((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display() {

        // One cell with weights of 1.0 and fill BOTH lets the tabbed pane take all the space this
        // panel is given.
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
