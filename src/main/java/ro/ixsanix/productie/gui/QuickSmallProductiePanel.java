/*
 * Shows one waiter's production entries as a one-column, read-only table with a "Goleste" button
 * underneath. The list reloads from ProductieLogic.getByWaiter with the current userId and read
 * sections. Pressing a row marks that entry as served through logic.servita, but only when
 * waiterInterface allows it, and then reloads the list. The button asks for a status and finishes
 * that user's entries with that status. setUser only changes the user; refreshData must run
 * afterwards to show that user's entries.
 */
package ro.ixsanix.productie.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * panel cu lista comenzilor la ospatare
 */

public class QuickSmallProductiePanel extends JPanel {

    /** userul a carui comenzi le afiseaza */
    int userId;

    /** marimea fontului */
    int fontSize;

    /** date productie */
    ProductieLogic logic;

    /** lista afisare */
    private AbstractListPanel listPanel;

    /** sectii pentru afisare */
    Vector readIds;

    /** sectii de pe pentru actualizare */
    private Vector writeIds;

    /** permisii ospatar */
    ProductieWaiterInterface waiterInterface;

    /** user-ul curent */
    String userName;

    /**
     * @param fontSize -
     *            marimea fonturilor
     * @param logic -
     *            logica
     * @param readIds -
     *            sectii de pe pentru afisare
     * @param writeIds -
     *            sectii pentru actualizare
     * @param waiterInterface -
     *            interfata de permisii
     */
    public QuickSmallProductiePanel(int fontSize, ProductieLogic logic, Vector readIds, Vector writeIds,
                                    ProductieWaiterInterface waiterInterface) {
        // Fields are set before buildLayout because the list data, font size and handlers read
        // them. userId is still 0 here, so the first load uses userId 0 until setUser and a
        // refresh.
        super();
        this.fontSize = fontSize;
        this.logic = logic;
        this.readIds = readIds;
        this.writeIds = writeIds;
        this.waiterInterface = waiterInterface;
        buildLayout();
    }

    /**
     * @param userId
     * @param userName
     */
    public void setUser(int userId, String userName) {
        // Only stores the user; nothing reloads here, so call refreshData afterwards.
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * construieste layout-ul
     */
    private void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // The list cell takes all extra space; weighty is set to 0 later for the button row, so
        // the button keeps its preferred height.
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;

        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        listPanel = new AbstractListPanel() {
            public AbstractTM buildTableModel() {
                // Each row has one cell showing the entry's getLiber value, a dash and the entry's
                // toString; the model never accepts edits.
                return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    public Object getValueAt(int row, int col, Vector data) {
                        ProductieEntry productie = (ProductieEntry) data.elementAt(row);
                        return productie.getLiber() + " - " + productie.toString();
                    }

                    public void setValueAt(Object value, int row, int col, Vector data) {
                    }

                    public boolean isCellEditable(int row, int col) {
                        return false;
                    }
                });
            }

            public JPanel getBottomPanel() {
                return null;
            }

            public Vector buildData() {
                // Runs on each refresh, so it always uses the userId current at that time; the
                // false flag is passed through as is.
                return logic.getByWaiter(userId, readIds, false);
            }

            public String[] buildColumns() {
                return new String[]{""};
            }

            public Class[] buildTypes() {
                return new Class[]{String.class};
            }

            public void doStuff() {
                display();
                // Row height equals the font size, so with fontSize 20 each row is 20 pixels tall.
                table.setRowHeight(fontSize);
                table.setFont(new Font(null, Font.PLAIN, fontSize));
                table.addMouseListener(new MouseListener() {
                    public void mouseClicked(MouseEvent e) {
                    }

                    public void mouseEntered(MouseEvent e) {
                    }

                    public void mouseExited(MouseEvent e) {
                    }

                    public void mousePressed(MouseEvent e) {
                        JTable table = (JTable) e.getSource();
                        Point p = e.getPoint();
                        int row = table.rowAtPoint(p);
                        // A press below the last row gives -1 and is ignored.
                        if (row == -1) {
                            return;
                        }
                        Object object = tm.getObjectAt(row);
                        // Rows whose object is a String are not entries, so they cannot be served
                        // and are skipped.
                        if (object instanceof String) {
                            return;
                        }
                        ProductieEntry act = (ProductieEntry) object;
                        Vector productiiServite = new Vector();
                        productiiServite.add(act);
                        // userId is passed as both user arguments. If permission is refused
                        // nothing is marked, but the table still refreshes.
                        if (waiterInterface.canModifyProductie(userId, userId, act.getIdSectie())) {
                            logic.servita(productiiServite, "", userName);
                        }
                        refreshTable();
                    }

                    public void mouseReleased(MouseEvent e) {
                    }
                });
            }
        };
        // The list spans two grid columns at row 0.
        c.gridwidth = 2;
        listPanel.doStuff();
        add(listPanel, c);
        c.weighty = 0;
        c.gridwidth = 2;
        c.gridy++;
        c.gridx = 0;
        JButton golesteButton = new JButton("Goleste");
        golesteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GolesteDialog dialog;
                int stare = 0;
                Vector stari = new Vector();
                // The status dialog only appears when there are write sections; otherwise the
                // button only reloads the list. The dialog gets codes 5, 6 and 1, plus -1 with the
                // "toate" label.
                if (writeIds.size() > 0) {
                    stari.add(new GolireBean(5, "Terminate"));
                    stari.add(new GolireBean(6, "In lucru"));
                    stari.add(new GolireBean(1, "Noi"));
                    stari.add(new GolireBean(-1, LangRoAll.toate));
                    dialog = new GolesteDialog(4, stari);
                    // The selected code goes to finishByUserAndStatus for the current user, then
                    // the list reloads.
                    stare = dialog.getSelected();
                    logic.finishByUserAndStatus(userId, stare);
                }
                refreshData();
            }
        });
        add(golesteButton, c);

        // initializez tabela
        ProductieCellRenderer pcr = new ProductieCellRenderer(listPanel.getTm());
        // Builds a renderer on the list's table model and passes it, with the list's table, to
        // updateJTableColumns.
        GuiUtils.updateJTableColumns(listPanel.getJTable(), pcr);
    }

    /**
     * re-citeste datele
     */
    public void refreshData() {
        listPanel.refreshTable();
    }

}
