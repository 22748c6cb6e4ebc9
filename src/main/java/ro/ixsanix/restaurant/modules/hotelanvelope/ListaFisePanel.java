/*
 * Report panel that lists fise filtered by period, client, car number and status.
 * buildCustomParamsPanel creates the filter widgets and the client combo model; doStuff then
 * registers client change listeners that keep that model current. buildCriteria turns the widget
 * state into the query map passed to getResult, which asks HaLogic for the rows shown through
 * FiseTableAdapter. The filter widgets are created in buildCustomParamsPanel, so that method must
 * run before buildCriteria or doStuff, or they hit null fields.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ListaFisePanel extends AbstractReportPanel implements CleanupRequired
{
    private JComboBox status;
    XComboBox clienti;
    private JTextField nrAuto;
    private RestLogic logic;

    private ReportInterface pdfReportInterface;
    /**
     * Human-readable copy of the active filters, built alongside the query map. Keys are added or
     * removed on every buildCriteria call so filters cleared since the last run do not linger.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * Seven column titles, matched one to one by the seven String types below.
     */
    private static String[] columns = { "Nr Fisa", LangRoAll.client, LangRoAll.data, "Nr auto", "Nr anvelope", "Achitat/Neachitat/Total", LangRoAll.status };
    private static Class[] types = { String.class, String.class, String.class, String.class, String.class, String.class, String.class };
    private JLabel total;
    /**
     * Package visible so the client change listeners can refresh it.
     */
    FilterableComboBoxModel clientsComboModel;

    HotelAnvelopePanel parent;

    public ListaFisePanel(HotelAnvelopePanel parent)
    {
        logic = RestLogic.getInstance();
        this.parent = parent;
    }

    /**
     * Every key is always present in the returned map. An unset client or status becomes -1 and an
     * unset car number becomes an empty string, so the query side never sees a missing key.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate)
    {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        // Both dates are formatted for printCriteria, while the query map keeps the Date objects
        // themselves.
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        Object clientAux = clienti.getSelectedItem();

        // Any selection that is not a Client, including null, counts as no client filter.
        if(clientAux instanceof Client)
        {
            Client cl = (Client) clientAux;
            result.put(Constants.CLIENT_KEY, cl.getId());
            // printCriteria stores the Client object itself, while the query map gets only its id.
            printCriteria.put(Constants.CLIENT_KEY, clientAux);
        }
        else
        {
            result.put(Constants.CLIENT_KEY, -1);
            printCriteria.remove(Constants.CLIENT_KEY);
        }

        if(ComboUtils.anythingButAllSelected(status))
        {
            String stateDesc = (String) status.getSelectedItem();
            // The selected text is looked up by name through FisaState.valueOf, so the status
            // combo items must match those names exactly.
            int stateCode = FisaState.valueOf(stateDesc)
                                     .getState();
            result.put(Constants.STATUS_CONTRACT_KEY, stateCode);
            printCriteria.put(Constants.STATUS_CONTRACT_KEY, stateDesc);
        }
        else
        {
            printCriteria.remove(Constants.STATUS_CONTRACT_KEY);
            result.put(Constants.STATUS_CONTRACT_KEY, -1);
        }

        String nrAutoContent = nrAuto.getText();

        if(Validators.correctString(nrAutoContent))
        {
            // The same literal key is used in both maps; changing it in one place only would split
            // them.
            result.put("Numar auto", nrAutoContent);
            printCriteria.put("Numar auto", nrAutoContent);
        }
        else
        {
            result.put("Numar auto", "");
            printCriteria.remove("Numar auto");
        }

        return result;
    }

    public void printReport()
    {
        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
    }

    @Override
    public void printPreview()
    {
        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
    }

    /**
     * The criteria map from buildCriteria goes unchanged to HaLogic.getFise, which produces the
     * row vector.
     */
    @SuppressWarnings("unchecked")
    public Vector getResult(Hashtable criteria)
    {
        HaLogic haLogic = HaLogic.getInstance();

        return haLogic.getFise(criteria);
    }

    public void writeExcel(File file)
    {
        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
    }

    @Override
    public String getName()
    {
        return "Lista fise";
    }

    @SuppressWarnings("unchecked")
    public AbstractTM buildTableModel()
    {
        // The model is kept in the inherited tm field, and the adapter receives this panel to read
        // from.
        tm = new AbstractTM(columns, types, new FiseTableAdapter(this));

        return tm;
    }

    @Override
    public JPanel buildTotalPanel()
    {
        // A single cell holding one label, stored in the total field so its text can be set later.
        JPanel myTotalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.insets = new Insets(2, 2, 2, 2);
        constr.gridheight = 1;
        constr.gridwidth = 1;
        constr.weightx = 1.0;
        constr.weighty = 1.0;
        constr.anchor = GridBagConstraints.CENTER;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.gridy = 0;
        constr.gridx = 0;

        total = new JLabel("");
        myTotalPanel.add(total, constr);

        return myTotalPanel;
    }

    /**
     * Builds a three-row grid of label and field pairs for client, car number and status, with the
     * label in column 0 and the field in column 1.
     */
    public JPanel buildCustomParamsPanel()
    {
        JPanel myCustomParamsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.insets = new Insets(2, 2, 2, 2);
        constr.gridheight = 1;
        constr.gridwidth = 1;
        constr.weightx = 1.0;
        constr.weighty = 1.0;
        constr.anchor = GridBagConstraints.WEST;
        constr.fill = GridBagConstraints.NONE;
        constr.gridx = 0;
        constr.gridy = 0;
        myCustomParamsPanel.add(new JLabel(LangRoAll.client), constr);

        constr.gridx++;
        // The model is kept in a field so doStuff and both client listeners can refresh it later.
        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
        clienti = new XComboBox(clientsComboModel, true);
        // The prototype value only fixes the combo's preferred width, independent of the client
        // names loaded.
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        // The focus listener receives this panel, which owns the clienti combo.
        clienti.addFocusListener(new ClientFocusListener(this));
        myCustomParamsPanel.add(clienti, constr);

        constr.gridy++;
        constr.gridx = 0;
        myCustomParamsPanel.add(new JLabel("Numar auto"), constr);
        constr.gridx++;

        nrAuto = new JTextField(10);
        myCustomParamsPanel.add(nrAuto, constr);

        constr.gridx = 0;
        constr.gridy++;
        myCustomParamsPanel.add(new JLabel(LangRoAll.status), constr);
        constr.gridx++;

        status = new JComboBox();
        myCustomParamsPanel.add(status, constr);

        return myCustomParamsPanel;
    }

    @Override
    public void refreshTotalPanel()
    {
    }

    private void addMouseListeners()
    {
        // Attached to the inherited table, so it must run after that table exists; doStuff calls
        // it last.
        table.addMouseListener(new LogoutListener(this));
    }

    /**
     * Registers the two client listeners with ClientLogic, using 42 and 41 as their second
     * arguments. It then reloads the combo in case clients changed since the model was built,
     * makes the params panel a focus cycle root and adds the table mouse listener.
     */
    @Override
    public void doStuff()
    {
        ClientLogic clientLogic =  ClientLogic.getInstance();
        clientLogic.addListener(new ListaFisePanelJuridiceListener(this), 42);
        clientLogic.addListener(new ListaFisePanelFiziceListener(this), 41);
        // Refreshes immediately instead of waiting for the first change event from the listeners
        // just added.
        clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
        this.setFocusable(true);
        customParamsPanel.setFocusCycleRoot(true);
        addMouseListeners();
    }

    public Comparator getComparatorForColumn(int column)
    {
        return null;
    }

    @Override
    public void cleanup()
    {
    }
}
