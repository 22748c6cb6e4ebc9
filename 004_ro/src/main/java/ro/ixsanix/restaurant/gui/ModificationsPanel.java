/*
 * Gathers a fixed series of administration editors into one tabbed pane: Preturi, Categorii,
 * Sectii, Magazii, Sectii - Magazii, Mod preparare, an optional Ordine servire, Tipuri de plata,
 * TVA, units, Valute and Taguri. doStuff must be called once after construction. In it, init
 * builds each sub-panel and runs that panel's own doStuff. It then installs double-click handlers
 * that delete or edit the clicked row and adds the panel as a tab. display then makes the tabbed
 * pane fill this panel. Deletions go through the singleton logic classes, and afterwards the
 * owning table is refreshed so the list matches the stored data.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.gui.CategoriesPanel;
import ro.ixsanix.nomenclatura.gui.SectiiPanel;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.gui.admin.prices.PricesReport;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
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
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;
import ro.ixsanix.utils.tags.gui.TagsPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.units.gui.UnitsPanel;
import ro.ixsanix.utils.valute.ValutePanel;

public class ModificationsPanel extends ReflectedJPanel implements CleanupRequired {
    /**
     * Stays null until init runs; display adds it to the layout, so init has to come first.
     */
    private JTabbedPane _tabbedPane = null;

    private SectiiPanel sectiiPanel;

    /**
     * Kept as a field because cleanup calls it; calling cleanup before doStuff would dereference
     * null.
     */
    private CategoriesPanel subcategoriesPanel = null;

    private SectiiMagaziiPanel sectiiMagazii;

    private MagaziiPanel magaziiPanel;

    private TipPlataPanel tipPlataPanel;

    private TvaPanel tvaPanel;

    private UnitsPanel unitsPanel;

    private ValutePanel valutePanel;

    private TagsPanel tagsPanel;

    public ModificationsPanel() {
    }

    /**
     * Order matters: init creates the tabbed pane that display then lays out.
     */
    public void doStuff() {
        init();

        display();
    }

    /**
     * Passes cleanup on to the categories panel, the one sub-panel whose cleanup is called from
     * here.
     */
    public void cleanup() {
        subcategoriesPanel.cleanup();
    }

    private void init() {
        _tabbedPane = new JTabbedPane();

        final PricesReport pricesReport = new PricesReport();
        pricesReport.doStuff();
        _tabbedPane.add("Preturi", pricesReport);

        subcategoriesPanel = new CategoriesPanel(true, false, true, true);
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

        // Declared final so the anonymous handler can refresh it. A double-click deletes the
        // preparation mode through RestLogic straight away, with no confirmation dialog, then
        // reloads the table.
        final ModPrepararePanel mp = new ModPrepararePanel();
        mp.setAction(new DoubleClicked() {
            public void doubleClicked(Object o) {
                RestLogic.getInstance().deleteModPreparare((ModPreparare) o);
                mp.refreshTable();
            }

            public void doubleClicked(Object context, Object o, int selRow) {
            }
        }
        );
        mp.doStuff();
        _tabbedPane.add("Mod preparare", mp);

        final OrdineServirePanel op = new OrdineServirePanel();
        op.setAction(new DoubleClicked() {
            public void doubleClicked(Object o) {
                RestLogic.getInstance().deleteOrdineServire((OrdineServire) o);
                op.refreshTable();
            }

            public void doubleClicked(Object context, Object o, int selRow) {
            }
        }
        );
        // The panel is always built, but it becomes a tab only when showServireFields is set. When
        // it is hidden, every later tab sits one index earlier.
        op.doStuff();
        if (VpConfig.getInstance().showServireFields)
            _tabbedPane.add("Ordine servire", op);

        // The promotion and account interfaces are set before this panel's doStuff runs; the
        // double-click action is attached afterwards.
        tipPlataPanel = new TipPlataPanel();
        tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
        tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
        tipPlataPanel.doStuff();
        tipPlataPanel.setAction(new DoubleClicked() {
            // Unlike the delete handlers, a double-click here loads the chosen payment type into
            // the panel's editor.
            public void doubleClicked(Object o) {
                TipPlata tip = (TipPlata) o;
                tipPlataPanel.setTipPlata(tip);
            }

            public void doubleClicked(Object context, Object o, int selRow) {
            }
        }
        );
        _tabbedPane.add("Tipuri de plata", tipPlataPanel);

        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        tvaPanel.setAction(new DoubleClicked() {
            public void doubleClicked(Object o) {
                // A double-click loads the VAT rate into the panel for editing; nothing is
                // deleted.
                Tva tva = (Tva) o;
                tvaPanel.setTvaToEdit(tva);
            }

            public void doubleClicked(Object context, Object o, int selRow) {
            }
        }
        );
        _tabbedPane.add(LangRoAll.tva, tvaPanel);

        unitsPanel = new UnitsPanel();
        unitsPanel.doStuff();
        unitsPanel.setAction(new DoubleClicked() {

            public void doubleClicked(Object o) {
                // The unit is deleted and the table refreshed only when the user confirms the
                // dialog; cancelling leaves both unchanged.
                if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)) {
                    UnitsLogic.getInstance().deleteUnit((Unit) o);
                    unitsPanel.refreshTable();
                }
            }

            public void doubleClicked(Object context, Object o, int selRow) {
            }
        }
        );
        _tabbedPane.add(LangRoAll.unitati, unitsPanel);

        valutePanel = new ValutePanel();
        valutePanel.doStuff();
        _tabbedPane.add("Valute", valutePanel);

        tagsPanel = new TagsPanel();
        tagsPanel.doStuff();
        tagsPanel.setAction(new DoubleClicked() {
            public void doubleClicked(Object o) {
                if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.tagStergem, LangRoAll.confirmare)) {
                    TagsLogic.getInstance().deleteTag((Tag) o);
                    tagsPanel.refreshTable();
                    // After a confirmed deletion, listeners registered with StockLogic get
                    // TAGS_CHANGED so other views can reload their tags.
                    StockLogic.getInstance().notifyListeners(Constants.TAGS_CHANGED);
                }
            }

            public void doubleClicked(Object context, Object o, int selRow) {
            }
        }
        );
        _tabbedPane.add("Taguri", tagsPanel);

        // Every tab is cast to ReflectedJPanel, so any added tab must extend it or a
        // ClassCastException follows. Each tab gets this panel's userLogInterface reference as it
        // stands now, so it must be set before doStuff; reassigning it later does not reach the
        // tabs.
        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display() {
        // A single cell with weights of 1 and fill BOTH lets the tabbed pane take all the space
        // and grow when the panel is resized.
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
