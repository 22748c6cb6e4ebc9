/*
 * Shows a filterable table of laboratory analysis results and supports selecting rows, typing
 * results into the table, changing statuses, printing result bulletins, validation and SIUI XML
 * export. buildCustomParamsPanel creates the filter widgets, doStuff fills them and wires the
 * listeners, and buildCriteria turns their state into a query map for getResult plus a label map
 * (printCriteria) that appears on printed reports. Rows are AnalizeReportEntry objects in the
 * inherited data vector. A left click toggles a row's selected flag and mirrors it in
 * selectedItems, which the bulk buttons built in buildTotalPanel read. Status codes 4 and 5
 * control editing, validation and bulletin printing, and some of these actions also require
 * membership in group_sef_laborator.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AnalizeReport extends AbstractReportPanel implements CleanupRequired {
    /**
     * Describes the PDF layout used by printReport and printPreview. It is null until doStuff
     * assigns it, so printing before doStuff has run passes null to PrintLogic.
     */
    private ReportInterface pdfReportInterface;

    /**
     * Maps human-readable filter labels to display text for the printed report header. The map
     * lives as long as the panel and is reused by every buildCriteria call, which is why most
     * filters remove their key when they are set back to All.
     */
    private Hashtable printCriteria = new Hashtable();

    private JComboBox _subCategoryComboBox;
    private JComboBox _productsComboBox;
    private JComboBox statusCombo;
    private JComboBox clientiPersJuridice;
    private JComboBox angajati;
    private JComboBox externaLocalaCombo;
    private JComboBox valoare;
    private JComboBox casaSanatate;
    private JTextField codBareComanda;
    private JTextField nrBiletTrimitere;

    private JLabel _subcategoryLabel;
    private JLabel _productsLabel;
    private JLabel statusLabel;

    /**
     * Holds the entries the user has marked with a left click, kept in step with each entry's
     * selected flag. The print and validate buttons work only on this list, not on the JTable's
     * own selection.
     */
    private Vector selectedItems = new Vector();

    private JLabel numarLabel;
    private JLabel selectateLabel;

    private JButton stergeSelectia;
    private JButton invertSelection;
    private JButton tiparesteBuletinAnalize;
    private JButton valideazaAnalize;
    private JButton exportAnalize;
    

    /**
     * Shared renderer assigned to every column except Externa in updateJTableColumns. It is
     * created in doStuff from the table model.
     */
    private AnalizeCellRenderer cellRenderer;

    /**
     * The column order must match the case indices in getValueAt, setValueAt, isCellEditable and
     * getCellContent, where index 2 is the editable result column. updateJTableColumns finds the
     * Externa header by this exact text.
     */
    private static final String[] columns = new String[]{
        "Pacient",LangRoAll.produs,"Rezultat","Valori normale","Externa",LangRoAll.data
    };

    /**
     * Runs parallel to columns, one class per header. Column 2 is Double because setValueAt casts
     * edited values to Double, and column 4 is Boolean to match the Boolean that getValueAt
     * returns.
     */
    private static final Class[] types = new Class[]{
        String.class, String.class, Double.class, String.class, Boolean.class, String.class
    };



    /**
     * Builds the query map that getResult sends to ClinicaLogic and also refreshes printCriteria.
     * A filter adds a key only when it is set to something other than All or holds accepted text.
     * The exception is Locala / Externa, which is always put. For example, choosing one category
     * and typing a bilet number gives start, stop, Categorie, Bilet trimitere and Locala / Externa
     * in the query map.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {

        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        // The print header gets formatted date strings, while the query map keeps the raw Date
        // objects.
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // A patient object goes into both maps under Pacient only when a specific patient is
        // chosen in the angajati combo.
        if (!ComboUtils.anythingButAllSelected(angajati)){
            //all userii / all pacienti
        } else {
            if (ComboUtils.anythingButAllSelected(angajati)) {
                Object selectedEmployee = angajati.getSelectedItem();
                result.put("Pacient", selectedEmployee);
                printCriteria.put("Pacient", selectedEmployee);
            } else {
                printCriteria.remove("Pacient");
            }
        }

        // A chosen company becomes the list of its employees' ids, so the query filters by patient
        // ids rather than by company. A company with three employees yields a Vector of three
        // Integers, and one with none yields an empty Vector. The print header shows the company
        // object itself.
        if (ComboUtils.anythingButAllSelected(clientiPersJuridice)) {
            ClientPersJuridica companie = (ClientPersJuridica) clientiPersJuridice.getSelectedItem();
            Vector angajati = ClientLogic.getInstance().getAnjagati(companie.getIdPersJuridica());
            Vector ids = new Vector();
            for (int i = 0; i < angajati.size(); i++) {
                ClientPersFizica clientPersFizica = (ClientPersFizica) angajati.elementAt(i);
                ids.add(Integer.valueOf(clientPersFizica.getId()));
            }
            result.put("Angajati ids", ids);
            printCriteria.put("Companie", companie);
        } else {
            printCriteria.remove("Companie");
        }

        // The query receives the Categorie object itself, while the print header receives its
        // name.
        if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
            Categorie subcat = (Categorie) _subCategoryComboBox.getSelectedItem();
            result.put("Categorie", subcat);
            printCriteria.put(LangRoAll.categorie, subcat.getName());
        } else {
            printCriteria.remove(LangRoAll.categorie);
        }

        // Only the product id is sent to the query, while the print header shows the product name.
        if (ComboUtils.anythingButAllSelected(_productsComboBox)) {
            Product p = (Product) _productsComboBox.getSelectedItem();
            result.put("Product", p.getId());
            printCriteria.put(LangRoAll.produs, p.getName());
        } else {
            printCriteria.remove(LangRoAll.produs);
        }
        // The bilet text is used only when Validators.correctString accepts it. Otherwise the
        // print label is removed and the query gets no key.
        String biletTrimitere = nrBiletTrimitere.getText();
        if(Validators.correctString(biletTrimitere)){
            result.put("Bilet trimitere", biletTrimitere);
            printCriteria.put("Bilet trimitere", biletTrimitere);
        }else{
            printCriteria.remove("Bilet trimitere");
        }
        // The cast is valid because doStuff fills this combo only with Strings. The selected text,
        // including All, is sent unchanged in both maps.
        String tip = (String)externaLocalaCombo.getSelectedItem();
        result.put("Locala / Externa", tip);
        printCriteria.put("Locala / Externa", tip);

        // The query gets the insurer's id, and the print header gets its toString text.
        if(ComboUtils.anythingButAllSelected(casaSanatate)){
            Client selected = (Client)casaSanatate.getSelectedItem();
            result.put("Casa sanatate", selected.getId());
            printCriteria.put("Casa sanatate", selected.toString());
        }else{
            printCriteria.remove("Casa sanatate");
        }

        // The barcode follows the same rule as the bilet number: it is added only when
        // correctString accepts it.
        String codBare = codBareComanda.getText();
        if(Validators.correctString(codBare)){
            result.put("Cod bare comanda", codBare);
            printCriteria.put("Cod bare comanda", codBare);
        }else{
            printCriteria.remove("Cod bare comanda");
        }
        
        // The result class chosen in the combo (Normal, Anormal, Hiper or Hipo) is passed as plain
        // text.
        if(ComboUtils.anythingButAllSelected(valoare)){
            String valoareSelectata = (String)valoare.getSelectedItem();
            result.put("Rezultat", valoareSelectata);
            printCriteria.put("Rezultat", valoareSelectata);
        }else{
            printCriteria.remove("Rezultat");
        }
        
        // The status label is converted to a numeric code by ClinicaLogic.getValueForStatusAnaliza
        // for the query, while the print header keeps the label.
        if(ComboUtils.anythingButAllSelected(statusCombo)){
            String statusSelectat = (String)statusCombo.getSelectedItem();
            int value = ClinicaLogic.getValueForStatusAnaliza(statusSelectat);
            result.put("Status analiza", value);
            printCriteria.put("Status analiza", statusSelectat);
        }else{
            printCriteria.remove("Status analiza");
        }
        
        return result;
    }

    /**
     * Renders the loaded rows to PDF text using pdfReportInterface and opens the result in
     * PrintLogic's preview.
     */
    public void printReport() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    /**
     * Passes this panel, the layout and the loaded rows to PrintLogic.printReport. The third
     * argument is passed as null.
     */
    public void printPreview() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
    }

    /**
     * The criteria map from buildCriteria goes directly to ClinicaLogic. The code elsewhere in
     * this class casts every returned element to AnalizeReportEntry.
     */
    public Vector getResult(Hashtable criteria) {
        return ClinicaLogic.getInstance().getAnalizeReport(criteria);
    }

    public void writeExcel(File reportFile) {

    }

    /**
     * This text is also the PDF title, through pdfReportInterface.getReportTitle.
     */
    public String getName() {
        return "Analize";
    }

    /**
     * Creates the model, stores it in the inherited tm field that listeners elsewhere use to fire
     * updates, and returns it.
     */
    public AbstractTM buildTableModel() {
        this.tm = new AbstractTM(AnalizeReport.columns, AnalizeReport.types, new TmInterface() {
            // Only column 2 (Rezultat) is handled. An edit marks the entry completed, stores the
            // Double and writes it through ClinicaLogic right away, so every committed cell edit
            // is saved individually.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                AnalizeReportEntry se = (AnalizeReportEntry) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 2:
                        Double toSet = (Double) aValue;
                        se.setCompleted(true);
                        se.setRezultatAnaliza(toSet);
                        ClinicaLogic.getInstance().setValoareForAnaliza(se.getId(), toSet);
                        // Repaints just the edited row so the renderer reflects the new value and
                        // the completed flag.
                        AnalizeReport.this.tm.fireTableRowsUpdated(rowIndex, rowIndex);
                        break;
                }
            }

            // Only the result column can be edited, and whether it can depends on the row's status
            // code. Group membership is looked up again on every call for status 4.
            public boolean isCellEditable(int rowIndex, int columnIndex) {

                // Reads from the panel's data vector rather than from a data parameter, because
                // this method receives none.
                AnalizeReportEntry se = (AnalizeReportEntry) AnalizeReport.this.data.elementAt(rowIndex);
                if (columnIndex == 2) {
                    // validated results are read-only
                    if(se.getStatus() == 5
                            || se.getStatus() == 5){
                        return false;
                    }else if(se.getStatus() == 4){
                        // finished results can only be changed by the lab head
                        if(UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_sef_laborator")){
                            return true;
                        }else{
                            return false;
                        }
                    }else{
                        return true;
                    }
                }
                return false;
            }



            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                AnalizeReportEntry se = (AnalizeReportEntry) data.elementAt(rowIndex);
                // A null slot shows as an empty row instead of throwing.
                if (se == null) {
                    return null;
                }
                switch (columnIndex) {
                    case 0:
                        return se.getNumePersFizica();
                    case 1:
                        return se.getNumeProdus();
                    case 2:
                        return se.getRezultatAnaliza();
                    case 3:
                        return se.getValoriNormale();
                    case 4:
                        // Boxed so that the cell value matches the Boolean column class.
                        return new Boolean(se.isExterna());
                    case 5:
                        return se.getDataComenzii();
                }
                return null;
            }
        });
        return this.tm;
    }

    /**
     * Lays out the row counter, the selected counter and the bulk action buttons in one
     * GridBagLayout row.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.gridy = 0;
        constraints.gridx = 0;

        result.add(new JLabel("Nr linii"), constraints);
        constraints.gridx++;
        this.numarLabel = new JLabel("");
        result.add(this.numarLabel, constraints);
        constraints.gridx++;
        result.add(new JLabel("Selectate"), constraints);
        constraints.gridx++;
        this.selectateLabel = new JLabel("");
        result.add(this.selectateLabel, constraints);
        // Captured as a final variable so the anonymous listeners below can use the panel as the
        // parent of their dialogs.
        final JComponent parent = this;
        constraints.gridx++;
        // Advances twice, so grid column 4 holds no component.
        constraints.gridx++;
        this.invertSelection = new JButton("Invert selection");
        this.invertSelection.addActionListener(new ActionListener() {

            // Flips every loaded row, adding rows that become selected to selectedItems and
            // removing the rest, then counts the rows that are selected after the flip. With 5
            // rows of which 2 are selected, the label shows 3.
            public void actionPerformed(ActionEvent ev) {
                int selected = 0;
                for (int i = 0; i < AnalizeReport.this.data.size(); i++) {
                    AnalizeReportEntry pve = (AnalizeReportEntry) AnalizeReport.this.data.elementAt(i);
                    if (pve.isSelected()) {
                        pve.setSelected(false);
                        AnalizeReport.this.selectedItems.remove(pve);
                    } else {
                        AnalizeReport.this.selectedItems.add(pve);
                        pve.setSelected(true);
                    }
                    if (pve.isSelected()) {
                        selected++;
                    }
                }
                AnalizeReport.this.selectateLabel.setText(selected + "");
                // A full data change is fired because any number of rows may have changed.
                AnalizeReport.this.tm.fireTableDataChanged();
            }
        });
        result.add(this.invertSelection, constraints);
        constraints.gridx++;
        this.stergeSelectia = new JButton("Sterge selectia");
        this.stergeSelectia.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                clearSelection();
            }
        });
        result.add(this.stergeSelectia, constraints);
        constraints.gridx++;
        this.tiparesteBuletinAnalize = new JButton("Tipareste buletin analiza");
        this.tiparesteBuletinAnalize.addActionListener(new ActionListener() {

            // Keeps only selected entries with status 4 or 5 and asks for confirmation showing
            // that count. It then groups the entries by patient id so each patient gets one
            // bulletin. For example, three analyses for one patient and one for another lead to
            // two tiparesteRezultatAnalize calls.
            public void actionPerformed(ActionEvent ev) {
                Vector analizeFinalizate = new Vector();
                for (int i = 0; i < AnalizeReport.this.selectedItems.size(); i++) {
                    AnalizeReportEntry analizeReportEntry = (AnalizeReportEntry) AnalizeReport.this.selectedItems.elementAt(i);
                    // only finished or validated analyses are printed
                    if (analizeReportEntry.getStatus() == 4
                            || analizeReportEntry.getStatus() == 5) {
                        analizeFinalizate.add(analizeReportEntry);
                    }
                }
                String text = "Tiparim "+analizeFinalizate.size()+" analize";
                if(DialogUtils.confirmDialog(parent, text, LangRoAll.confirmare)){
                    Hashtable all = new Hashtable();
                    for (int i = 0; i < analizeFinalizate.size(); i++) {
                        AnalizeReportEntry analizeReportEntry = (AnalizeReportEntry)analizeFinalizate.elementAt(i);
                        int idPacient = analizeReportEntry.getIdPersFizica();
                        // The int id is autoboxed to Integer, so the lookups and puts use the same
                        // key type.
                        Vector analizeForPacient = (Vector)all.get(idPacient);

                        if(analizeForPacient == null){
                            analizeForPacient = new Vector();
                            all.put(idPacient,analizeForPacient);
                        }
                        analizeForPacient.add(analizeReportEntry);
                        
                    }
                    Iterator iter = all.keySet().iterator();
                    while(iter.hasNext()){
                        int idPacient = ((Integer)iter.next()).intValue();
                        Vector analize = (Vector)all.get(idPacient);
                        // The patient record is fetched again by id for each group, instead of
                        // being taken from the entry.
                        ClientPersFizica cpf = ClientLogic.getInstance().getPersFizicaById(idPacient);
                        ClinicaLogic.getInstance().tiparesteRezultatAnalize(cpf,analize);
                    }
                    DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
                    // Clicking the clear button programmatically runs clearSelection, so the
                    // printed rows are deselected.
                    stergeSelectia.doClick();
                }
            }
        });
        result.add(this.tiparesteBuletinAnalize, constraints);
        constraints.gridx++;
        this.valideazaAnalize = new JButton("Valideaza analize");
        this.valideazaAnalize.addActionListener(new ActionListener() {

            // Only users in group_sef_laborator can validate. Selected entries with status 4 are
            // moved to status 5 after confirmation, and entries with any other status are ignored.
            public void actionPerformed(ActionEvent ev) {
                if(UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_sef_laborator")){
                    Vector analizeFinalizate = new Vector();
                    for (int i = 0; i < AnalizeReport.this.selectedItems.size(); i++) {
                        AnalizeReportEntry analizeReportEntry = (AnalizeReportEntry) AnalizeReport.this.selectedItems.elementAt(i);
                        if (analizeReportEntry.getStatus() == 4) {
                            analizeFinalizate.add(analizeReportEntry);
                        }
                    }
                    String text = "Validam "+analizeFinalizate.size()+" analize finalizate";
                    if(DialogUtils.confirmDialog(parent, text, LangRoAll.confirmare)){
                        for (int i = 0; i < analizeFinalizate.size(); i++) {
                            AnalizeReportEntry analizeReportEntry = (AnalizeReportEntry)analizeFinalizate.elementAt(i);
                            // Each analysis is updated with its own ClinicaLogic call. The entries
                            // already loaded in the table keep their old status value.
                            ClinicaLogic.getInstance().setStatusForAnaliza(analizeReportEntry.getId(), 5);
                        }
                        DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
                    }
                }else{
                    DialogUtils.errorDialog(parent, "Nu aveti acces la aceasta functie", LangRoAll.nuPotContinua);
                }
                // Runs in every path, including denied access and a declined confirmation, so the
                // selection is always emptied.
                stergeSelectia.doClick();
            }
        });
        result.add(this.valideazaAnalize, constraints);
        constraints.gridx++;
        exportAnalize = new JButton("Export analize");
        // The export menu is built again on each mouse press and shown at the pointer.
        exportAnalize.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                JPopupMenu popup = new JPopupMenu();
                JMenuItem exportXmlCAS = new JMenuItem("SIUI XML");
                exportXmlCAS.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ev) {
                        // A health insurer must be chosen first. The export then uses the rows
                        // already loaded, the insurer's display text and the two dates from the
                        // inherited dateSelector.
                        if(ComboUtils.anythingButAllSelected(casaSanatate)){
                            ClinicaLogic.getInstance().exportAnalizeToSiui(AnalizeReport.this.data,
                                    AnalizeReport.this.casaSanatate.getSelectedItem().toString(),
                                    AnalizeReport.this.dateSelector.getDates()[0],
                                    AnalizeReport.this.dateSelector.getDates()[1]);
                            DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
                        }else{
                            DialogUtils.errorDialog(parent, "Alegeti o casa de sanatate", LangRoAll.nuPotContinua);
                        }
                    }
                });
                popup.add(exportXmlCAS);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
        result.add(this.exportAnalize, constraints);
        return result;
    }

    /**
     * Creates the filter fields in rows of label and field pairs, four grid columns wide. The
     * combos start empty and are filled in doStuff, and buildCriteria reads these fields, so this
     * method must run before either of them.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.gridy = 0;
        constraints.gridx = 0;

        result.add(new JLabel("Bilet"),constraints);
        constraints.gridx++;
        nrBiletTrimitere = new JTextField(10);
        result.add(nrBiletTrimitere,constraints);
        constraints.gridx++;
        result.add(new JLabel(LangRoAll.comanda), constraints);
        constraints.gridx++;
        codBareComanda = new JTextField(10);
        result.add(codBareComanda, constraints);

        constraints.gridx = 0;
        constraints.gridy++;

        result.add(new JLabel("Companie"), constraints);
        constraints.gridx++;
        this.clientiPersJuridice = new JComboBox();
        result.add(this.clientiPersJuridice, constraints);
        constraints.gridx++;
        result.add(new JLabel("CAS"), constraints);
        constraints.gridx++;
        casaSanatate = new JComboBox();
        result.add(casaSanatate, constraints);
        constraints.gridx = 0;
        constraints.gridy++;

        result.add(new JLabel("Pacient"), constraints);
        constraints.gridx++;
        this.angajati = new JComboBox();
        result.add(this.angajati, constraints);
        constraints.gridx++;
        result.add(new JLabel("Rezultat"),constraints);
        constraints.gridx++;
        valoare = new JComboBox();
        result.add(valoare,constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        this._subcategoryLabel = new JLabel(LangRoAll.categorie);
        this._subCategoryComboBox = new JComboBox();
        result.add(this._subcategoryLabel, constraints);
        constraints.gridx++;
        result.add(this._subCategoryComboBox, constraints);
        constraints.gridx++;
        this._productsLabel = new JLabel("Analiza");
        this._productsComboBox = new JComboBox();
        // A fixed prototype string sets the combo's preferred width, so long product names do not
        // widen the panel.
        this._productsComboBox.setPrototypeDisplayValue("111111111111111111111111111111111");
        result.add(this._productsLabel, constraints);
        constraints.gridx++;
        result.add(this._productsComboBox, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        this.statusLabel = new JLabel(LangRoAll.status);
        result.add(this.statusLabel, constraints);
        constraints.gridx++;
        this.statusCombo = new JComboBox();
        result.add(this.statusCombo, constraints);
        constraints.gridx++;
        result.add(new JLabel("Externa"), constraints);
        constraints.gridx++;
        externaLocalaCombo = new JComboBox();
        result.add(externaLocalaCombo, constraints);
        return result;
    }

    /**
     * Refreshes the row count and drops the selection kept for the previously loaded rows.
     */
    public void refreshTotalPanel() {
        // Only the list and the counter are reset here. The selected flags on the entry objects
        // are not touched.
        this.selectedItems.clear();
        this.selectateLabel.setText("0");
        this.numarLabel.setText(this.data.size() + "");
    }

    /**
     * Walks the table's current columns and assigns the shared renderer to each one except the
     * column headed Externa, which keeps the table's default rendering. Matching is done by header
     * text, so renaming that header changes which column is skipped.
     */
    private void updateJTableColumns(JTable tableToUpdate) {

        TableColumnModel colModel = tableToUpdate.getColumnModel();
        Enumeration columnEnumeration = colModel.getColumns();
        while (columnEnumeration.hasMoreElements()) {
            TableColumn column = (TableColumn) columnEnumeration.nextElement();
            if (column.getHeaderValue().equals("Externa")) {
            } else {
                column.setCellRenderer(this.cellRenderer);
            }
        }
    }

    /**
     * Runs after the table, tm and the filter widgets exist. It builds the renderer before
     * applying it to the columns, sets up the PDF layout, fills and links the combos, and installs
     * the mouse and data-change listeners.
     */
    public void doStuff() {
        this.cellRenderer = new AnalizeCellRenderer(this.tm);
        updateJTableColumns(this.table);
        // The JTable's selection is limited to one row. Multi-row marking is handled separately
        // through each entry's selected flag.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This standard Swing client property stops a cell edit when focus leaves the table, so a
        // typed result is committed through setValueAt instead of being left half-edited.
        this.table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Uses the same headers as the table. Every column has width weight 1, no column has a
        // total, the page is landscape, and the header criteria come from the shared printCriteria
        // map, so they reflect the latest buildCriteria call.
        pdfReportInterface = new ReportInterface() {

            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int column) {
                switch (column) {
                }
                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            public String getTotal(int column) {
                switch (column) {
                }
                return "";
            }

            public String getReportTitle() {
                return AnalizeReport.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return true;
            }

            // Gives the same columns as getValueAt, with null values turned into empty strings by
            // toText.
            public String getCellContent(Object row, int column) {
                AnalizeReportEntry ie = (AnalizeReportEntry) row;
                if (ie == null) {
                    return null;
                }
                switch (column) {
                    case 0:
                        return toText(ie.getNumePersFizica());
                    case 1:
                        return toText(ie.getNumeProdus());
                    case 2:
                        return toText(ie.getRezultatAnaliza());
                    case 3:
                        return toText(ie.getValoriNormale());
                    case 4:
                        return toText(Boolean.valueOf(ie.isExterna()));
                    case 5:
                        return toText(ie.getDataComenzii());
                }
                return null;
            }
        };
        ComboUtils.replaceItemsForCombo(clientiPersJuridice, ClientLogic.getInstance().getClientiPersJuridice());
        ComboUtils.replaceItemsForCombo(angajati, ClientLogic.getInstance().getClientiPersFizice());
        // Choosing a company narrows the patient combo to that company's employees, and going back
        // to All restores the full patient list.
        clientiPersJuridice.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if(ComboUtils.anythingButAllSelected(clientiPersJuridice)){
                    ClientPersJuridica cpj = (ClientPersJuridica) clientiPersJuridice.getSelectedItem();
                    Vector angajati1 = ClientLogic.getInstance().getAnjagati(cpj.getIdPersJuridica());
                    ComboUtils.replaceItemsForCombo(angajati, angajati1);
                }else{
                    ComboUtils.replaceItemsForCombo(angajati,ClientLogic.getInstance().getClientiPersFizice());
                }
            }
        });
        // The insurer combo is filled from ClinicaLogic. The SIUI export and the Casa sanatate
        // filter both depend on what is chosen here.
        ComboUtils.replaceItemsForCombo(casaSanatate,ClinicaLogic.getInstance().getCaseSanatate());
        ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
        // The product list starts with every product, sorted by name, until a category is chosen.
        this.rebuildAllProducts();
        // Choosing a category limits the products to that category, and going back to All reloads
        // the full sorted list.
        _subCategoryComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if(ComboUtils.anythingButAllSelected(_subCategoryComboBox)){
                    Categorie subcat = (Categorie) _subCategoryComboBox.getSelectedItem();
                    Collection products = NomeclaturaLogic.getInstance().getProductsForCategorie(subcat);
                    ComboUtils.replaceItemsForCombo(_productsComboBox, products);
                }else{
                    AnalizeReport.this.rebuildAllProducts();
                }
            }
        });
        // buildCriteria converts these labels to numeric status codes by their text, so the
        // spelling must match what ClinicaLogic.getValueForStatusAnaliza expects.
        this.statusCombo.addItem("All");
        this.statusCombo.addItem("Noua");
        this.statusCombo.addItem("In lucru");
        this.statusCombo.addItem("Lipsa proba");
        this.statusCombo.addItem("Finalizata");
        this.statusCombo.addItem("Validata");
        this.statusCombo.addItem("Predata");
        this.statusCombo.addItem("Nefinalizata");
        // These labels are sent to the query unchanged, including All.
        this.externaLocalaCombo.addItem("All");
        this.externaLocalaCombo.addItem("Externa");
        this.externaLocalaCombo.addItem("Locala");
        this.valoare.addItem("All");
        this.valoare.addItem("Normal");
        this.valoare.addItem("Anormal");
        this.valoare.addItem("Hiper");
        this.valoare.addItem("Hipo");

        // Used as the dialog parent for schimbaStatus.
        final AnalizeReport parent = this;
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                
            }

            public void mouseEntered(MouseEvent e) {
                
            }

            public void mouseExited(MouseEvent e) {
                
            }

            // A press outside any row returns at once. On a row, the left button toggles that
            // row's mark, and any other press opens a status menu built from the row's current
            // status.
            public void mousePressed(MouseEvent e) {
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                final int selRow = t.rowAtPoint(p);
                if(selRow == -1){
                    return;
                }
                final AnalizeReportEntry pve = (AnalizeReportEntry) AnalizeReport.this.tm.getObjectAt(selRow);
                // The modifier mask is tested instead of the button number, so a press counts as
                // left whenever BUTTON1_MASK is set.
                int modifiers = e.getModifiers();
                // left button toggles the selection, any other button opens the status menu
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                    if (!pve.isSelected()) {
                        // The list is updated before the flag is flipped below, so the counter
                        // already shows the new size.
                        AnalizeReport.this.selectedItems.add(pve);
                        AnalizeReport.this.selectateLabel.setText(AnalizeReport.this.selectedItems.size() + "");
                    } else {
                        AnalizeReport.this.selectedItems.remove(pve);
                        AnalizeReport.this.selectateLabel.setText(AnalizeReport.this.selectedItems.size() + "");
                    }
                    pve.setSelected(!pve.isSelected());
                    AnalizeReport.this.tm.fireTableRowsUpdated(selRow, selRow);
                } else {
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem inLucru = new JMenuItem("In lucru");
                    inLucru.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent ev) {
                            schimbaStatus(pve.getId(),2,parent,"In lucru");
                        }
                    });
                    JMenuItem lipsaProba = new JMenuItem("Lipsa proba");
                    lipsaProba.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent ev) {
                            schimbaStatus(pve.getId(),3,parent,"Lipsa proba");
                        }
                    });
                    JMenuItem valideaza = new JMenuItem("Validata");
                    valideaza.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent ev) {
                            schimbaStatus(pve.getId(),5,parent,"Validata");
                        }
                    });
                    JMenuItem tiparesteBuletin = new JMenuItem("Tipareste buletin analiza");
                    tiparesteBuletin.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent ev) {
                            schimbaStatus(pve.getId(),5,parent,"Predata");
                        }
                    });
                    JMenuItem nefinalizata = new JMenuItem("Nefinalizata");
                    nefinalizata.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent ev) {
                            schimbaStatus(pve.getId(),6,parent,"Nefinalizata");
                        }
                    });
                    JMenuItem istoricClient = new JMenuItem("Istoric client");
                    istoricClient.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent ev) {
                            ClientPersFizica cpf = (ClientPersFizica)ClientLogic.getInstance().getClientById(pve.getIdPersFizica());
                            IstoricClientPanel icp = new IstoricClientPanel(cpf);
                            JDialog dialog = DialogUtils.getJDialog(icp, GuiUtils.currentFrame, "Alegere analize", 1.1);
                            dialog.setVisible(true);
                        }
                    });
                    // Menu entries depend on the status code. For example, status 3 offers In
                    // lucru and Nefinalizata, and status 4 offers Validata only to
                    // group_sef_laborator. Any status not listed here gets only the history entry.
                    switch(pve.getStatus()){
                        case 1:
                            popup.add(inLucru);
                            popup.add(lipsaProba);
                            break;
                        case 2: // in lucru
                            popup.add(nefinalizata);
                            break;
                        case 3: // lipsa proba
                            popup.add(inLucru);
                            popup.add(nefinalizata);
                            break;
                        case 4: // finalizata
                            if(UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_sef_laborator")){
                                popup.add(valideaza);
                            }
                            break;
                        case 5: // validata
                            popup.add(tiparesteBuletin);
                            break;
                    }
                    // The patient history entry is added for every status.
                    popup.add(istoricClient);
                    popup.setInvoker(AnalizeReport.this.table);
                    // A second listener on the validate item hides the popup after it is chosen.
                    valideaza.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent e) {
                            popup.setVisible(false);
                        }
                    });
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                
            }
        });
        // Reloads the company combo whenever ClientLogic reports a data change. The listener is
        // identified by the name returned below.
        ClientLogic clientLogic = ClientLogic.getInstance();
        clientLogic.addListener(new EventListener(){

            public String getName() {
                return "AnalizeReport_persJuridice";
            }

            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientiPersJuridice, ClientLogic.getInstance().getClientiPersJuridice());
            }
        }, 42);
    }

    /**
     * Asks for confirmation before writing the new status code through ClinicaLogic. Declining
     * shows an error dialog and writes nothing.
     */
    private void schimbaStatus(int idAnaliza, int newStatus, Component parent, String newStatusString) {
        if(DialogUtils.confirmDialog(parent, "Schimbam status analiza la "+newStatusString, "Confirma")){
            ClinicaLogic.getInstance().setStatusForAnaliza(idAnaliza, newStatus);
            DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
        }else{
            DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
        }
    }

    /**
     * Loads products through NomeclaturaLogic with argument 1, sorts the list in place by name
     * ignoring case, and fills the product combo. For example, beta and Alfa end up in the order
     * Alfa, beta.
     */
    private void rebuildAllProducts() {
        Vector all = NomeclaturaLogic.getInstance().getAllProducts(1);
        Collections.sort(all, new Comparator(){

            public int compare(Object o1, Object o2) {
                String name1 = ((Product)o1).getName();
                String name2 = ((Product)o2).getName();
                return name1.compareToIgnoreCase(name2);
            }
        });
        ComboUtils.replaceItemsForCombo(_productsComboBox, all);
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Turns null into an empty string so PDF cells never receive null from the columns handled
     * here.
     */
    private static String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    public void cleanup() {
        
    }

    /**
     * Empties selectedItems, resets the counter and clears the flag on every loaded entry, then
     * repaints the whole table.
     */
    private void clearSelection() {
        this.selectedItems.clear();
        this.selectateLabel.setText("0");
        for (int i = 0; i < this.data.size(); i++) {
            AnalizeReportEntry analizeReportEntry = (AnalizeReportEntry) this.data.elementAt(i);
            analizeReportEntry.setSelected(false);
        }
        this.tm.fireTableDataChanged();
    }
}
