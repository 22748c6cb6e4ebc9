/*
 * Builds a back-office settings screen as one JTabbedPane with twelve tabs: prices, the Furnizori
 * report and its add/edit form, categories, sections, warehouses, section-warehouse assignment,
 * payment types, VAT, units, orders and locations. doStuff runs init, which creates each
 * sub-panel, runs that panel's own doStuff and adds it as a tab, then runs display, which lays the
 * pane out. Double-click and SwitchToList callbacks tie list tabs to their editors, so picking a
 * row switches tabs or opens it for editing. Once every tab is added, a final loop gives each one
 * the user-log interface and the tab colour.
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

/**
 *
 * Modificari:
 * -preturi
 * -furnizori PJ, vizualizare si adaugare
 * -categorii
 * -sectii
 * -magazii
 * -sectii - magazii (repartizare)
 * -tipuri de plata
 * -tva
 * -unitati de masura
 * -comenzi
 * -locatii
 */

public class ShopBronzeModificationsPanel extends ReflectedJPanel implements CleanupRequired {
    /**
     * Holds every tab and is only set in init, so nothing may read it before doStuff has run; the
     * listeners below also use it to switch tabs.
     */
    private JTabbedPane _tabbedPane=null;
    private SectiiPanel sectiiPanel;
    /**
     * Kept as a field because cleanup calls it. It stays null until init runs, so cleanup is only
     * valid after doStuff.
     */
    private CategoriesPanel subcategoriesPanel = null;
    private SectiiMagaziiPanel sectiiMagazii;
    private MagaziiPanel magaziiPanel;
    private TipPlataPanel tipPlataPanel;
    private TvaPanel tvaPanel;
    private UnitsPanel unitsPanel;
    private TablesNoPanel tablesPanel;
    private LocationsPanel locationsPanel;

    /**
     * A field rather than a local, so the report's double-click listener and the editor's
     * SwitchToList callback both work on the same editor instance.
     */
    private PersJuridicaAddEditPanel juridicAddEdit;

    @Override
    public void doStuff(){
        // init must come first: display adds _tabbedPane, which init creates, so the reverse order
        // would hand add a null pane.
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
        _tabbedPane.add("Preturi", pricesReport);

        juridicAddEdit = new PersJuridicaAddEditPanel();
        juridicAddEdit.setLogic(ClientLogic.getInstance());
        final PersJuridicaReport persRep = new PersJuridicaReport();
        // Both double-click variants do the same thing: they load the clicked row into the editor,
        // then bring the editor tab forward. setSelectedComponent finds it because juridicAddEdit
        // is added as a tab before any user can click.
        persRep.setAction(new DoubleClicked() {
            @Override
            public void doubleClicked(Object clickedObject) {
                juridicAddEdit.setObjectToEdit(clickedObject);
                _tabbedPane.setSelectedComponent(juridicAddEdit);
            }

            @Override
            public void doubleClicked(Object clickedObject, Object specificPanel, int selectedRow) {
                juridicAddEdit.setObjectToEdit(clickedObject);
                _tabbedPane.setSelectedComponent(juridicAddEdit);
            }
        });
        persRep.doStuff();
        // When the editor fires its SwitchToList action, the Furnizori list tab is selected again.
        juridicAddEdit.setAction(new SwitchToList() {
            @Override
            public void doAction() {
                _tabbedPane.setSelectedComponent(persRep);
            }
        });
        _tabbedPane.add("Furnizori", persRep);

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
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        // Only the one-argument double-click acts. The row object must be a TipPlata, or the cast
        // throws, and it is loaded into the same panel for editing. The three-argument variant is
        // empty.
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
        // Same pattern as payment types: the clicked row must be a Tva, and it is handed to the
        // panel as the item to edit.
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
        // Double-clicking a unit deletes it, but only after the user confirms. refreshTable
        // reloads the list only when a deletion happened, and declining changes nothing.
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

        // Runs after all tabs are added, so every tab, the last ones included, gets the user-log
        // interface and colour. Every tab must be a ReflectedJPanel or the cast throws
        // ClassCastException. Note that each sub-panel receives userLogInterface only after its
        // own doStuff has already run.
        int max = _tabbedPane.getTabCount();
        for(int i=0;i<max;i++) {
            ReflectedJPanel panel =(ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display(){
        // One cell with both weights at 1 and fill BOTH makes the tabbed pane fill this panel and
        // grow as it is resized.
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
