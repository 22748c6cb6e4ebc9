/*
 * Shows restaurant notes as a report. buildCustomParamsPanel creates the filter widgets, and
 * doStuff fills them, wires the table's popup menu and builds the two print layouts. buildCriteria
 * then turns the current selections into a query map for RestLogic.getNote and records a readable
 * copy in reportCriteria for report headers. Each result row is a NoteView, and the same five
 * columns (note text, product, quantity, sum, closing time) are repeated in the table model, the
 * Excel writer and the PDF table layout. The total panel acts in bulk on the inherited data rows,
 * the popup acts on one clicked note, and handlers that change orders reload rows through
 * tableModel with the inherited criteria map.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class NoteReportPanel extends AbstractReportPanel {
    /**
     * Built once when the class loads, so a later change of VpConfig.showDetaliiNota does not
     * change the headers. With that flag on, the first header reads details, a comma, then the
     * operator/table/total label. There are always five names, matching the column indexes 0 to 4
     * that every renderer below uses.
     */
    public static String[] columnNames;

    static {
        columnNames = new String[]{(VpConfig.getInstance().showDetaliiNota ? LangRoAll.detalii + "," : "") +
                LangRoAll.operatorMasaTotal, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma,
                LangRoAll.inchisNota};
    }

    protected RestLogic restLogic;
    /**
     * The filter combos are created in buildCustomParamsPanel and filled in doStuff, so both must
     * run before buildCriteria reads them.
     */
    protected JComboBox operatorCombo;
    protected JComboBox tableCombo;

    /**
     * Holds the plain strings "All", "Normal" and Constants.PROTOCOL_STRING, and buildCriteria
     * casts its selection to String.
     */
    protected JComboBox typeCombo;
    protected JComboBox clientCombo;
    /**
     * Lists the employees of the selected legal-person client; the clientCombo listener in doStuff
     * refills it, and it is empty for any other client choice.
     */
    protected JComboBox employeeCombo;
    /**
     * Picking a shift only moves the date selector; buildCriteria never reads this combo.
     */
    protected JComboBox shiftCombo;

    protected JComboBox paymentCombo;
    /**
     * Set by updateTotals and read back as text by the getTotal methods of both report layouts.
     */
    protected JLabel totalLabel;
    protected JLabel discountLabel;
    /**
     * Kept so the popup and delete handlers can refresh the rows and fetch the NoteView of a
     * clicked row.
     */
    protected AbstractTM tableModel;


    /**
     * Five-column layout used for PDF preview and print; it is only assigned in doStuff.
     */
    private ReportInterface tableReport;

    /**
     * Single-column layout in which each row is rendered as lines of text; it is handed to
     * PrintLogic.printReport together with tableReport.
     */
    private ReportInterface textReport;
    // criteriile afisate in antetul rapoartelor
    private Hashtable reportCriteria = new Hashtable();

    /**
     * Created only when VpConfig.showDetaliiNota is on, and buildCriteria reads it only under the
     * same flag.
     */
    protected JTextField detailsField;

    // optiuni de afisare pentru filtre si meniul contextual
    protected static boolean showTableFilter = true;
    /**
     * These flags are static, so a change affects every instance. When the shift or table filter
     * is hidden, its combo is still created, only not added to the panel.
     */
    protected static boolean showShiftFilter = true;
    protected static boolean showInvoiceMenu = true;
    protected static boolean showCielExportMenu = true;

    /**
     * Only fetches the RestLogic singleton; every widget is created later by the build methods.
     */
    public NoteReportPanel() {
        restLogic = RestLogic.getInstance();
    }

    // construieste criteriile de cautare si pastreaza varianta afisabila pentru raport
    public Hashtable buildCriteria(Date start, Date stop) {
        // criteria is the query map returned to the caller, while reportCriteria is the instance's
        // display map. Each filter that is not set is removed from reportCriteria, so a value from
        // the previous search does not stay in the report header.
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);
        this.reportCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        this.reportCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

        Object o = operatorCombo.getSelectedItem();
        // Only a real User selection filters by operator; any other item leaves the user out of
        // the query.
        if (o instanceof User) {
            criteria.put("user_fo", o);
            this.reportCriteria.put(LangRoAll.utilizator, o);
        }
        else {
            this.reportCriteria.remove(LangRoAll.utilizator);
        }
        o = tableCombo.getSelectedItem();
        if (o instanceof RestTable) {
            criteria.put(Constants.TABLE_KEY, o);
            // The table goes under Constants.TABLE_KEY in both maps, while the other display
            // entries use LangRoAll labels as keys.
            this.reportCriteria.put(Constants.TABLE_KEY, o);
        }
        else {
            this.reportCriteria.remove(Constants.TABLE_KEY);
        }
        o = clientCombo.getSelectedItem();
        if (o instanceof ClientPersJuridica) {
            criteria.put("client_pj", o);
            this.reportCriteria.put(LangRoAll.clientPJ, o);
            // The employee filter applies only together with a legal-person client. For example,
            // legal person P with employee E adds both client_pj and client_pf, while P alone
            // removes any earlier clientPF header entry.
            if (ComboUtils.anythingButAllSelected(employeeCombo)) {
                Object pf = employeeCombo.getSelectedItem();
                criteria.put("client_pf", pf);
                this.reportCriteria.put(LangRoAll.clientPF, pf);
            }
            else {
                this.reportCriteria.remove(LangRoAll.clientPF);
            }
        }
        else if (o instanceof ClientPersFizica) {
            // A natural-person client goes in as client_pf directly and clears the legal-person
            // header entry.
            criteria.put("client_pf", o);
            this.reportCriteria.remove(LangRoAll.clientPJ);
            this.reportCriteria.put(LangRoAll.clientPF, o);
        }
        else {
            this.reportCriteria.remove(LangRoAll.clientPJ);
            this.reportCriteria.remove(LangRoAll.clientPF);
        }
        // The cast and equalsIgnoreCase need a selected String; doStuff adds "All" first to an
        // empty combo, and Swing selects that first item. "Normal" sends the string "false", and
        // any other entry, here Constants.PROTOCOL_STRING, sends "true".
        String type = (String) typeCombo.getSelectedItem();
        if (!type.equalsIgnoreCase("All")) {
            if (type.equalsIgnoreCase("Normal")) {
                criteria.put("Tip protocol", "false");
                this.reportCriteria.put(LangRoAll.tipNota, LangRoAll.clienti);
            }
            else {
                criteria.put("Tip protocol", "true");
                this.reportCriteria.put(LangRoAll.tipNota, LangRoAll.protocol);
            }
        }
        else {
            this.reportCriteria.remove(LangRoAll.tipNota);
        }

        if (VpConfig.getInstance().showDetaliiNota) {
            String detaliiNota = detailsField.getText();
            // Text that Validators.correctString rejects adds no details filter and clears the
            // header entry.
            if (Validators.correctString(detaliiNota)) {
                criteria.put(LangRoAll.detalii, detaliiNota);
                this.reportCriteria.put(LangRoAll.detalii, detaliiNota);
            } else {
                this.reportCriteria.remove(LangRoAll.detalii);
            }
        }

        o = paymentCombo.getSelectedItem();
        // Unlike the other filters, the payment entry is never removed; without a TipPlata
        // selection the header shows LangRoAll.toate.
        if (o instanceof TipPlata) {
            criteria.put("Tip plata", o);
            this.reportCriteria.put(LangRoAll.modPlata, o);
        }
        else {
            this.reportCriteria.put(LangRoAll.modPlata, LangRoAll.toate);
        }
        return criteria;
    }

    public void printPreview() {
        // Builds the PDF text from the inherited data rows with the tableReport layout, so the
        // preview shows the last search, not the current state of the filter widgets.
        String pdfString = PrintLogic.getInstance().buildReportPdfText(data, tableReport);
        PrintLogic.getInstance().printPreview(pdfString);
    }

    public void printReport() {
        // Hands both the table and the text layout, with the current rows, to PrintLogic.
        PrintLogic.getInstance().printReport(this, tableReport, textReport, data);
    }

    public Vector getResult(Hashtable criteria) {
        // Every element of the returned vector is cast to NoteView by the renderers here.
        return restLogic.getNote(criteria, false, whatToPrint);
    }

    public void writeExcel(File file) {
        try {
            // Each row becomes five cells in columns 0 to 4, matching columnNames, and
            // reportCriteria from the last buildCriteria is passed along with them.
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                public void processLine(Object pojo, WritableSheet sheet, int currentRow) {
                    NoteView note = (NoteView) pojo;
                    // A write error is logged and skips the rest of that row's cells; later rows
                    // are still written.
                    try {
                        String column = buildNoteText(note);
                        Label company = new Label(0, currentRow, column);
                        sheet.addCell(company);

                        column = note.getProdus();
                        Label produs = new Label(1, currentRow, column);
                        sheet.addCell(produs);

                        // Quantity and sum are written as numeric cells rather than the formatted
                        // strings of the table model, so the spreadsheet holds them as numbers.
                        jxl.write.Number cantitate = new jxl.write.Number(2, currentRow, note.getCantitate());
                        sheet.addCell(cantitate);

                        jxl.write.Number suma = new jxl.write.Number(3, currentRow, note.getSuma());
                        sheet.addCell(suma);

                        // Rows without a date get an empty last cell, as column 4 of the table
                        // model does.
                        column = note.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(note.getData()) : "";
                        Label data = new Label(4, currentRow, column);
                        sheet.addCell(data);
                    } catch (RowsExceededException e1) {
                        Logger.logException(this, e1);
                    } catch (WriteException e1) {
                        Logger.logException(this, e1);
                    }
                }

                public int buildHeader(WritableSheet sheet, int currentRow) {
                    // Writes nothing and returns 0, so this processor adds no header rows of its
                    // own.
                    return 0;
                }

                public String getSheetName() {
                    return NoteReportPanel.this.getName();
                }

                // Left empty, so the sheet gets no total row.
                public void buildTotal(WritableSheet sheet, int startRow, int total, int currentRow) {

                }

                public String[] getColumns() {
                    return columnNames;
                }
            }, reportCriteria);
        } catch (WriteException e) {
            // Failures of the whole workbook write are only logged, and the user gets no message.
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String getName() {
        return LangRoAll.note;
    }

    public AbstractTM buildTableModel() {
        // Utils.getStringClass supplies the classes for all five columns, and getValueAt returns
        // text for each of them, quantity and sum included.
        Class[] classes = Utils.getStringClass(columnNames.length);
        AbstractTM model = new AbstractTM(columnNames, classes, new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                NoteView note = (NoteView) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return buildNoteText(note);
                    case 1:
                        return note.getProdus();
                    case 2:
                        // Quantity uses Utils.getString3Decimals and sum uses
                        // Utils.getString2Decimals, the same formatting as the PDF layout.
                        return Utils.getString3Decimals(note.getCantitate());
                    case 3:
                        return Utils.getString2Decimals(note.getSuma());
                    case 4:
                        return note.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(note.getData()) : "";
                    default:
                        return null;
                }
            }

            // The table is read-only, and setValueAt below does nothing.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object pojo, int rowIndex, int columnIndex, Vector data) {

            }
        });
        // Stored so the handlers built in doStuff and buildTotalPanel can refresh it.
        tableModel = model;
        return model;
    }

    protected String buildNoteText(NoteView note) {
        // Returns an empty string for rows without a date, so only rows that carry a date show the
        // note header. Otherwise it joins the details (when showDetaliiNota is on), getOspatarMasa
        // and the note total with commas. For example, details "D", getOspatarMasa "M" and a total
        // of 12.5 give "D,M," followed by 12.5 in Utils.getString2Decimals form.
        String column = note.getData() != null ?
                (VpConfig.getInstance().showDetaliiNota ? note.getDetalii() + "," : "") +
                note.getOspatarMasa() + "," + Utils.getString2Decimals(note.getTotalNota()) : "";
        return column;
    }

    public JPanel buildTotalPanel() {
        // Lays out one row: the total label and value, the discount label and value, then the
        // reprocess, invoice and delete buttons in successive grid columns.
        JPanel totalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;

        totalPanel.add(new JLabel(LangRoAll.total), c);
        c.gridx++;
        totalLabel = new JLabel("");
        totalPanel.add(totalLabel, c);
        c.gridx++;
        totalPanel.add(new JLabel(LangRoAll.discount), c);
        c.gridx++;
        discountLabel = new JLabel("");
        totalPanel.add(discountLabel, c);

        // Captured for the anonymous listeners, which use the panel as their dialog parent.
        final JComponent notePanel = this;
        c.gridx++;
        JButton buttonReprocessFs = new JButton(LangRoAll.reproceseazaFisaStoc);
        buttonReprocessFs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Two separate confirmations are required before stock reprocessing starts.
                boolean answer = DialogUtils.confirmDialog(notePanel, LangRoAll.reprocesamFisaStocPtNote, LangRoAll.confirmare);
                if (answer) {
                    boolean answer2 = DialogUtils.confirmDialog(notePanel, LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare);
                    if (answer2) {
                        // -1 is assumed to differ from every real order id, so the first row always
                        // triggers a notification.
                        long lastIdOrder = -1;
                        // Walks the inherited data rows in display order. For order ids 7, 7, 9,
                        // 7, notifications go out for rows 0, 2 and 3, so an order whose rows are
                        // not adjacent is sent more than once.
                        for (int i = 0; i < data.size(); i++) {
                            NoteView noteView = (NoteView) data.elementAt(i);
                            TableVisit order = restLogic.getOrderById(noteView.getIdOrder());
                            // Only consecutive rows whose order id differs trigger a
                            // notification, so several adjacent rows from one order are sent
                            // once.
                            if (lastIdOrder != noteView.getIdOrder()) {
                                // Passes event code 104 with the order to RestLogic's object
                                // listeners.
                                restLogic.notifyObjectListeners(104, order);
                                // Progress goes to standard output, with the order's end time
                                // shown as a Timestamp.
                                System.out.println("Am procesat i=" + i + " din size=" + data.size()+" timestamp="+new Timestamp(order.getEndTime()));
                            }
                            // Updated on every row, not only after a notification, so each
                            // comparison is with the row just before.
                            lastIdOrder = noteView.getIdOrder();
                        }
                    }
                }
            }
        });
        totalPanel.add(buttonReprocessFs, c);

        c.gridx++;
        JButton buttonFacturare = new JButton(LangRoAll.factura);
        buttonFacturare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the client from the inherited criteria map of the last search, not from
                // the combo, so the search must have been run with a legal-person client selected.
                // A natural-person filter is stored as client_pf and leads to the error dialog.
                Client c = (Client) criteria.get("client_pj");
                if (c != null) {
                    boolean answer = DialogUtils.confirmDialog(notePanel, LangRoAll.generamFactura, LangRoAll.confirmare);
                    if (answer) {
                        AddFacturaPanel addFacturaPanel = FacturiLogic.getInstance().getAddFacturaPanel();
                        // A null panel from FacturiLogic is treated as having no invoicing access.
                        if (addFacturaPanel != null) {
                            // All shown rows go onto the invoice for that client.
                            addNotesToInvoice(notePanel, data, addFacturaPanel, c);
                        } else {
                            DialogUtils.errorDialog(notePanel, LangRoAll.nuAvetiAccesLaFacturare, LangRoAll.nuPotContinua);
                        }
                    }
                }
                else {
                    DialogUtils.errorDialog(notePanel, LangRoAll.filtratiDupaClient, LangRoAll.nuPotContinua);
                }
            }
        });
        totalPanel.add(buttonFacturare, c);

        c.gridx++;
        JButton buttonStergere = new JButton(LangRoAll.sterge);
        buttonStergere.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With VpConfig.allowStergere off, the button does nothing and shows no message.
                if (VpConfig.getInstance().allowStergere) {
                    boolean answer = DialogUtils.confirmDialog(notePanel, LangRoAll.stergemNoteleAfisate, LangRoAll.confirmare);
                    if (answer) {
                        User user = AdministrationPanel.loggedUser;
                        // Each row's order is looked up and deleted; rows for which getOrderById
                        // returns null are skipped.
                        for (int i = 0; i < data.size(); i++) {
                            NoteView note = (NoteView) data.elementAt(i);
                            TableVisit order = restLogic.getOrderById(note.getIdOrder());
                            if (order != null) {
                                // The last argument is false here, while the popup's single-note
                                // delete passes true.
                                restLogic.deleteOrder(order, user, "", notePanel, false);
                            }
                        }
                        // Reloads the rows with the last search's criteria once all deletions have
                        // run.
                        tableModel.refresh(restLogic.getNote(criteria, false, whatToPrint));
                    }
                }
            }
        });
        totalPanel.add(buttonStergere, c);

        return totalPanel;
    }

    public JPanel buildCustomParamsPanel() {
        // Builds the filter form as label/field rows, with labels in column 0 at weight 0 and
        // fields in column 1 at weight 1, so only the fields stretch.
        JPanel paramPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;

        c.weightx = 0;

        // Created even when hidden, so doStuff can fill it and attach its listener without a null
        // check.
        shiftCombo = new JComboBox();
        if (showShiftFilter) {
            paramPanel.add(new JLabel(LangRoAll.tura), c);
            c.gridx++;
            c.weightx = 1;
            paramPanel.add(shiftCombo, c);
            c.gridx = 0;
            c.gridy++;
        }

        if (VpConfig.getInstance().showDetaliiNota) {
            c.weightx = 0;
            paramPanel.add(new JLabel(LangRoAll.detalii), c);
            c.gridx++;
            c.weightx = 1;
            detailsField = new JTextField(10);
            paramPanel.add(detailsField, c);
            c.gridy++;
            c.gridx = 0;
        }

        c.weightx = 0;
        paramPanel.add(new JLabel(LangRoAll.operator), c);
        c.gridx++;
        c.weightx = 1;

        // The operator row comes after whichever of the shift and details rows are shown, or at
        // row 0 when neither is.
        operatorCombo = new JComboBox();
        paramPanel.add(operatorCombo, c);

        // Also created unconditionally; when the table filter is hidden the combo is off screen,
        // but buildCriteria still reads its selection.
        tableCombo = new JComboBox();
        if (showTableFilter) {
            c.gridx = 0;
            c.gridy++;
            c.weightx = 0;
            paramPanel.add(new JLabel(LangRoAll.masa), c);
            c.gridx++;
            c.weightx = 1;

            paramPanel.add(tableCombo, c);
        }

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        paramPanel.add(new JLabel(LangRoAll.tip), c);
        c.gridx++;
        c.weightx = 1;

        typeCombo = new JComboBox();
        paramPanel.add(typeCombo, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        paramPanel.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        c.weightx = 1;

        clientCombo = new JComboBox();
        paramPanel.add(clientCombo, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        paramPanel.add(new JLabel(LangRoAll.angajat), c);
        c.gridx++;
        c.weightx = 1;
        // Filled only by the clientCombo listener in doStuff.
        employeeCombo = new JComboBox();
        paramPanel.add(employeeCombo, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        paramPanel.add(new JLabel(LangRoAll.modPlata), c);
        c.gridx++;
        c.weightx = 1;

        paymentCombo = new JComboBox();
        paramPanel.add(paymentCombo, c);

        return paramPanel;
    }

    public void refreshTotalPanel() {
        // Recomputes the totals from the inherited data rows.
        updateTotals(data);
    }

    final void addNotesToInvoice(Component notePanel, Vector data, AddFacturaPanel addFacturaPanel, Client c) {
        // Without the inlocuireNotaLaFacturareDialog setting, the question is skipped and answer
        // stays false, so every entry gets warehouse id 0 and the LangRoAll.faraDescarcare label.
        boolean answer = false;
        if (VpConfig.getInstance().inlocuireNotaLaFacturareDialog) {
             answer = DialogUtils.confirmDialog(notePanel, LangRoAll.adaugamFacturaCuDescarcare, LangRoAll.confirmare);
        }
        for (int i = 0; i < data.size(); i++) {
            NoteView note = (NoteView) data.elementAt(i);
            int idMagazie = 0; // magazie bidon
            String magazie = LangRoAll.faraDescarcare;
            // When confirmed, the warehouse is chosen for each row from its product and the number
            // of its table, so rows from different tables can get different warehouses.
            if (answer) {
                // getById cu numar masa
                int tableNr = RestLogic.getInstance().getTableById(note.getIdTable()).getTableNumber();
                idMagazie = RestLogic.getInstance().getIdMagazie(note.getIdProdus(), tableNr);
                magazie = StockLogic.getInstance().getMagazieById(idMagazie).getLabel();
            }
            // Each row is added with its warehouse id, warehouse label and the client.
            addFacturaPanel.addNotaEntry(note, magazie, idMagazie, c);
        }
        // Sorting runs once, after all rows have been added.
        addFacturaPanel.sortEntries();
    }

    public void doStuff() {
        // Fills the combos that buildCustomParamsPanel created, so that method must have run
        // first; tableReport and textReport are also only set in this method.
        ComboUtils.replaceItemsForCombo(operatorCombo, restLogic.getWaiters());
        ComboUtils.replaceItemsForCombo(tableCombo, restLogic.getTables());
        ComboUtils.replaceItemsForCombo(clientCombo, ClientLogic.getInstance().getAllClientsSorted());
        ComboUtils.replaceItemsForCombo(shiftCombo, RestLogic.getInstance().getShifts());

        ComboUtils.replaceItemsForCombo(paymentCombo, TipPlataProvider.getInstance().getTipPlata());

        // "All" and "Normal" are the literal strings that buildCriteria compares against, so
        // changing them here changes the type filter.
        typeCombo.addItem("All");
        typeCombo.addItem("Normal");
        typeCombo.addItem(Constants.PROTOCOL_STRING);

        // Reacts on mousePressed for any mouse button and builds a fresh popup for the pressed row
        // each time.
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                JTable source = (JTable) e.getSource();
                int row = source.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 when the press is outside every row, and then no menu is
                // shown.
                if (row == -1) {
                    return;
                }

                final JPopupMenu menu = new JPopupMenu();
                final JMenuItem menuItemPrint = new JMenuItem(LangRoAll.retiparesteNota);
                JMenuItem menuItemFacturare = new JMenuItem(LangRoAll.trimiteLaFacturare);
                JMenuItem menuItemDeleteQuantity = new JMenuItem(LangRoAll.modificaCantitatea);
                final JMenuItem menuDeleteItem = new JMenuItem(LangRoAll.stergeNota);
                final JMenuItem menuItemExportCiel = new JMenuItem(LangRoAll.exportFacturareCiel);

                // Which items appear depends on the static flags and on VpConfig.allowStergere;
                // the reprint item is always present.
                if (showInvoiceMenu) {
                    menu.add(menuItemFacturare);
                }
                menu.add(menuItemPrint);
                if (VpConfig.getInstance().allowStergere) {
                    menu.add(menuItemDeleteQuantity);
                    menu.add(menuDeleteItem);
                }
                if (showCielExportMenu) {
                    menu.add(menuItemExportCiel);
                }
                menu.setInvoker(table);
                // The JTable row index is used directly on tableModel, and every action below
                // closes over this NoteView.
                final NoteView note = (NoteView) tableModel.getObjectAt(row);

                menuItemDeleteQuantity.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Prefills the input with the row's current quantity; input that
                        // Validators.correctFloat rejects changes nothing.
                        boolean answer = DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.modificamCantitateaLa + note.getProdus(), LangRoAll.confirmare);
                        if (answer) {
                            String cantitate = Utils.getString3Decimals(note.getCantitate());
                            cantitate = DialogUtils.inputDialog(NoteReportPanel.this, cantitate, LangRoAll.cantitateaDeSters);
                            if (Validators.correctFloat(cantitate)) {
                                float qty = Float.parseFloat(cantitate);
                                // The parsed amount is removed from this product in the row's
                                // order, on behalf of the logged user.
                                restLogic.deleteQuantityFromClosedOrder(note.getIdOrder(), note.getIdProdus(), note.getProdus(), AdministrationPanel.loggedUser, qty, null);
                                // acum am modificat nota, o recream
                                tableModel.refresh(restLogic.getNote(criteria, false, whatToPrint));
                            }
                        }
                        // The menu is hidden whether or not the change went ahead.
                        menu.setVisible(false);
                    }
                });

                menuDeleteItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        boolean answer = DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.stergemNota, LangRoAll.confirmare);
                        if (answer) {
                            TableVisit order = restLogic.getOrderById(note.getIdOrder());
                            User user = AdministrationPanel.loggedUser;
                            // Deletes the whole order of the clicked row, not just its product
                            // line.
                            restLogic.deleteOrder(order, user, "", NoteReportPanel.this, true);
                            // acum am modificat nota, o recreez
                            tableModel.refresh(restLogic.getNote(criteria, false, whatToPrint));
                        }
                        menu.setVisible(false);
                    }
                });

                menuItemPrint.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        TableVisit order = restLogic.getOrderById(note.getIdOrder());
                        RestTable table = restLogic.getTableById(note.getIdTable());
                        // The two prompts are independent, so the note reprint and the fiscal
                        // receipt can each be declined.
                        boolean answer = DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.tiparimNota, LangRoAll.confirmare);
                        if (answer) {
                            restLogic.reprintNota(order, table, null);
                        }
                        answer = DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare);
                        if (answer) {
                            restLogic.printBonFiscal(order, true);
                        }
                        menu.setVisible(false);
                    }
                });

                menuItemFacturare.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // fac o lista de note cu un singur element
                        Hashtable criteria = new Hashtable();
                        // Querying by order id fetches every product row of that order, not only
                        // the clicked row.
                        criteria.put("id_order_key", note.getIdOrder());
                        Vector noteList = restLogic.getNote(criteria, false, whatToPrint);
                        AddFacturaPanel addFacturaPanel = FacturiLogic.getInstance().getAddFacturaPanel();
                        if (addFacturaPanel != null) {
                            TableVisit thisOrder = restLogic.getOrderById(note.getIdOrder());
                            // The client is looked up by the id that the order's getProductId
                            // returns.
                            Client c = ClientLogic.getInstance().getClientById(thisOrder.getProductId());
                            addNotesToInvoice(NoteReportPanel.this, noteList, addFacturaPanel, c);
                        } else {
                            DialogUtils.errorDialog(NoteReportPanel.this, LangRoAll.nuAvetiAccesLaFacturare, LangRoAll.nuPotContinua);
                        }
                        menu.setVisible(false);
                    }
                });

                menuItemExportCiel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // fac o lista de note cu un singur element
                        Hashtable criteria = new Hashtable();
                        // Builds the same single-order list as the invoice item and hands it to
                        // FacturiLogic for export; an IOException is only logged.
                        criteria.put("id_order_key", note.getIdOrder());
                        Vector noteList = restLogic.getNote(criteria, false, whatToPrint);
                        try {
                            FacturiLogic.getInstance().exportFacturaToCiel(noteList);
                        } catch (IOException e1) {
                            Logger.logException(this, e1);
                        }
                        menu.setVisible(false);
                    }
                });

                menu.show(e.getComponent(), e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        final ClientLogic clientLogic = ClientLogic.getInstance();
        // Both listeners, registered with codes 42 and 41, reload the full sorted client list into
        // clientCombo.
        clientLogic.addListener(new EventListener() {
            public String getName() {
                return "NoteReport_persJuridice";
            }

            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientCombo, ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 42);

        clientLogic.addListener(new EventListener() {
            public String getName() {
                return "NoteReport_persFizice";
            }

            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientCombo, ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 41);

        // Keeps employeeCombo in step with the client. A legal person's employees are loaded
        // through getAnjagati, and any other choice empties the combo, so buildCriteria never
        // reads an employee left over from an earlier client.
        clientCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(clientCombo)) {
                    Client select = (Client) clientCombo.getSelectedItem();
                    if (select instanceof ClientPersJuridica) {
                        ClientPersJuridica pj = (ClientPersJuridica) select;
                        Vector persons = clientLogic.getAnjagati(pj.getIdPersJuridica());
                        ComboUtils.replaceItemsForCombo(employeeCombo, persons);
                    }
                    else {
                        ComboUtils.replaceItemsForCombo(employeeCombo, new Vector());
                    }
                }
                else {
                    ComboUtils.replaceItemsForCombo(employeeCombo, new Vector()); // curatam combo-ul
                }
            }
        });

        // Mirrors the table model's five columns for the PDF report, with column sizes 6, 6, 2, 2,
        // 3 and 1 for any other index.
        tableReport = new ReportInterface() {
            public int getColumnCount() {
                return columnNames.length;
            }

            public int getColumnSize(int index) {
                switch (index) {
                    case 0:
                        return 6;
                    case 1:
                        return 6;
                    case 2:
                        return 2;
                    case 3:
                        return 2;
                    case 4:
                        return 3;
                    default:
                        return 1;
                }
            }

            public String getColumnName(int index) {
                return columnNames[index];
            }

            // Totals are taken from the labels' current text, so updateTotals must have run for
            // the shown rows; column 3 gets the sum, and column 4, the date column, carries the
            // discount.
            public String getTotal(int index) {
                switch (index) {
                    case 0:
                        return LangRoAll.total;
                    case 3:
                        return totalLabel.getText();
                    case 4:
                        return discountLabel.getText();
                    default:
                        return "";
                }
            }

            public String getReportTitle() {
                return NoteReportPanel.this.getName();
            }

            public Hashtable getCriteria() {
                return reportCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object pojo, int order) {
                NoteView note = (NoteView) pojo;
                // A null row yields null for every column.
                if (note == null) {
                    return null;
                }
                switch (order) {
                    case 0:
                        return buildNoteText(note);
                    case 1:
                        return note.getProdus();
                    case 2:
                        return Utils.getString3Decimals(note.getCantitate());
                    case 3:
                        return Utils.getString2Decimals(note.getSuma());
                    case 4:
                        return note.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(note.getData()) : "";
                    default:
                        return null;
                }
            }
        };

        // Renders every row as text in a single column whose header is product|quantity|value.
        textReport = new ReportInterface() {
            public int getColumnCount() {
                return 1;
            }

            public int getColumnSize(int index) {
                return 1;
            }

            public String getColumnName(int index) {
                switch (index) {
                    case 0:
                        return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                    default:
                        return null;
                }
            }

            public String getTotal(int index) {
                // Only column 0 has a total, holding the total and the discount on two lines.
                if (index == 0) {
                    return LangRoAll.total + ": " + totalLabel.getText() + "\n" +
                            LangRoAll.discount + ": " + discountLabel.getText();
                }
                return "";
            }

            public String getReportTitle() {
                return NoteReportPanel.this.getName();
            }

            public Hashtable getCriteria() {
                return reportCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object pojo, int order) {
                NoteView note = (NoteView) pojo;
                if (note == null) {
                    return null;
                }
                // A row with a date starts with a blank line, then a header of the note text, the
                // note total again and the date, then its product line. A row without a date is
                // just "product|quantity|sum".
                if (order == 0) {
                    if (note.getData() != null) {
                        String value = "\n";
                        value = value + buildNoteText(note) + "," + Utils.getString2Decimals(note.getTotalNota()) + "," +
                                Formatters.DATE_AND_TIME_FORMAT.format(note.getData());
                        value += "\n";
                        value = value + note.getProdus() +"|"+
                                Utils.getString3Decimals(note.getCantitate()) + "|"+
                                Utils.getString2Decimals(note.getSuma());
                        return value;
                    }
                    else {
                        return note.getProdus() +"|"+
                                Utils.getString3Decimals(note.getCantitate()) + "|"+
                                Utils.getString2Decimals(note.getSuma());
                    }
                }
                return "";
            }
        };

        // Choosing a shift switches the date selector to a period from the shift's start to its
        // stop; any other selection resets it to today, from start to end of day.
        shiftCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(shiftCombo)) {
                    Shift s = (Shift) shiftCombo.getSelectedItem();
                    dateSelector.selectPeriod();
                    dateSelector.setStartDate(s.getStart());
                    dateSelector.setStopDate(s.getStop());
                }
                else {
                    dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
                    dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
                    dateSelector.selectDay();
                }
            }
        });
    }

    public Comparator getComparatorForColumn(int column) {
        // No column gets a custom comparator.
        return null;
    }

    /**
     * Sums getSuma and getDiscount over all rows. Rows with sums 10 and 5.5 give a total of 15.5,
     * and an empty vector shows 0 for both.
     */
    public void updateTotals(Vector data) {
         float total = 0;
        float discount = 0;
        for (Object aData : data) {
            NoteView note = (NoteView) aData;
            total += note.getSuma();
            discount += note.getDiscount();
        }
        totalLabel.setText(Utils.getString2Decimals(total));
        discountLabel.setText(Utils.getString2Decimals(discount));
    }

    public void exportToXml() {
        String xmlFile = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
        // A null path exports nothing and shows no message.
        if (xmlFile != null) {
                // Uses reportCriteria from the last buildCriteria and the rows held by the
                // inherited tm.
                restLogic.exportOrdersToXml(reportCriteria, tm.getData(), xmlFile);
                DialogUtils.okDialog(this, LangRoAll.operatieExecutata, LangRoAll.succes);
        }
    }

    public boolean showXmlButton() {
        // Always true, so the XML export button is offered for this report.
        return true;
    }
}
