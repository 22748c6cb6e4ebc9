/*
 * Lists tyre storage sheets in a read-only report table. The list is filtered by client, car
 * number and status, and a right or middle click on a row can open that sheet for editing in the
 * owning HotelAnvelopePanel. buildCustomParamsPanel creates the filter widgets. buildCriteria
 * turns their state, plus a start/stop date pair, into a Hashtable of query parameters, which
 * getResult hands to TyreStorageLogic.searchTires. buildTableModel maps each returned TyreSheet
 * onto seven columns. doStuff wires the client refresh listeners and the row menu, and relies on
 * the filter panel and table already existing.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ListaFisePanel extends AbstractReportPanel implements CleanupRequired {

    private JComboBox statusCombo;
    private XComboBox clientCombo;
    private JTextField carNumberField;

    private RestLogic restLogic;
    /**
     * Holds readable descriptions of the filters from the latest buildCriteria call. It lives
     * across calls, so each filter's entry is removed again when that filter is cleared; otherwise
     * a stale label would remain.
     */
    private Hashtable criteriaLabels = new Hashtable();

    /**
     * Heading order must match the column indices in getValueAt; for example, index 5 is the
     * paid/unpaid/total summary.
     */
    private static String[] columnNames = new String[]{
        "Nr Fisa",
        LangRoAll.client,
        LangRoAll.data,
        "Nr auto",
        "Nr anvelope",
        "Achitat/Neachitat/Total",
        LangRoAll.status
    };

    /**
     * One String class per heading in columnNames, seven in all.
     */
    private static Class[] columnClasses = new Class[]{
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class
    };

    private JLabel totalLabel;
    private FilterableComboBoxModel clientModel;

    /**
     * Receives edit requests from the row context menu through showEditFisa.
     */
    HotelAnvelopePanel hotelPanel;

    public ListaFisePanel(HotelAnvelopePanel hotelPanel){
        super();
        restLogic = RestLogic.getInstance();
        this.hotelPanel = hotelPanel;
    }

    /**
     * Start and stop are always set. Client, status and car number are always present too, with
     * "no filter" signalled by -1, -1 and "" rather than by a missing key. Needs
     * buildCustomParamsPanel to have run first, since it reads clientCombo, statusCombo and
     * carNumberField.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable params = new Hashtable();
        params.put(Constants.START_KEY, start);
        params.put(Constants.STOP_KEY, stop);
        criteriaLabels.put(LangRoAll.start,
                Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteriaLabels.put(LangRoAll.stop,
                Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

        // Only an actual Client selection filters; typed text or no selection yields the -1
        // sentinel.
        Object object = clientCombo.getSelectedItem();
        if (object instanceof Client){
            Client client = (Client)object;
            params.put(Constants.CLIENT_KEY, client.getId());
            criteriaLabels.put(Constants.CLIENT_KEY, object);
        }
        else{
            params.put(Constants.CLIENT_KEY, -1);
            criteriaLabels.remove(Constants.CLIENT_KEY);
        }

        // The status name shown in the combo is turned into its numeric code through
        // EnvelopeStatus before it is sent.
        if (ComboUtils.anythingButAllSelected(statusCombo)){
            String status = (String) statusCombo.getSelectedItem();
            int code = EnvelopeStatus.fromName(status).getCode();
            params.put(Constants.STATUS_CONTRACT_KEY, code);
            criteriaLabels.put(Constants.STATUS_CONTRACT_KEY, status);
        }
        else{
            criteriaLabels.remove(Constants.STATUS_CONTRACT_KEY);
            params.put(Constants.STATUS_CONTRACT_KEY, -1);
        }

        String carNumber = carNumberField.getText();
        // Text rejected by Validators.correctString is sent as an empty string, so the key is
        // still present.
        if (Validators.correctString(carNumber)){
            params.put("Numar auto", carNumber);
            criteriaLabels.put("Numar auto", carNumber);
        }
        else{
            params.put("Numar auto", "");
            criteriaLabels.remove("Numar auto");
        }


        return params;
    }

    public void printReport() {
        DialogUtils.errorDialog(
                GuiUtils.currentFrame,
                LangRoAll.functieNeimplementata,
                LangRoAll.nuPotContinua);
    }

    public void printPreview() {
        DialogUtils.errorDialog(
                GuiUtils.currentFrame,
                LangRoAll.functieNeimplementata,
                LangRoAll.nuPotContinua);
    }

    /**
     * Every element of the returned Vector must be a TyreSheet, because getValueAt casts each row
     * to that type.
     */
    public Vector getResult(Hashtable criteria) {
        return TyreStorageLogic.getInstance().searchTires(criteria);
    }

    public void writeExcel(File file) {
        DialogUtils.errorDialog(
                GuiUtils.currentFrame,
                LangRoAll.functieNeimplementata,
                LangRoAll.nuPotContinua);
    }

    public String getName() {
        return "Lista fise";
    }

    /**
     * Stores the model in the inherited tm field, which the row menu later reads back through
     * getObjectAt.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(
                columnNames,
                columnClasses,
                new TmInterface() {
                    // Row r is content.elementAt(r), and the column index picks the matching
                    // TyreSheet getter; any index beyond 6 shows an empty string.
                    public Object getValueAt(int rowIndex, int columnIndex, Vector content) {
                        TyreSheet sheet = (TyreSheet)content.elementAt(rowIndex);
                        switch (columnIndex){
                            case 0: return sheet.getId();
                            case 1: return sheet.getClientName();
                            case 2: return sheet.getDate();
                            case 3: return sheet.getCarNumber();
                            case 4: return sheet.getTyreCount();
                            case 5: return sheet.getPaymentSummary();
                            case 6: return sheet.getStatus();
                            default: return "";
                        }
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    // Edits are ignored, consistent with isCellEditable returning false for every
                    // cell.
                    public void setValueAt(Object o, int rowIndex, int columnIndex, Vector dataRows) {
                    }
                }
        );
        return tm;
    }

    /**
     * Holds a single totalLabel, created empty and stretched horizontally.
     */
    public JPanel buildTotalPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.insets = new Insets(2, 2, 2, 2);
        gridBag.gridheight = 1;
        gridBag.gridwidth = 1;
        gridBag.weightx = 1.0;
        gridBag.weighty = 1.0;
        gridBag.anchor = GridBagConstraints.CENTER;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        gridBag.gridy = 0;
        gridBag.gridx = 0;

        totalLabel = new JLabel("");
        panel.add(totalLabel, gridBag);

        return panel;
    }

    /**
     * Lays out three label/field rows in two columns: the client combo on row 0, the car number on
     * row 1 and the status combo on row 2. It also creates clientModel, which doStuff later
     * refreshes.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.insets = new Insets(2, 2, 2, 2);
        gridBag.gridheight = 1;
        gridBag.gridwidth = 1;
        gridBag.weightx = 1.0;
        gridBag.weighty = 1.0;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.fill = GridBagConstraints.NONE;
        gridBag.gridx = 0;
        gridBag.gridy = 0;

        panel.add(new JLabel(LangRoAll.client), gridBag);
        gridBag.gridx++;
        // The combo filters a model seeded with the sorted client list; doStuff reloads this same
        // model when clients change.
        clientModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
        clientCombo = new XComboBox(clientModel, true);
        // The long prototype string fixes the combo's preferred width, instead of letting it
        // follow the longest client name.
        clientCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        clientCombo.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
                // Selecting all text on focus lets the next keystrokes replace the previous filter
                // text.
                clientCombo.selectAllText();
            }

            public void focusLost(FocusEvent e) {
            }
        });
        panel.add(clientCombo, gridBag);

        gridBag.gridy++;
        gridBag.gridx = 0;
        panel.add(new JLabel("Numar auto"), gridBag);
        gridBag.gridx++;
        carNumberField = new JTextField(10);
        panel.add(carNumberField, gridBag);

        gridBag.gridx = 0;
        gridBag.gridy++;
        panel.add(new JLabel(LangRoAll.status), gridBag);
        gridBag.gridx++;
        statusCombo = new JComboBox();
        panel.add(statusCombo, gridBag);

        return panel;
    }

    public void refreshTotalPanel() {
    }

    /**
     * Adds a listener to the inherited table that builds a fresh popup with Modifica and Sterge on
     * each qualifying press. The table must already exist, which is why doStuff calls this last.
     */
    private void addRowListener(){
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent event) {
                final int rowAtPoint = ((JTable)event.getSource()).rowAtPoint(event.getPoint());
                // rowAtPoint gives -1 when the press falls below the last row, and then no menu
                // appears.
                if (rowAtPoint == -1)
                    return;
                final int mods = event.getModifiers();
                // middle or right button opens the context menu for the row
                if ((mods & InputEvent.BUTTON2_MASK) > 0 || (mods & InputEvent.BUTTON3_MASK) > 0){
                    final JPopupMenu menu = new JPopupMenu();

                    JMenuItem item;
                    item = new JMenuItem(LangRoAll.modifica);
                    menu.add(item);
                    item.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e) {
                            menu.setVisible(false);
                            // The row index captured at press time is looked up in the model when
                            // the item is chosen, and that sheet is passed to the hotel panel for
                            // editing.
                            final TyreSheet sheet = (TyreSheet)tm.getObjectAt(rowAtPoint);
                            hotelPanel.showEditFisa(sheet);
                        }
                    });

                    item = new JMenuItem(LangRoAll.sterge);
                    menu.add(item);
                    item.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e) {
                            // deleting only closes the menu
                            menu.setVisible(false);
                        }
                    });
                    // The table becomes the invoker, while the menu is placed at the press point
                    // relative to the component that received the event.
                    menu.setInvoker(table);
                    menu.show(event.getComponent(), event.getX(), event.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
    }

    /**
     * Registers two ClientLogic listeners, each of which reloads clientModel from
     * getAllClientsSorted when client data changes, then reloads the model once right away.
     * clientModel and customParamsPanel are created while the panel is built, so calling this
     * earlier would throw a NullPointerException.
     */
    public void doStuff() {
        ClientLogic.getInstance().addListener(
                new EventListener(){
                    public String getName() {
                        return "ListaFisePanel_persJuridice";
                    }
                    public void dataChanged() {
                        clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
                    }
                },
                42);

        ClientLogic.getInstance().addListener(
                new EventListener(){
                    public String getName() {
                        return "ListaFisePanel_persFizice";
                    }
                    public void dataChanged() {
                        clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
                    }
                },
                41);
        clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());

        setFocusable(true);
        // Making the parameter panel a focus cycle root keeps Tab traversal inside the filter
        // fields.
        customParamsPanel.setFocusCycleRoot(true);

        addRowListener();
    }

    /**
     * Returns null for every column index.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        switch (columnIndex){
            default:
                return null;
        }
    }

    public void cleanup() {
    }
}
