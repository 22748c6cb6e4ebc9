/*
 * Lists tire-hotel records (fise) as a read-only report table, filtered by client, plate number,
 * status and the report's date range. buildCustomParamsPanel creates the filter widgets.
 * buildCriteria reads those widgets into a query map for getResult, which passes the map to
 * HaLogic. It also fills printCriteria with readable labels. The table model maps each
 * FisePanelView row onto seven columns. doStuff keeps the client list in step with ClientLogic and
 * adds a right-click menu that sends a row to the owning HotelAnvelopePanel for editing. The
 * filter widgets must exist before buildCriteria or doStuff run, and the table must exist before
 * doStuff runs.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ListaFisePanel extends AbstractReportPanel implements CleanupRequired {

    private JComboBox status;

    private XComboBox clienti;

    private JTextField nrAuto;

    private RestLogic logic;

    private ReportInterface pdfReportInterface;

    /**
     * Lives as long as the panel and is updated on each buildCriteria call; entries are removed
     * when their filter is cleared, so it reflects only the most recent criteria.
     */
    private Hashtable printCriteria = new Hashtable();

    /**
     * Order must match the case indices in buildTableModel's getValueAt: index 0 is the sheet
     * number and index 6 is the status.
     */
    private static String[] columns = {
            "Nr Fisa",
            LangRoAll.client,
            LangRoAll.data,
            "Nr auto",
            "Nr anvelope",
            "Achitat/Neachitat/Total",
            LangRoAll.status
    };

    /**
     * Parallel to columns, one entry per column; all seven are String, so the table does no typed
     * rendering.
     */
    private static Class[] types = {
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class
    };

    private JLabel total;

    private FilterableComboBoxModel clientsComboModel;

    private HotelAnvelopePanel parent;

    /**
     * Only stores collaborators; the widgets that buildCriteria reads are created later by
     * buildCustomParamsPanel.
     */
    public ListaFisePanel(HotelAnvelopePanel parent) {
        super();
        logic = RestLogic.getInstance();
        this.parent = parent;
    }

    /**
     * The returned map carries the query values, with -1 or an empty string meaning that no filter
     * applies; the Date objects go in unchanged, and only printCriteria gets formatted text.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // Anything other than a Client object counts as no client filter, including null
        // (instanceof is false for null). An example is text typed into the combo that matches no
        // client.
        Object c = clienti.getSelectedItem();
        if (c instanceof Client) {
            Client c1 = (Client)c;
            result.put(Constants.CLIENT_KEY, c1.getId());
            // The query gets only the client id, while printCriteria keeps the whole Client object
            // for display.
            printCriteria.put(Constants.CLIENT_KEY, c);
        } else {
            result.put(Constants.CLIENT_KEY, -1);
            printCriteria.remove(Constants.CLIENT_KEY);
        }

        // With a concrete status chosen, the combo text is turned into its numeric state through
        // FisaState.valueOf, so the combo items have to be names valueOf accepts.
        if (ComboUtils.anythingButAllSelected(status)) {
            String stat = (String)status.getSelectedItem();
            int newStatus = FisaState.valueOf(stat).getState();
            result.put(Constants.STATUS_CONTRACT_KEY, newStatus);
            printCriteria.put(Constants.STATUS_CONTRACT_KEY, stat);
        } else {
            printCriteria.remove(Constants.STATUS_CONTRACT_KEY);
            result.put(Constants.STATUS_CONTRACT_KEY, -1);
        }

        // The literal key "Numar auto" is shared by the query map, printCriteria and the field
        // label; text rejected by Validators.correctString is sent as an empty string.
        String nrA = nrAuto.getText();
        if (Validators.correctString(nrA)) {
            result.put("Numar auto", nrA);
            printCriteria.put("Numar auto", nrA);
        } else {
            result.put("Numar auto", "");
            printCriteria.remove("Numar auto");
        }
        return result;
    }

    public void printReport() {
        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
    }

    public void printPreview() {
        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
    }

    /**
     * The Vector elements are cast to FisePanelView by the table model, so getFise has to return
     * elements of that type.
     */
    public Vector getResult(Hashtable criteria) {
        Vector result = HaLogic.getInstance().getFise(criteria);
        return result;
    }

    public void writeExcel(File reportFile) {
        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
    }

    public String getName() {
        return "Lista fise";
    }

    /**
     * Also assigns the inherited tm field, which the popup's edit action reads through
     * tm.getObjectAt.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, types, new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                FisePanelView lcv = (FisePanelView) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0: {
                        return lcv.getIdFisa();
                    }

                    case 1: {
                        return lcv.getClient();
                    }

                    case 2: {
                        return lcv.getDataS();
                    }

                    case 3: {
                        return lcv.getAuto();
                    }

                    case 4: {
                        return lcv.getNrAnvelope();
                    }

                    case 5: {
                        return lcv.getValoare();
                    }

                    case 6: {
                        return lcv.getStatus();
                    }

                }

                // Reached only for a column index outside 0 to 6.
                return "";
            }

            // Every cell is read-only, so setValueAt is never needed to store edits.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

            }
        });
        return tm;
    }

    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;
        // The total label is created here as the panel's only cell, stretched horizontally.
        total = new JLabel("");
        result.add(total, c);
        return result;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        // Seeded with the sorted client list here; doStuff refreshes it again and then on each
        // client data change.
        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
        clienti = new XComboBox(clientsComboModel, true);
        // A fixed prototype value of 33 characters sets the combo width, so the width does not
        // depend on the longest client name.
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        clienti.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                // Selecting all text on focus means typing replaces the previous filter text
                // instead of adding to it.
                clienti.selectAllText();
            }

            public void focusLost(FocusEvent e) {

            }
        });
        result.add(clienti, c);

        // The grid has labels in column 0 and inputs in column 1, with client on row 0, plate
        // number on row 1 and status on row 2.
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Numar auto"), c);

        c.gridx++;
        nrAuto = new JTextField(10);
        result.add(nrAuto, c);

        c.gridx = 0;
        c.gridy++;
        result.add(new JLabel(LangRoAll.status), c);
        c.gridx++;
        status = new JComboBox();
        result.add(status, c);

        return result;
    }

    public void refreshTotalPanel() {

    }

    /**
     * Uses the inherited table, so this must run after the table is built; doStuff calls it last.
     */
    private void addMouseListeners() {
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                JTable t = (JTable)e.getSource();
                Point p = e.getPoint();
                // Kept final so the menu action uses the row under the pointer at press time; -1
                // means the press fell below the last row, and then no menu appears.
                final int selRow = t.rowAtPoint(p);
                if (selRow == -1) {
                    return;
                }

                final int modifiers = e.getModifiers();
                // Only the right or middle button opens the menu; a plain left click keeps normal
                // table selection.
                if ((modifiers & InputEvent.BUTTON3_MASK) > 0 ||
                    (modifiers & InputEvent.BUTTON2_MASK) > 0) {
                    final JPopupMenu popup = new JPopupMenu();
                    JMenuItem edit = new JMenuItem(LangRoAll.modifica);
                    popup.add(edit);
                    edit.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            popup.setVisible(false);
                            FisePanelView nv = (FisePanelView)tm.getObjectAt(selRow);
                            // Hands the row's view object to the owning HotelAnvelopePanel, which
                            // takes over the editing.
                            parent.setFisaToEdit(nv);
                        }
                    });
                    JMenuItem sterge = new JMenuItem(LangRoAll.sterge);
                    popup.add(sterge);
                    sterge.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            popup.setVisible(false);
                        }
                    });
                    // The menu is shown at the press point, in coordinates of the component that
                    // received the event.
                    popup.setInvoker(table);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
    }

    /**
     * Relies on buildCustomParamsPanel having created clientsComboModel and customParamsPanel, and
     * on the table already existing for addMouseListeners.
     */
    public void doStuff() {
        ClientLogic clientLogic = ClientLogic.getInstance();

        // refresh the client combo whenever legal or natural person data changes
        clientLogic.addListener(new EventListener() {
            public String getName() {
                // Each listener has its own name, which keeps the two registrations apart.
                return "ListaFisePanel_persJuridice";
            }

            public void dataChanged() {
                clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 42);
        clientLogic.addListener(new EventListener() {
            public String getName() {
                return "ListaFisePanel_persFizice";
            }

            public void dataChanged() {
                clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 41);
        // Refreshes once now so the combo is current even before either listener fires.
        clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());

        setFocusable(true);
        // As a focus cycle root, Tab traversal cycles within the filter panel.
        customParamsPanel.setFocusCycleRoot(true);
        addMouseListeners();
    }

    public void cleanup() {

    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;    
    }
}
