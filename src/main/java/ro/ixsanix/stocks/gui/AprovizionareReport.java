/*
 * Shows supply requests (CerereAprovizionareEntry rows) as a filterable report table and moves the
 * selected ones through a fixed workflow: NOUA requests get a supplier (ALES_FURNIZOR), those are
 * approved (APROBATA), and approved ones become a supplier order (COMANDATA). Filter combos built
 * in buildCustomParamsPanel and filled in doStuff feed buildCriteria, whose map goes to getResult
 * and StockLogic for the rows. The table model reads and edits those rows, caching users,
 * warehouses, stocks and clients. Mouse presses and the total panel's buttons keep the
 * selectedItems vector and each entry's selected flag in step, and every workflow button saves
 * changed entries through StockLogic and then clears the selection.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.CerereAprovizionareEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.XComboSelectDialog;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AprovizionareReport extends AbstractReportPanel implements CleanupRequired {

    /**
     * Layout handed to PrintLogic for both print paths; nothing in this class assigns it, so it
     * holds whatever the base class or callers set.
     */
    private ReportInterface pdfReportInterface;

    /**
     * Human-readable filter values for the printed header; the map lives across searches, so each
     * filter's key is removed again when that filter goes back to the all option, or a stale value
     * would still be printed.
     */
    private Hashtable printCriteria = new Hashtable();

    private JComboBox _productsComboBox;

    private JComboBox statusCombo;
    private JComboBox furnizori;
    private JComboBox operator;
    private JComboBox supervizor;

    /**
     * Entries the user has picked, the same objects as in data whose selected flag is true; the
     * three workflow buttons read only this vector, not the table's own selection.
     */
    private Vector selectedItems = new Vector();
    private JLabel numarLabel;
    private JLabel selectateLabel;
    private JButton stergeSelectia;
    private JButton invertSelection;
    private JButton asociazaFurnizor;
    private JButton aproba;
    private JButton creareComanda;

    /**
     * Fifteen headers whose order is the column index used by getValueAt, setValueAt and
     * isCellEditable; some are passed through Utils.getTranslation and some are used as they are.
     */
    private static final String[] columns = new String[] {
            Utils.getTranslation(LangRoAll.magazie),
            Utils.getTranslation(LangRoAll.furnizor),
            LangRoAll.produs,
            Utils.getTranslation(LangRoAll.aprovizionareComandaAcum),
            Utils.getTranslation(LangRoAll.stocActualMagazie),
            Utils.getTranslation(LangRoAll.stocActualTotal),
            Utils.getTranslation(LangRoAll.pret),
            Utils.getTranslation(LangRoAll.status),
            Utils.getTranslation(LangRoAll.nrZileAprovizionare),
            Utils.getTranslation(LangRoAll.aprovizionareConsumReferinta),
            Utils.getTranslation(LangRoAll.aprovizionareMedieComanda),
            Utils.getTranslation(LangRoAll.aprovizionareDejaComandat),
            LangRoAll.operator,
            LangRoAll.supervizor,
            LangRoAll.data
    };
    /**
     * One class per header, same length and order; only column 3, the requested quantity, is
     * Double, so that it can be edited as a number while every other column is shown as text.
     */
    private static final Class[] types = new Class[] {
            String.class,
            String.class,
            String.class,
            Double.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class
    };

    public AprovizionareReport() {

    }

    /**
     * Builds the query map for getResult from the date range and whichever of the four combos hold
     * a specific choice, and refreshes printCriteria at the same time; the combos must already
     * exist, so buildCustomParamsPanel has to have run first.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // Status is stored as the enum value under Constants.STATUS in both maps; when the combo
        // is on its all entry the key is left out of the query, so every status is returned.
        if (ComboUtils.anythingButAllSelected(statusCombo)) {
            StockLogic.APROVIZIONARE_STATUS selectedStatus = (StockLogic.APROVIZIONARE_STATUS) statusCombo.getSelectedItem();
            result.put(Constants.STATUS, selectedStatus);
            printCriteria.put(Constants.STATUS, selectedStatus);
        } else {
            printCriteria.remove(Constants.STATUS);
        }

        // The query gets the User object under "user" while the print header gets only its name.
        if (ComboUtils.anythingButAllSelected(operator)) {
            User selectedOperator = (User) operator.getSelectedItem();
            result.put("user", selectedOperator);
            printCriteria.put(LangRoAll.operator, selectedOperator.getName());
        } else {
            printCriteria.remove(LangRoAll.operator);
        }

        // A supervisor filter is stored under "user_bo"; the print map keeps the User object here,
        // not its name.
        if (ComboUtils.anythingButAllSelected(supervizor)) {
            User selectedSupervizor = (User) supervizor.getSelectedItem();
            result.put("user_bo", selectedSupervizor);
            printCriteria.put(LangRoAll.supervizor, selectedSupervizor);
        } else {
            printCriteria.remove(LangRoAll.supervizor);
        }
        // The chosen supplier goes under "Furnizor" in both maps.
        if (ComboUtils.anythingButAllSelected(furnizori)) {
            Client selectedFurnizor = (Client) furnizori.getSelectedItem();
            result.put("Furnizor", selectedFurnizor);
            printCriteria.put("Furnizor", selectedFurnizor);
        } else {
            printCriteria.remove("Furnizor");
        }

        return result;
    }


    /**
     * Builds the PDF text from the current rows and layout, then hands the result to PrintLogic's
     * preview.
     */
    public void printReport() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(this.data, this.pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    @Override
    public void printPreview() {
        // Passes this panel, the layout and the current rows to PrintLogic.printReport with null
        // for the third argument.
        PrintLogic.getInstance().printReport(this, this.pdfReportInterface, null, this.data);
    }

    /**
     * Delegates the search to StockLogic with the map from buildCriteria; the returned vector
     * becomes the report rows.
     */
    public Vector getResult(Hashtable criteria) {
        return StockLogic.getInstance().getReportCerereAprovizionare(criteria);
    }

    @Override
    public void writeExcel(File reportFile) {

    }

    public String getName() {
        return "Raport aprovizionare";
    }

    /**
     * Creates a new table model on each call, together with four fresh lookup caches keyed by id,
     * so lookups done for one model are not reused by the next.
     */
    public AbstractTM buildTableModel() {
        final Hashtable<Integer, Magazie> magaziiCache = new Hashtable<Integer, Magazie>();
        final Hashtable<Integer, User> usersCache = new Hashtable<Integer, User>();
        final Hashtable<Integer, Stock> stocksCache = new Hashtable<Integer, Stock>();
        final Hashtable<Integer, Client> clientsCache = new Hashtable<Integer, Client>();
        this.tm = new AbstractTM(AprovizionareReport.columns, AprovizionareReport.types, new TmInterface() {
            // Only column 3 takes edits: the new quantity is set on the entry and saved through
            // StockLogic at once, then only that row is repainted.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                CerereAprovizionareEntry se = (CerereAprovizionareEntry)data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 3:
                        Double toSet = (Double) aValue;
                        se.setCantitateCeruta(toSet);
                        StockLogic.getInstance().updateCerereAprovizionare(se);
                        AprovizionareReport.this.tm.fireTableRowsUpdated(rowIndex, rowIndex);
                        break;
                }
            }

            // Requested quantity stays editable only while a request is NOUA or ALES_FURNIZOR;
            // once approved or later the amount is fixed, and every other column is read-only.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                CerereAprovizionareEntry se = (CerereAprovizionareEntry)AprovizionareReport.this.data.elementAt(rowIndex);
                if (columnIndex == 3) {
                    if (se.getStatus() == StockLogic.APROVIZIONARE_STATUS.NOUA ||
                            se.getStatus() == StockLogic.APROVIZIONARE_STATUS.ALES_FURNIZOR) {
                        return true;
                    }
                }
                return false;
            }

            // Called for every cell, so each row's operator, supervisor, warehouse, supplier and
            // stock are looked up once and then served from the caches; all five lookups run for
            // every column even though each column needs at most one of them.
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                CerereAprovizionareEntry se = (CerereAprovizionareEntry)data.elementAt(rowIndex);
                if (se == null) {
                    return null;
                }
                // The operator is always looked up, whatever its id, and the User object itself is
                // returned for column 12, so its toString decides what the cell shows.
                int idOperator = se.getOperator();
                User operator = usersCache.get(idOperator);
                if (operator == null) {
                    operator = UsersLogic.getInstance().getUserById(idOperator);
                    usersCache.put(idOperator, operator);
                }
                String supers = "";
                // A supervisor id of 0 or below means none and the cell stays empty; otherwise the
                // login, not the name, is shown.
                int idSupervizor = se.getSupervizor();
                if (idSupervizor > 0) {
                    User supervizor = usersCache.get(idSupervizor);
                    if (supervizor == null) {
                        supervizor = UsersLogic.getInstance().getUserById(idSupervizor);
                        usersCache.put(idSupervizor, supervizor);
                    }
                    supers = supervizor.getLogin();
                }
                int idMagazie = se.getIdMagazie();
                // An id of 0 or below means the request is not tied to one warehouse and the cell
                // shows the all label instead.
                String mag = LangRoAll.toate;
                if (idMagazie > 0) {
                    Magazie m = magaziiCache.get(idMagazie);
                    if (m == null) {
                        m = StockLogic.getInstance().getMagazieById(idMagazie);
                        // The warehouse is cached under the id of the returned Magazie, while the
                        // lookup uses the row's id.
                        magaziiCache.put(m.getId(), m);
                    }
                    mag = m.getLabel();
                }
                // Supplier stays blank until one is associated; a positive id shows the client's
                // toString.
                int idClient = se.getIdFurnizor();
                String client = "";
                if (idClient > 0) {
                    Client c = clientsCache.get(idClient);
                    if (c == null) {
                        c = ClientLogic.getInstance().getClientById(idClient);
                        clientsCache.put(idClient, c);
                    }
                    client = c.toString();
                }

                // Every request refers to a stock, so this lookup has no id check and its label is
                // always read.
                int idStock = se.getIdStock();
                String produs = "";
                Stock stock = stocksCache.get(idStock);
                if (stock == null) {
                    stock = StockLogic.getInstance().getStockById(idStock);
                    stocksCache.put(idStock, stock);
                }
                produs = stock.getLabel();

                switch (columnIndex) {
                    case 0 :
                        return mag;
                    case 1 :
                        return client;
                    case 2:
                        return produs;
                    case 3:
                        return se.getCantitateCeruta();
                    case 4:
                        return se.getCantitateExistentaMagazie();
                    case 5:
                        return se.getCantitateExistentaTotal();
                    case 6:
                        return se.getPretNegociat();
                    case 7:
                        return se.getStatus().toString();
                    case 8:
                        return se.getNrZileComanda();
                    case 9:
                        return se.getCantitateIesitaReferinta();
                    case 10:
                        return se.getCantitateIntrataMediePerComandaReferinta();
                    case 11:
                        return se.getCantitateDejaComandata();
                    case 12:
                        return operator;
                    case 13:
                        return supers;
                    case 14:
                        // Request date shown with DATE_AND_TIME_FORMAT.
                        return Formatters.DATE_AND_TIME_FORMAT.format(se.getDataCerere());
                    default:
                        return null;
                }
            }
        });

        return tm;
    }

    /**
     * Unselects every row, empties the selection vector and resets the counter to 0; it needs
     * selectateLabel, so buildTotalPanel must have run before it is called.
     */
    private void clearSelection(){
        selectedItems.clear();
        selectateLabel.setText("0");
        for (int i = 0; i < data.size(); i++) {
            CerereAprovizionareEntry analizeReportEntry = (CerereAprovizionareEntry) data.elementAt(i);
            analizeReportEntry.setSelected(false);
        }
        AprovizionareReport.this.tm.fireTableDataChanged();
    }

    /**
     * Builds the footer with the row and selection counters and the buttons; the numbers 1, 2 and
     * 3 on the workflow buttons give the order in which a request must pass through them.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new MigLayout());
        result.add(new JLabel("Nr linii"));
        this.numarLabel = new JLabel("");
        result.add(this.numarLabel);
        result.add(new JLabel("Selectate"));
        this.selectateLabel = new JLabel("");
        result.add(this.selectateLabel);

        // Dialogs opened by the listeners are centred on this report panel.
        final JComponent parent = this;

        invertSelection = new JButton("Invert selection");
        // Flips every row's flag and adds or removes it from selectedItems to match; the count is
        // taken after each flip, so with 10 rows of which 3 were selected the label ends at 7.
        invertSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                int selected = 0;
                for (int i = 0; i < AprovizionareReport.this.data.size(); i++) {
                    CerereAprovizionareEntry pve = (CerereAprovizionareEntry) AprovizionareReport.this.data.elementAt(i);
                    if (pve.isSelected()) {
                        pve.setSelected(false);
                        AprovizionareReport.this.selectedItems.remove(pve);
                    } else {
                        AprovizionareReport.this.selectedItems.add(pve);
                        pve.setSelected(true);
                    }
                    if (pve.isSelected()) {
                        selected ++;
                    }
                }
                selectateLabel.setText(selected+"");
                AprovizionareReport.this.tm.fireTableDataChanged();

            }
        });
        result.add(invertSelection);

        stergeSelectia = new JButton("Sterge selectia");
        stergeSelectia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                clearSelection();
            }
        });
        result.add(stergeSelectia);

        // Supplier step: needs membership of group_manager_aprovizionare, takes from the selection
        // only requests still NOUA, asks for confirmation showing their count, then lets the user
        // pick one supplier from ContaLogic.getFurnizori(1).
        asociazaFurnizor = new JButton("1. Asociaza furnizor");
        asociazaFurnizor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_manager_aprovizionare")) {
                    Vector deAprobat = new Vector();
                    // Selected requests in other statuses are skipped without notice, so selecting
                    // 5 rows of which 2 are NOUA gives a count of 2 in the prompt.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        CerereAprovizionareEntry analizeReportEntry = (CerereAprovizionareEntry) selectedItems.elementAt(i);
                        if (analizeReportEntry.getStatus().equals(StockLogic.APROVIZIONARE_STATUS.NOUA)) {
                            deAprobat.add(analizeReportEntry);
                        }
                    }
                    String text = "Asociem furnizorul la  " + deAprobat.size() + " cereri";
                    if (DialogUtils.confirmDialog(parent, text, LangRoAll.confirmare)) {
                        XComboSelectDialog dia = new XComboSelectDialog(GuiUtils.currentFrame, "",
                                Utils.getTranslation(LangRoAll.furnizor),
                                ClientPersJuridica.class.getName(),
                                ContaLogic.getInstance().getFurnizori(1));
                        ClientPersJuridica selected = (ClientPersJuridica)dia.getSelected();
                        if (selected != null) {
                            Vector<Integer> stocuriDeCerutPret = new Vector<Integer>();
                            for (int i = 0; i < deAprobat.size(); i++) {
                                CerereAprovizionareEntry cerere = (CerereAprovizionareEntry) deAprobat.elementAt(i);
                                stocuriDeCerutPret.add(cerere.getIdStock());
                            }
                            // Each chosen request gets the supplier's id, a negotiated price of 1,
                            // status ALES_FURNIZOR and the logged-in user as supervisor, and is
                            // saved one by one; no table reload happens here.
                            for (int i = 0; i < deAprobat.size(); i++) {
                                CerereAprovizionareEntry cerere = (CerereAprovizionareEntry) deAprobat.elementAt(i);
                                cerere.setIdFurnizor(selected.getId());
                                Double pret = 1D;
                                if (pret != null) {
                                    cerere.setPretNegociat(pret);
                                    cerere.setStatus(StockLogic.APROVIZIONARE_STATUS.ALES_FURNIZOR);
                                    cerere.setSupervizor(AdministrationPanel.loggedUser.getId());
                                    StockLogic.getInstance().updateCerereAprovizionare(cerere);
                                }
                            }
                            DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
                        } else {
                            DialogUtils.errorDialog(parent, "Nu ati ales un furnizor", LangRoAll.nuPotContinua);
                        }
                    }
                } else {
                    DialogUtils.errorDialog(parent,"Nu aveti acces la aceasta functie",LangRoAll.nuPotContinua);
                }
                // Runs in every path, including denied access, a cancelled prompt or no supplier
                // chosen, so the user always has to select rows again for the next step.
                stergeSelectia.doClick();
            }
        });
        result.add(asociazaFurnizor);

        // Approval step: the same group check, then only selected requests already in
        // ALES_FURNIZOR are moved to APROBATA with the current user recorded as supervisor.
        aproba = new JButton("2. Aproba ");
        aproba.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_manager_aprovizionare")) {
                    Vector deAprobat = new Vector();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        CerereAprovizionareEntry analizeReportEntry = (CerereAprovizionareEntry) selectedItems.elementAt(i);
                        if (analizeReportEntry.getStatus().equals(StockLogic.APROVIZIONARE_STATUS.ALES_FURNIZOR)) {
                            deAprobat.add(analizeReportEntry);
                        }
                    }

                    // The count in the prompt can be 0; confirming then changes nothing and still
                    // shows the success dialog.
                    String text = "Aprobam " + deAprobat.size() + " cereri";
                    if (DialogUtils.confirmDialog(parent, text, LangRoAll.confirmare)) {
                        for (int i = 0; i < deAprobat.size(); i++) {
                            CerereAprovizionareEntry cerere = (CerereAprovizionareEntry) deAprobat.elementAt(i);
                            cerere.setStatus(StockLogic.APROVIZIONARE_STATUS.APROBATA);
                            cerere.setSupervizor(AdministrationPanel.loggedUser.getId());
                            StockLogic.getInstance().updateCerereAprovizionare(cerere);
                        }
                        DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
                    }
                } else {
                    DialogUtils.errorDialog(parent,"Nu aveti acces la aceasta functie",LangRoAll.nuPotContinua);
                }
                // Clears the selection whether the approval was confirmed, cancelled or refused.
                stergeSelectia.doClick();
            }
        });
        result.add(aproba);

        // Order step: only selected APROBATA requests are used; they are grouped by supplier id
        // and one group is sent to StockLogic.doCerereAprovizionare with that supplier's client
        // record.
        creareComanda = new JButton("3. Creare comanda");
        creareComanda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_manager_aprovizionare")) {
                    Vector deComandat = new Vector();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        CerereAprovizionareEntry analizeReportEntry = (CerereAprovizionareEntry) selectedItems.elementAt(i);
                        if (analizeReportEntry.getStatus().equals(StockLogic.APROVIZIONARE_STATUS.APROBATA)) {
                            deComandat.add(analizeReportEntry);
                        }
                    }

                    String text = "Creem comanda pentru " + deComandat.size() + " cereri";
                    if (DialogUtils.confirmDialog(parent, text, LangRoAll.confirmare)) {
                        // Key is the supplier id from each request; for example, requests for
                        // suppliers 5, 5 and 9 give two groups, of two and one entries.
                        Hashtable<Integer, Vector<CerereAprovizionareEntry>> peFurnizori = new Hashtable<Integer, Vector<CerereAprovizionareEntry>>();
                        for (int i = 0; i < deComandat.size(); i++) {
                            CerereAprovizionareEntry cerere = (CerereAprovizionareEntry) deComandat.elementAt(i);
                            Integer idFurnizor = cerere.getIdFurnizor();
                            Vector<CerereAprovizionareEntry> comandaLaFurnizorulCurent = peFurnizori.get(idFurnizor);
                            if (comandaLaFurnizorulCurent == null) {
                                comandaLaFurnizorulCurent = new Vector<CerereAprovizionareEntry>();
                                peFurnizori.put(idFurnizor, comandaLaFurnizorulCurent);
                            }
                            comandaLaFurnizorulCurent.add(cerere);
                        }
                        // only one supplier's order is created per run
                        Iterator keys = peFurnizori.keySet().iterator();
                        if (keys.hasNext()) {
                            Integer idFurnizor = (Integer) keys.next();
                            Client furnizor = ClientLogic.getInstance().getClientById(idFurnizor.intValue());
                            Vector<CerereAprovizionareEntry> cereri = peFurnizori.get(idFurnizor);
                            StockLogic.getInstance().doCerereAprovizionare(cereri, furnizor);
                            // Status is changed to COMANDATA only after this warning dialog is
                            // closed, and only for the entries of the group that was sent.
                            DialogUtils.okDialog(parent, "Comanda a fost adaugata in Adaugare NIR . NU TRECETI MAI DEPARTE PANA NU FINALIZATI COMANDA !!", LangRoAll.atentie);
                            for (int i = 0; i < cereri.size(); i++) {
                                CerereAprovizionareEntry cerere = cereri.elementAt(i);
                                cerere.setStatus(StockLogic.APROVIZIONARE_STATUS.COMANDATA);
                                cerere.setSupervizor(AdministrationPanel.loggedUser.getId());
                                StockLogic.getInstance().updateCerereAprovizionare(cerere);
                            }
                        }
                    }
                } else {
                    DialogUtils.errorDialog(parent,"Nu aveti acces la aceasta functie",LangRoAll.nuPotContinua);
                }
                // Clears the selection after every outcome.
                stergeSelectia.doClick();
            }
        });
        result.add(creareComanda);
        return result;
    }

    /**
     * Lays out four label-combo rows, supplier, operator, supervisor and status, in a two-column
     * grid; the combos are created empty here and filled in doStuff.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridx = 0;
        // gridy starts at 0 in a new GridBagConstraints, so the first row sits at 1 and each later
        // gridy++ moves down one row.
        c.gridy++;
        result.add(new JLabel(Utils.getTranslation(LangRoAll.furnizor)),c);
                c.gridx++;
        furnizori = new JComboBox();
        result.add(furnizori,c);

        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel(Utils.getTranslation(LangRoAll.operator)), c);
        c.gridx++;
        operator = new JComboBox();
        result.add(operator, c);

        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel(Utils.getTranslation(LangRoAll.supervizor)), c);
        c.gridx++;
        supervizor = new JComboBox();
        result.add(supervizor, c);
        c.gridx = 0;
        c.gridy++;
        JLabel statusLabel = new JLabel(LangRoAll.status);
        result.add(statusLabel, c);
        c.gridx++;
        this.statusCombo = new JComboBox();
        result.add(statusCombo, c);
        return result;
    }



    /**
     * Shows the number of rows in the current result; the selection counter is kept by the
     * listeners instead.
     */
    public void refreshTotalPanel() {
        this.numarLabel.setText(data.size() + "");
    }

    public void cleanup() {

    }

    /**
     * Installs the cell renderer and the row-toggling mouse listener on the table, then fills the
     * filter combos; it dereferences table, tm and the combos, so the table model and the
     * parameter panel must be built first.
     */
    @Override
    public void doStuff() {
        GuiUtils.updateJTableColumns(this.table, new AprovizionareCellRenderer(this.tm));
        this.table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {}
            public void mouseEntered(MouseEvent e) {}
            public void mouseExited(MouseEvent e) {}

            // Acts on press, not click, and only for the left button; a press outside any row
            // gives -1 and is ignored.
            public void mousePressed(MouseEvent e) {
                JTable t = (JTable)e.getSource();
                Point p = e.getPoint();
                int selRow = t.rowAtPoint(p);
                if (selRow == -1) {
                    return;
                }
                // Row index comes straight from the table and is used with the model as it stands,
                // so it matches model order only while the view is unsorted.
                CerereAprovizionareEntry pve = (CerereAprovizionareEntry) AprovizionareReport.this.tm.getObjectAt(selRow);

                int modifiers = e.getModifiers();
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0 ) {
                    // The vector is updated and the counter refreshed before the flag is flipped,
                    // so both follow the entry's state before this press.
                    if (!pve.isSelected()) {
                        AprovizionareReport.this.selectedItems.add(pve);
                        AprovizionareReport.this.selectateLabel.setText(AprovizionareReport.this.selectedItems.size() + "");
                    } else {
                        AprovizionareReport.this.selectedItems.remove(pve);
                        AprovizionareReport.this.selectateLabel.setText(AprovizionareReport.this.selectedItems.size() + "");
                    }
                    pve.setSelected(!pve.isSelected());
                    AprovizionareReport.this.tm.fireTableRowsUpdated(selRow, selRow);
                }

            }

            public void mouseReleased(MouseEvent e) {}

        });

        // All must be the first item, ahead of the seven statuses, for the all option of
        // buildCriteria to mean no status filter.
        statusCombo.addItem("All");
        statusCombo.addItem(StockLogic.APROVIZIONARE_STATUS.NOUA);
        statusCombo.addItem(StockLogic.APROVIZIONARE_STATUS.ALES_FURNIZOR);
        statusCombo.addItem(StockLogic.APROVIZIONARE_STATUS.APROBATA);
        statusCombo.addItem(StockLogic.APROVIZIONARE_STATUS.COMANDATA);
        statusCombo.addItem(StockLogic.APROVIZIONARE_STATUS.RECEPTIONATA);
        statusCombo.addItem(StockLogic.APROVIZIONARE_STATUS.RECEPTIONATA_PARTIAL);
        statusCombo.addItem(StockLogic.APROVIZIONARE_STATUS.ANULATA);
        // Operators come from all users, supervisors only from group_manager_aprovizionare, and
        // suppliers from the same getFurnizori(1) list the supplier dialog offers.
        ComboUtils.replaceItemsForCombo(this.operator, UsersLogic.getInstance().getAllUsers(), true);
        ComboUtils.replaceItemsForCombo(this.supervizor, UsersLogic.getInstance().getUsersInGroup("group_manager_aprovizionare"), true);
        ComboUtils.replaceItemsForCombo(this.furnizori, ContaLogic.getInstance().getFurnizori(1), true);

    }

    @Override
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }
}
