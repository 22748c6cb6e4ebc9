/*
 * Builds a Swing panel that lists the production entries of one table (masa), fetched from
 * ProductieLogic for the read-only sections, in a single text column. Under the list it puts one
 * button for each recognised name in the static showButtons string, so that setting is shared by
 * every panel. Each button acts on all ProductieEntry rows in the table model. Incep marks them in
 * progress. Terminat finishes them and then always asks the parent to remove this panel. Servit
 * serves them in one call and removes the panel only on success. The parent can call refreshData,
 * isEmpty and getMinimmumHeight to reload, prune and size the panel.
 */
package ro.ixsanix.productie.gui.quick;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.productie.gui.ProductieCellRenderer;
import ro.ixsanix.productie.gui.ProductieWaiterInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Shows all production entries for one table in a one-column list, with action buttons chosen by
 * showButtons.
 */
public class QuickProductiePanel extends JPanel {

    /**
     * Used three ways: the table row height, the table font size, and the per-row term in
     * getMinimmumHeight.
     */
    protected int fontSize;
    /**
     * Told through stergeComanda when this panel should leave the view.
     */
    protected QuickProductieMain parent;
    protected ProductieLogic logic;
    protected AbstractListPanel alp;
    /**
     * Passed to getAllForMasa to choose which sections' entries are listed.
     */
    protected Vector readOnlySectii;
    /**
     * Passed to terminata when entries are finished.
     */
    protected Vector readWriteSectii;
    protected ProductieWaiterInterface waiterInterface;

    /**
     * Key of the table shown; it is both the query argument in buildData and the only column
     * header.
     */
    String masa;
    /**
     * Comma-separated list of button names; only "Incep", "Terminat" and "Servit" are recognised,
     * case-insensitively, and others are ignored.
     */
    public static String showButtons;

    /**
     * Stores every argument before calling display(), because the list panel built there reads
     * logic, masa and the section vectors. An override of display() in a subclass would run before
     * that subclass's own fields are set.
     */
    public QuickProductiePanel(final String masa, final QuickProductieMain parent, final int fontSize, final ProductieLogic logic, final Vector readOnlySectii, final Vector readWriteSectii, final ProductieWaiterInterface waiterInterface) {
        this.masa = masa;
        this.parent = parent;
        this.fontSize = fontSize;
        this.logic = logic;
        this.readOnlySectii = readOnlySectii;
        this.readWriteSectii = readWriteSectii;
        this.waiterInterface = waiterInterface;
        display();
    }

