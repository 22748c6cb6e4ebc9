/*
 * Lists lab analysis results in a filtered report table, with a filter form, a totals bar and
 * buttons that act on selected rows. buildCriteria turns the filter widgets into a query
 * Hashtable, which getResult passes to ClinicaLogic.getAnalizeReport, and it copies readable
 * values into printCriteria for the printout. buildCustomParamsPanel and buildTotalPanel create
 * the widgets and buildTableModel sets tm. doStuff then fills the combos and attaches the
 * renderer, the listeners and the print model. Selection is held both in selectedItems and in each
 * AnalizeReportEntry's own flag, and clearSelection resets both together.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AnalizeReport extends AbstractReportPanel implements CleanupRequired {
    /**
     * Print model created in doStuff; until then it is null, and printReport and printPreview pass
     * it straight to PrintLogic.
     */
    private ReportInterface pdfReportInterface;
    /**
     * Human-readable filter values keyed by label, kept across buildCriteria calls. Each filter
     * either overwrites its key or removes it, so a filter that has been cleared does not linger
     * in the printed header, and start and stop are overwritten on every call.
     */
    Hashtable printCriteria = new Hashtable();
    JComboBox _subCategoryComboBox;
    JComboBox _productsComboBox;
    private JComboBox statusCombo;
    JComboBox clientiPersJuridice;
    JComboBox angajati;
    private JComboBox externaLocalaCombo;
    private JComboBox valoare;
    JComboBox casaSanatate;
    private JTextField codBareComanda;
    private JTextField nrBiletTrimitere;
    private JLabel _subcategoryLabel;
    private JLabel _productsLabel;
    private JLabel statusLabel;
    /**
     * Package-visible so the selection actions can share it. refreshTotalPanel and clearSelection
     * both empty it and set selectateLabel back to "0".
     */
    Vector selectedItems = new Vector();
    private JLabel numarLabel;
    JLabel selectateLabel;
    JButton stergeSelectia;
    private JButton invertSelection;
    private JButton tiparesteBuletinAnalize;
    private JButton valideazaAnalize;
    private JButton exportAnalize;
    private AnalizeCellRenderer cellRenderer;

    /**
     * Header text also serves as a lookup key: updateJTableColumns matches the "Externa" header to
     * skip the custom renderer, so renaming that header changes which columns get
     * AnalizeCellRenderer.
     */
    final static String[] columns = new String[]{
        "Pacient", LangRoAll.produs, "Rezultat", "Valori normale", "Externa", LangRoAll.data
    };

    /**
     * Parallel to columns, with one class per header in the same order. Both arrays have six
     * entries and must change together; for example, index 4 pairs "Externa" with Boolean.
     */
    private final static Class[] types = new Class[]{
        String.class, String.class, Float.class, String.class, Boolean.class, String.class
    };

    /**
     * Returns a fresh params table for getResult and, as a side effect, updates the persistent
     * printCriteria. Every combo and text field is read at call time, so buildCustomParamsPanel
     * must already have created them.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable params = new Hashtable();
        params.put(Constants.START_KEY, start);
        params.put(Constants.STOP_KEY, stop);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

        // persoane fizice pacienti
        if (ComboUtils.anythingButAllSelected(angajati)) {
            Object persFizica = angajati.getSelectedItem();
            params.put("Pacient", persFizica);
            printCriteria.put("Pacient", persFizica);
        } else {
            printCriteria.remove("Pacient");
        }

        // companie
        if (ComboUtils.anythingButAllSelected(clientiPersJuridice)) {
            ClientPersJuridica clientPersJuridica = (ClientPersJuridica) clientiPersJuridice.getSelectedItem();
            // A company filter is sent as the Integer ids of its employees, not as the company
            // itself. A company with no employees yields an empty vector under "Angajati ids".
            Vector v = ClientLogic.getInstance().getAnjagati(clientPersJuridica.getIdPersJuridica());
            Vector idAngajati = new Vector();
            for (int i = 0; i < v.size(); i++) {
                ClientPersFizica clientPersFizica = (ClientPersFizica) v.elementAt(i);
                idAngajati.add(Integer.valueOf(clientPersFizica.getId()));
            }
            params.put("Angajati ids", idAngajati);
            printCriteria.put("Companie", clientPersJuridica);
        } else {
            printCriteria.remove("Companie");
        }

        // subcategorie
        if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
            Categorie categorie = (Categorie) _subCategoryComboBox.getSelectedItem();
            params.put("Categorie", categorie);
            printCriteria.put(LangRoAll.categorie, categorie.getName());
        } else {
            printCriteria.remove(LangRoAll.categorie);
        }

        // produs
        if (ComboUtils.anythingButAllSelected(_productsComboBox)) {
            Product product = (Product) _productsComboBox.getSelectedItem();
            // The query gets the product id while the printout shows the product name.
            params.put("Product", product.getId());
            printCriteria.put(LangRoAll.produs, product.getName());
        } else {
            printCriteria.remove(LangRoAll.produs);
        }

        // bilet trimitere
        String biletTrimitere_str = nrBiletTrimitere.getText();
        // Validators.correctString decides whether the typed ticket number is used at all. When it
        // rejects the text, the key is left out of params and removed from printCriteria.
        if (Validators.correctString(biletTrimitere_str)) {
            params.put("Bilet trimitere", biletTrimitere_str);
            printCriteria.put("Bilet trimitere", biletTrimitere_str);
        } else {
            printCriteria.remove("Bilet trimitere");
        }

        // Externa / Locala
        String externaLocala_str = (String) externaLocalaCombo.getSelectedItem();
        // Unlike the other combos, this choice is sent on every call, "All" included, so
        // getAnalizeReport always finds a "Locala / Externa" entry and the printout always lists
        // it.
        params.put("Locala / Externa", externaLocala_str);
        printCriteria.put("Locala / Externa", externaLocala_str);

        // CAS
        if (ComboUtils.anythingButAllSelected(casaSanatate)) {
            Client casa = (Client) casaSanatate.getSelectedItem();
            // As with the product, the query carries the id while the printout carries the text
            // from toString.
            params.put("Casa sanatate", casa.getId());
            printCriteria.put("Casa sanatate", casa.toString());
        } else {
            printCriteria.remove("Casa sanatate");
        }

        // Cod bare comanda
        String codBare = codBareComanda.getText();
        if (Validators.correctString(codBare)) {
            params.put("Cod bare comanda", codBare);
            printCriteria.put("Cod bare comanda", codBare);
        } else {
            printCriteria.remove("Cod bare comanda");
        }

        // Valoare
        if (ComboUtils.anythingButAllSelected(valoare)) {
            String valoare_str = (String) valoare.getSelectedItem();
            params.put("Rezultat", valoare_str);
            printCriteria.put("Rezultat", valoare_str);
        } else {
            printCriteria.remove("Rezultat");
        }

        // status
        if (ComboUtils.anythingButAllSelected(statusCombo)) {
            String status_str = (String) statusCombo.getSelectedItem();
            // The query gets the value that ClinicaLogic.getValueForStatusAnaliza maps the label
            // to, while printCriteria keeps the label as shown in the combo, such as "Validata".
            params.put("Status analiza", ClinicaLogic.getValueForStatusAnaliza(status_str));
            printCriteria.put("Status analiza", status_str);
        } else {
            printCriteria.remove("Status analiza");
        }

        return params;
    }

    public void printReport() {
        // Builds the report text from the rows in data through the print model set in doStuff,
        // then opens it in a print preview.
        String html = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(html);
    }

    public void printPreview() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, null, this.data);
    }

    public Vector getResult(Hashtable criterii) {
        return ClinicaLogic.getInstance().getAnalizeReport(criterii);
    }

    public void writeExcel(File file) {
        // nimic
    }

    @Override
    public String getName() {
        return "Analize";
    }

    public AbstractTM buildTableModel() {
        // Stores the model in the inherited tm field as well as returning it. doStuff builds the
        // cell renderer from tm and clearSelection fires its change event, so both depend on this
        // having run first.
        tm = new AbstractTM(columns, types, new AnalizeReportTableModel(this));
        return tm;
    }

    public JPanel buildTotalPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 0;

        panel.add(new JLabel("Nr linii"), gbc);
        gbc.gridx++;
        numarLabel = new JLabel("");
        panel.add(numarLabel, gbc);
        gbc.gridx++;
        panel.add(new JLabel("Selectate"), gbc);
        gbc.gridx++;
        selectateLabel = new JLabel("");
        panel.add(selectateLabel, gbc);
        // Refers to the same object as this, so the actions that receive both get this panel
        // twice.
        final AnalizeReport report = this;
        // The double increment leaves gridx 4 empty between the counters and the buttons; Invert
        // selection sits at gridx 5 and Export analize at gridx 9.
        gbc.gridx++;
        gbc.gridx++;
        invertSelection = new JButton("Invert selection");
        invertSelection.addActionListener(new ToggleSelectionAction(this));
        panel.add(invertSelection, gbc);
        gbc.gridx++;
        stergeSelectia = new JButton("Sterge selectia");
        stergeSelectia.addActionListener(new ClearSelectionAction(this));
        panel.add(stergeSelectia, gbc);
        gbc.gridx++;
        tiparesteBuletinAnalize = new JButton("Tipareste buletin analiza");
        tiparesteBuletinAnalize.addActionListener(new PrintResultsAction(this, report));
        panel.add(tiparesteBuletinAnalize, gbc);
        gbc.gridx++;
        valideazaAnalize = new JButton("Valideaza analize");
        valideazaAnalize.addActionListener(new ValidateResultsAction(this, report));
        panel.add(valideazaAnalize, gbc);
        gbc.gridx++;
        exportAnalize = new JButton("Export analize");
        // Export is wired through a mouse listener rather than an action listener like the other
        // buttons, so SiuiMenuMouseAdapter receives the raw mouse events on the button.
        exportAnalize.addMouseListener(new SiuiMenuMouseAdapter(this, report));
        panel.add(exportAnalize, gbc);

        return panel;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 0;

        // Lays out five rows of two label and control pairs in columns 0 to 3. The combos start
        // empty here and are filled later in doStuff.
        panel.add(new JLabel("Bilet"), gbc);
        gbc.gridx++;
        nrBiletTrimitere = new JTextField(10);
        panel.add(nrBiletTrimitere, gbc);
        gbc.gridx++;
        panel.add(new JLabel(LangRoAll.comanda), gbc);
        gbc.gridx++;
        codBareComanda = new JTextField(10);
        panel.add(codBareComanda, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        panel.add(new JLabel("Companie"), gbc);
        gbc.gridx++;
        clientiPersJuridice = new JComboBox();
        panel.add(clientiPersJuridice, gbc);
        gbc.gridx++;
        panel.add(new JLabel("CAS"), gbc);
        gbc.gridx++;
        casaSanatate = new JComboBox();
        panel.add(casaSanatate, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        panel.add(new JLabel("Pacient"), gbc);
        gbc.gridx++;
        angajati = new JComboBox();
        panel.add(angajati, gbc);
        gbc.gridx++;
        panel.add(new JLabel("Rezultat"), gbc);
        gbc.gridx++;
        valoare = new JComboBox();
        panel.add(valoare, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        _subcategoryLabel = new JLabel(LangRoAll.categorie);
        _subCategoryComboBox = new JComboBox();
        panel.add(_subcategoryLabel, gbc);
        gbc.gridx++;
        panel.add(_subCategoryComboBox, gbc);
        gbc.gridx++;
        _productsLabel = new JLabel("Analiza");
        _productsComboBox = new JComboBox();
        // Sizes the combo from this prototype string instead of measuring every product name, so
        // its width does not follow the length of the names it holds.
        _productsComboBox.setPrototypeDisplayValue("111111111111111111111111111111111");
        panel.add(_productsLabel, gbc);
        gbc.gridx++;
        panel.add(_productsComboBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        statusLabel = new JLabel(LangRoAll.status);
        panel.add(statusLabel, gbc);
        gbc.gridx++;
        statusCombo = new JComboBox();
        panel.add(statusCombo, gbc);

        gbc.gridx++;
        panel.add(new JLabel("Externa"), gbc);
        gbc.gridx++;
        externaLocalaCombo = new JComboBox();
        panel.add(externaLocalaCombo, gbc);

        return panel;
    }

    public void refreshTotalPanel() {
        // Shows the row count and drops the selection kept for the previously loaded rows.
        selectedItems.clear();
        selectateLabel.setText("0");
        numarLabel.setText(data.size() + "");
    }

    /**
     * Puts the shared AnalizeCellRenderer on every column except the one headed "Externa", which
     * keeps the table's own renderer for its Boolean values.
     */
    private void updateJTableColumns(JTable table) {
        Enumeration e = table.getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            if (!column.getHeaderValue().equals("Externa"))
                column.setCellRenderer(cellRenderer);
        }
    }

    /**
     * Finishes setup once the table model and both panels exist: it dereferences tm, table and
     * every combo they create, so calling it earlier throws NullPointerException.
     */
    public void doStuff() {
        cellRenderer = new AnalizeCellRenderer(tm);
        updateJTableColumns(table);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Makes the table end an active cell edit when it loses focus, so an edit is not left open
        // when the user moves to a button or a filter.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        pdfReportInterface = new AnalizeReportPrintModel(this);

        ComboUtils.replaceItemsForCombo(clientiPersJuridice, ClientLogic.getInstance().getClientiPersJuridice());
        ComboUtils.replaceItemsForCombo(angajati, ClientLogic.getInstance().getClientiPersFizice());
        // Listeners are attached only after the first fill, here and for the category combo below,
        // so loading the initial items does not trigger employee or product filtering.
        clientiPersJuridice.addActionListener(new EmployeeFilterAction(this));

        ComboUtils.replaceItemsForCombo(casaSanatate, ClinicaLogic.getInstance().getCaseSanatate());
        ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
        rebuildAllProducts();
        _subCategoryComboBox.addActionListener(new ProductFilterAction(this));

        // Each filter combo receives "All" first, which becomes its initial selection because the
        // combo was empty. buildCriteria adds a filter to params only when anythingButAllSelected
        // is true.
        statusCombo.addItem("All");
        statusCombo.addItem("Noua");
        statusCombo.addItem("In lucru");
        statusCombo.addItem("Lipsa proba");
        statusCombo.addItem("Finalizata");
        statusCombo.addItem("Validata");
        statusCombo.addItem("Predata");
        statusCombo.addItem("Nefinalizata");

        externaLocalaCombo.addItem("All");
        externaLocalaCombo.addItem("Externa");
        externaLocalaCombo.addItem("Locala");

        valoare.addItem("All");
        valoare.addItem("Normal");
        valoare.addItem("Anormal");
        valoare.addItem("Hiper");
        valoare.addItem("Hipo");

        table.addMouseListener(new EntryMouseListener(this, this));
        ClientLogic.getInstance().addListener(new LegalClientsListener(this), 42);
    }

    /**
     * Writes the new status only after the user confirms. Declining shows the failure dialog and
     * leaves the status unchanged.
     */
    final void schimbaStatus(int id, int status, Component component, String statusText) {
        if (DialogUtils.confirmDialog(component, "Schimbam status analiza la " + statusText, "Confirma")) {
            ClinicaLogic.getInstance().setStatusForAnaliza(id, status);
            DialogUtils.okDialog(component, LangRoAll.operatieExecutata, LangRoAll.succes);
        } else
            DialogUtils.errorDialog(component, LangRoAll.operatieEsuata, LangRoAll.eroare);
    }

    /**
     * Sorts the vector returned by getAllProducts in place with ProductNameComparator, then
     * replaces the product combo's items with it. doStuff uses this for the initial fill before
     * the category listener is attached.
     */
    final void rebuildAllProducts() {
        Vector allProducts = NomeclaturaLogic.getInstance().getAllProducts(1);
        Collections.sort(allProducts, new ProductNameComparator(this));
        ComboUtils.replaceItemsForCombo(_productsComboBox, allProducts);
    }

    public Comparator getComparatorForColumn(int col) {
        return null; // toate au defaultul
    }

    public void cleanup() {
        // nothing
    }

    /**
     * Unlike refreshTotalPanel, this also clears the selected flag on every AnalizeReportEntry in
     * data. It then fires a full data change so the table repaints every row without its
     * selection.
     */
    final void clearSelection() {
        selectedItems.clear();
        selectateLabel.setText("0");
        for (int i = 0; i < data.size(); i++) {
            AnalizeReportEntry node = (AnalizeReportEntry) data.elementAt(i);
            node.setSelected(false);
        }
        tm.fireTableDataChanged();
    }
}