    /**
     * The list panel fills the single grid cell, and the 2-pixel insets leave a small margin on
     * every side.
     */
    protected void display() {

        this.setLayout(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(2, 2, 2, 2);
        gc.gridx = 0; gc.gridy = 0;
        // The anonymous subclass supplies the model, data, columns and button bar to the generic
        // list panel.
        alp = new AbstractListPanel() {
            public final  AbstractTM buildTableModel() {
                tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    // Any column shows the row object's toString, so a null element in the data
                    // would throw here.
                    public final  Object getValueAt(final int row, final int column, final Vector vector) {
                        final Object obj = vector.elementAt(row);
                        return obj.toString();
                    }

                    public final boolean isCellEditable(final int row, final int col) {
                        return false;
                    }

                    // Left empty because isCellEditable always returns false, so no edit reaches
                    // it.
                    public final void setValueAt(final Object s, final int row, final int col, final Vector vector) {

                    }
                });
                return tm;
            }

            public final JPanel getBottomPanel() {
                final JPanel jPanel = new JPanel(new GridBagLayout());
                final GridBagConstraints gc = new GridBagConstraints();
                gc.weightx = 1;
                gc.weighty = 1;
                gc.anchor = GridBagConstraints.CENTER;
                gc.fill = GridBagConstraints.BOTH;
                gc.insets = new Insets(2, 2, 2, 2);
                gc.gridy = 0;
                gc.gridwidth = 1;
                gc.gridy += 1;
                // Starts at -1 so the first recognised button lands at gridx 0; unrecognised names
                // leave no gap.
                gc.gridx = -1;
                // A name listed twice yields two identical buttons, since each match adds one.
                final Vector v = Utils.splitString(showButtons, ',');
                for (final Object aV : v) {
                    final String btn = (String) aV;
                    // Incep only changes state; the panel stays visible afterwards.
                    if (btn.equalsIgnoreCase("Incep")) {
                        gc.gridx += 1;
                        final JButton b = new JButton("Incep");
                        b.addActionListener(new ActionListener() {
                            public final void actionPerformed(final ActionEvent actionEvent) {
                                // The list can hold objects that are not ProductieEntry; only real
                                // entries are acted on.
                                for (final Object awaitingObj : tm.getData()) {
                                    if (!(awaitingObj instanceof ProductieEntry)) {
                                        continue;
                                    }
                                    final ProductieEntry entry = (ProductieEntry) awaitingObj;
                                    // The current status is passed along with the id for each
                                    // entry.
                                    logic.inLucru(entry.getIdProductie(), entry.getStatus());
                                }
                            }
                        });
                        jPanel.add(b, gc);
                    } else if (btn.equalsIgnoreCase("Terminat")) {
                        gc.gridx += 1;
                        final JButton b = new JButton("Terminat");
                        b.addActionListener(new ActionListener() {
                            public final void actionPerformed(final ActionEvent actionEvent) {
                                // Every entry is finished in turn, and no result from terminata is
                                // checked before the panel is removed, unlike Servit.
                                for (final Object awaitingObj : tm.getData()) {
                                    if (!(awaitingObj instanceof ProductieEntry)) {
                                        continue;
                                    }
                                    final ProductieEntry entry = (ProductieEntry) awaitingObj;
                                    logic.terminata(entry.getIdProductie(), readWriteSectii, entry.getStatus());
                                }
                                // remove this order from the view
                                parent.stergeComanda(QuickProductiePanel.this);
                            }
                        });
                        jPanel.add(b, gc);
                    } else if (btn.equalsIgnoreCase("Servit")) {
                        gc.gridx += 1;
                        final JButton b = new JButton("Servit");
                        b.addActionListener(new ActionListener() {
                            public final void actionPerformed(final ActionEvent actionEvent) {
                                // Entries are gathered so that servitaQuick handles the whole
                                // table in one call and returns one success flag.
                                final Vector toServe = new Vector();
                                for (final Object awaitingObj : tm.getData()) {
                                    if (!(awaitingObj instanceof ProductieEntry)) {
                                        continue;
                                    }
                                    final ProductieEntry entry = (ProductieEntry) awaitingObj;
                                    toServe.add(entry);
                                }
                                // The panel is removed only when servitaQuick reports success, so
                                // a failed serve keeps the order visible.
                                final boolean rv = logic.servitaQuick(toServe);
                                if (rv) {
                                    parent.stergeComanda(QuickProductiePanel.this);
                                }
                            }
                        });
                        jPanel.add(b, gc);
                    }
                }
                return jPanel;
            }

            // Rows are the entries for this masa limited to readOnlySectii; a row may be an object
            // other than ProductieEntry, which the buttons skip.
            public final Vector buildData() {
                return logic.getAllForMasa(readOnlySectii, masa);
            }

            public final String[] buildColumns() {
                // The column header is the table name itself.
                return new String [] {masa};
            }

            public final Class[] buildTypes() {
                // One String column, matching getValueAt, which always returns a string.
                return new Class[] {String.class};
            }

            // Row height and font are set after display() has built the table they apply to.
            public final void doStuff() {
                display();
                // Rows are as high as the font size, which getMinimmumHeight relies on.
                table.setRowHeight(fontSize);
                table.setFont(new Font(null, Font.PLAIN, fontSize));
            }
        };
        // doStuff must run before the panel is added and before getTm and getJTable are used
        // below.
        alp.doStuff();
        this.add(alp, gc);

        // The renderer is given the model so it can style cells from the row objects, and it is
        // installed on the table's columns only after the table exists.
        final ProductieCellRenderer pcr = new ProductieCellRenderer(alp.getTm());
        GuiUtils.updateJTableColumns(alp.getJTable(), pcr);
    }

    /**
     * Reloads rows through the list panel, which can change the results of isEmpty and
     * getMinimmumHeight.
     */
    public void refreshData() {
        alp.refreshTable();
    }

    public boolean isEmpty() {
        // A list with one row or fewer counts as empty, so a panel with one remaining entry is
        // removed on the next poll.
        if (alp.getTm().getData().size() <= 1) {
            return true;
        }
        return false;
    }

    /**
     * Lets the parent tell which table this panel shows.
     */
    public String getMasa() {
        return masa;
    }

    public int getMinimmumHeight() {
        final Vector data = alp.getTm().getData();
        // Height is one fontSize per row plus 65 for the header, buttons and insets; e.g. 4 rows
        // at size 20 gives 145.
        return 1 * data.size() * fontSize + 65;
    }


}
