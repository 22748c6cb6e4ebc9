/*
 * Shows a report of supplier invoices (one FacturiEntry per row) for a date range, filtered by
 * supplier and optionally by own company and order type, and lets the user total, print, export,
 * delete, reprocess stock for or edit the listed invoices. buildCriteria turns the filter combos
 * into the query map and also fills printCriteria, the readable filter summary later handed to the
 * Excel writer and the print interface. The combos are created in buildCustomParamsPanel and the
 * total label in buildTotalPanel, and doStuff later fills the combos, adds the table popup and
 * builds reportInterface. printReport and printPreview depend on doStuff having run, and
 * refreshTotalPanel depends on buildTotalPanel. The panel's data, tm, table, criteria and
 * whatToPrint fields are inherited and are read directly by most handlers here.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.FacturiEntry;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Report panel for supplier invoices; its cleanup only empties the supplier combo.
 */
public class FacturiReport extends AbstractReportPanel implements CleanupRequired {
    /**
     * ContaLogic singleton taken once in the constructor and used for queries and per-invoice
     * actions; some handlers call ContaLogic.getInstance() again instead of using this field.
     */
    private ContaLogic logic;

    /**
     * Supplier filter, created in buildCustomParamsPanel and refilled in doStuff and whenever
     * client data changes.
     */
    private JComboBox furnizoriCombo;
    /**
     * Own-company filter; always created but only placed on the panel when multiple companies are
     * enabled.
     */
    private JComboBox societati;
    /**
     * Order type filter; buildCriteria reads its selection even when the combo is not placed on
     * the panel.
     */
    private JComboBox tipComanda;

    /**
     * Sum of getTotalGeneral over the current rows, rebuilt from zero by computeTotals on each
     * refresh.
     */
    private double totalFacturi;
    /**
     * Shows the formatted total; reportInterface also reads its text for the printed total row.
     */
    private JLabel totalFactLabel;

    /**
     * Callback used by the "Modifica factura" menu item; it must be set through setAction before
     * that item is used.
     */
    private DoubleClicked action;

    /**
     * Column order shared by the table model and the print interface: supplier, invoice number,
     * NIR number, date, total.
     */
    public static final String[] columns = new String[]{"Furnizor", LangRoAll.factura, "Nr Nir", LangRoAll.data, LangRoAll.total};
    /**
     * Built in doStuff, so it stays null until doStuff has run.
     */
    private ReportInterface reportInterface;

    /**
     * Readable label-to-text map kept across runs; buildCriteria overwrites the start and stop
     * entries and clears the company entry on each call, and supplier or order type are never
     * added to it.
     */
    private Hashtable printCriteria = new Hashtable();

    public FacturiReport() {
        logic = ContaLogic.getInstance();
    }

    /**
     * Builds the query map from the given dates and the selected filters, and refreshes
     * printCriteria as a side effect. For example, choosing the supplier with id 7 adds
     * "facturi_furnizor_key" mapped to 7. If only the "all" entry is selected in every combo, the
     * map holds just the two dates.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));


        // Only a real supplier selection adds a filter; the selected item is cast to Client and
        // only its id is passed on.
        if (ComboUtils.anythingButAllSelected(furnizoriCombo)) {
            Client f = (Client) furnizoriCombo.getSelectedItem();
            result.put("facturi_furnizor_key", f.getId());
        }

        // Removed before the conditional put below so that a company chosen on an earlier run does
        // not stay in the printed criteria.
        printCriteria.remove("Societate");
        // Unlike the supplier, the company filter carries the whole ClientPersJuridica object, and
        // it is applied only while multiple companies are enabled.
        if (FacturiLogic.getInstance().isMultipleSocietatiEnabled() && ComboUtils.anythingButAllSelected(societati)) {
            ClientPersJuridica societate = (ClientPersJuridica) societati.getSelectedItem();
            result.put("Societate", societate);
            printCriteria.put("Societate", societate.getCompanyName());
        }
        // The order type is passed as the selected COMANDA_TYPE value itself.
        if (ComboUtils.anythingButAllSelected(tipComanda)) {
            StockLogic.COMANDA_TYPE c = (StockLogic.COMANDA_TYPE) tipComanda.getSelectedItem();
            result.put("Comanda Type", c);
        }

        return result;
    }

    /**
     * Lays out one label-and-combo pair per grid row. Labels get weightx 0 and combos weightx 1,
     * so the combos take the extra width. With both features on, Societatea is on row 0, Furnizor
     * on row 1 and Tip Comanda on row 2; with both off, only Furnizor appears, on row 0.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Created whether or not it is shown, so that doStuff and buildCriteria can still use it.
        societati = new JComboBox();

        c.gridy = 0;
        c.gridx = 0;
        if (FacturiLogic.getInstance().isMultipleSocietatiEnabled()) {
            c.weightx = 0.0;
            result.add(new JLabel("Societatea"), c);
            c.gridx++;
            c.weightx = 1.0;
            result.add(societati, c);

            // Moves the supplier row down only when the company row was added above it.
            c.gridy++;
            c.gridx = 0;
        }
        c.weightx = 0.0;
        result.add(new JLabel("Furnizor"), c);
        c.gridx++;

        furnizoriCombo = new JComboBox();

        c.weightx = 1.0;
        result.add(furnizoriCombo, c);

        // Created unconditionally for the same reason as societati, even when the order type row
        // is hidden.
        tipComanda = new JComboBox();

        if (VpConfig.getInstance().futureStocksEnabled) {
            c.gridy++;
            c.gridx = 0;
            c.weightx = 0.0;
            result.add(new JLabel("Tip Comanda"), c);
            c.gridx++;

            c.weightx = 1.0;
            result.add(tipComanda, c);
        }
        return result;
    }

    /**
     * Read-only table model whose rows are the FacturiEntry objects in the data vector. Every
     * column is declared as String, and setValueAt does nothing.
     */
    public AbstractTM buildTableModel() {
        AbstractTM model = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                FacturiEntry fe = (FacturiEntry) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return fe.getFurnizor();
                    case 1:
                        return fe.getNrFactura();
                    case 2:
                        return fe.getNrNir();
                    case 3:
                        return fe.getDataEmiteriiString();
                    case 4:
                        // Shown as formatted text; numeric ordering for this column comes from
                        // total_sorter, which compares the underlying double.
                        return Utils.getString2Decimals(fe.getTotalGeneral());
                    default:
                        return null;
                }
            }
        });
        return model;
    }

    /**
     * Builds one row holding the total label, then the delete-all, reprocess and export buttons,
     * each in the next grid column.
     */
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
        result.add(new JLabel("Total facturi"), c);
        c.gridx++;

        totalFactLabel = new JLabel("");
        result.add(totalFactLabel, c);

        // Kept so the anonymous listeners can use this panel as the parent of their dialogs.
        final JComponent parent = this;
        c.gridx++;
        JButton sterge = new JButton("Sterge TOATE facturile afisate");
        sterge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Two confirmations are needed before anything is deleted.
                if (DialogUtils.confirmDialog(parent, "Doriti sa stergeti TOATE facturile afisate", LangRoAll.confirmare)) {
                    if (DialogUtils.confirmDialog(parent, "Aceasta operatie este IREVERSIBILA. Sunteti sigur", LangRoAll.confirmare)) {
                        // Deletes each displayed invoice by id; the boolean returned by
                        // deleteFactura is not checked here.
                        for (int i = 0; i < data.size(); i++) {
                            FacturiEntry nv = (FacturiEntry) data.elementAt(i);
                            ContaLogic.getInstance().deleteFactura(nv.getIdFactura(), parent);
                        }
                        // Runs only after the loop, so data does not change while it is being
                        // iterated; the table is then reloaded with the current criteria.
                        tm.refresh(logic.getFacturi(criteria, whatToPrint));
                    }
                }
            }
        });
        result.add(sterge, c);

        c.gridx++;
        final JButton reproceseazaFisaStoc = new JButton(LangRoAll.reproceseazaFisaStoc);
        reproceseazaFisaStoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Reprocesses the stock records for every displayed row once confirmed; the table
                // is not reloaded afterwards.
                if (DialogUtils.confirmDialog(parent, LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare)) {
                    for (int i = 0; i < data.size(); i++) {
                        FacturiEntry nv = (FacturiEntry) data.elementAt(i);
                        logic.reprocessFisaStocForNir(nv);
                    }

                }
            }
        });
        result.add(reproceseazaFisaStoc, c);

        c.gridx++;
        final JButton export = new JButton("Export");
        // Opens on mouse press rather than through an action listener, so the menu appears at the
        // pointer; a new popup with two items is built on every press.
        export.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                final JPopupMenu menu = new JPopupMenu();
                JMenuItem exportWinmentor = new JMenuItem("Export WinMentor");
                exportWinmentor.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        if (DialogUtils.confirmDialog(parent, "Exportam datele pentru WinMentor", LangRoAll.confirmare)) {
                            // Exports every displayed row; a null directory means the export
                            // failed.
                            String saveDir = WinmentorExportLogic.getInstance().exportDateWinMentorFacturiReport(parent, data);
                            if (saveDir != null) {
                                DialogUtils.okDialog(parent, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
                            } else {
                                DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
                            }
                        }
                    }
                });
                menu.add(exportWinmentor);

                JMenuItem exportDeverJSON = new JMenuItem("Export Dever");
                exportDeverJSON.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (DialogUtils.confirmDialog(parent, "Exportam factura in format JSON", LangRoAll.confirmare)) {
                            // When the criteria hold no start date, nothing is exported and no
                            // message is shown; when a start date is present, the stop date is
                            // expected as well.
                            if (criteria.get(Constants.START_KEY) != null) {
                                Date oDate1 = (Date) criteria.get(Constants.START_KEY);
                                // The pattern gives day-month-year joined by hyphens, then the
                                // hour in 24-hour form and the minutes.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                String date1String = formatter.format(oDate1);
                                Date oDate2 = (Date) criteria.get(Constants.STOP_KEY);
                                String date2String = formatter.format(oDate2);

                                // Sends the model's current data along with the formatted range; a
                                // false return leads to the error dialog.
                                boolean b = ContaLogic.getInstance().exportFacturaNirToJSON(tm.getData(), date1String, date2String);
                                if (b) {
                                    DialogUtils.okDialog(parent, "Exportul a fost efectuat", LangRoAll.succes);
                                } else {
                                    DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
                                }
                            }
                        }
                    }
                });
                menu.add(exportDeverJSON);
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        });
        result.add(export, c);

        return result;
    }
     
    public void setAction(DoubleClicked action) {
        this.action = action;
    }

    public String getName() {
        return "Facturi";
    }

    /**
     * Runs the query with the criteria map from buildCriteria and the inherited whatToPrint
     * setting.
     */
    @Override
    public Vector getResult(Hashtable criteria) {
        return logic.getFacturi(criteria, whatToPrint);
    }

    /**
     * Uses reportInterface, so doStuff must have run first.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        // Renders the rows to a PDF through reportInterface and then previews that file.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    /**
     * Recomputes the sum and then shows it with two decimals; for example, rows totalling 100.5
     * and 19.5 give 120.0, which the label shows with two decimals.
     */
    public void refreshTotalPanel() {
        computeTotals(data);
        totalFactLabel.setText(Utils.getString2Decimals(totalFacturi));
    }

    /**
     * Writes one sheet named after the report, using the shared columns as headers and
     * printCriteria as the filter summary. If a cell write fails, the error is logged, the rest of
     * that row is skipped and the remaining rows are still written. Outer write or I/O failures
     * are only logged and no dialog is shown.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

                public void processLine(Object o, WritableSheet sheet, int row) {
                    // Cells are written in the order supplier, NIR number, invoice number, date
                    // text, total.
                    FacturiEntry entry = (FacturiEntry) o;
                    try {
                        int column = 0;
                        jxl.write.Label label = new jxl.write.Label(column, row, entry.getFurnizor());
                        sheet.addCell(label);
                        column++;

                        label = new jxl.write.Label(column, row, entry.getNrNir());
                        sheet.addCell(label);
                        column++;

                        label = new jxl.write.Label(column, row, entry.getNrFactura());
                        sheet.addCell(label);
                        column++;

                        label = new jxl.write.Label(column, row, entry.getDataEmiteriiString());
                        sheet.addCell(label);
                        column++;

                        // The total is written as a numeric cell rather than text, so the
                        // spreadsheet can compute with it.
                        sheet.addCell(new jxl.write.Number(column, row, entry.getTotalGeneral()));
                        column++;

                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return columns;
                }

                public String getSheetName() {
                    return FacturiReport.this.getName();
                }

                // Adds nothing of its own above the table and returns 0.
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                // Left empty, so the sheet has no total row.
                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Fills the combos created in buildCustomParamsPanel, adds the per-row popup to the table,
     * builds reportInterface and registers for client changes. It must run after
     * buildCustomParamsPanel, and before printing and before the total row is printed.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(furnizoriCombo, logic.getFurnizori(-1), true);
        ComboUtils.replaceItemsForCombo(tipComanda, StockLogic.getComandaTypeCollection(), true);
        ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());

        final JComponent parent = this;
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            // Presses with the left button are ignored, so the menu opens only for other buttons.
            public void mousePressed(MouseEvent e) {
                int modifiers = e.getModifiers();
                if ((modifiers & MouseEvent.BUTTON1_MASK) > 0) {
                    return;
                }

                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();

                // rowAtPoint gives -1 when the press is below the last row, and in that case no
                // menu appears.
                int selRow = t.rowAtPoint(p);
                if (selRow == -1) {
                    return;
                }

                // Final so that each menu handler below acts on the row that was pressed.
                final FacturiEntry fe = (FacturiEntry) data.elementAt(selRow);
                final JPopupMenu popup = new JPopupMenu();

                JMenuItem reprint = new JMenuItem("Retipareste NIR");
                JMenuItem excel = new JMenuItem("Exporta in excel");
                JMenuItem delete = new JMenuItem("Sterge factura");
                JMenuItem modifica = new JMenuItem("Modifica factura");
                JMenuItem exportXml = new JMenuItem("Exporta in xml");
                JMenuItem excelFormule = new JMenuItem("Exporta in excel cu formule");
                JMenuItem exportWinmentor = new JMenuItem("Exporta in Winmentor");

                popup.add(delete);
                popup.add(modifica);
                popup.add(reprint);
                popup.add(excel);
                popup.add(exportXml);
                popup.add(exportWinmentor);

                // The formulas item is shown only when the excelFormule setting is true, though
                // its handler is attached either way.
                if (Config.getInstance().getBoolean("excelFormule")) {
                    popup.add(excelFormule);
                }

                reprint.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Starts from the configured company name and switches to the invoice's
                        // own company when its id is positive, for example id 3 uses the name of
                        // company 3.
                        String societate = Config.getInstance().getString("societate");
                        if (fe.getIdSocietate() > 0) {
                            ClientPersJuridica cpj = ClientLogic.getInstance().getPersJuridicaById(fe.getIdSocietate());
                            societate = cpj.getCompanyName();
                        }
                        logic.reprintNir(FacturiReport.this.table, fe.getIdFactura(), societate);
                        popup.setVisible(false);
                    }
                });

                excel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The NIR is written only when the save dialog is approved, and the
                        // confirmation that follows does not depend on a result from excelNir.
                        JFileChooser fileChooser = new JFileChooser();
                        int retValue = fileChooser.showSaveDialog(FacturiReport.this.table);
                        if (retValue == JFileChooser.APPROVE_OPTION) {
                            File reportFile = fileChooser.getSelectedFile();
                            logic.excelNir(fe.getIdFactura(), reportFile);
                            DialogUtils.okDialog(FacturiReport.this.table, "Nirul a fost salvat pe disc la " + reportFile.getAbsolutePath(), "Nir salvat");
                        }
                        popup.setVisible(false);
                    }
                });

                delete.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (DialogUtils.confirmDialog(FacturiReport.this.table, "Stergem factura", LangRoAll.confirmare)) {
                            // The success dialog appears only when deleteFactura returns true.
                            if (ContaLogic.getInstance().deleteFactura(fe.getIdFactura(), FacturiReport.this.table)) {
                                DialogUtils.okDialog(FacturiReport.this.table, "Operatie efectuata", LangRoAll.succes);
                            }
                        }
                        popup.setVisible(false);
                        // Reruns the report even when the user declined the deletion.
                        raport();
                    }
                });

                modifica.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        // Loads the full invoice by id and hands it to the action callback, which
                        // must already be set.
                        Factura f = logic.getFacturaById(fe.getIdFactura());
                        action.doubleClicked(f);
                    }
                });

                exportXml.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        String inputFile = FileDialog.getSaveDialogLocation(parent, LangRoAll.alegetiFisierulDestinatie, "xml");
                        if (inputFile != null) {
                            // The NIR is looked up by the id of the invoice just loaded, and both
                            // are exported to the chosen file.
                            Factura f = logic.getFacturaById(fe.getIdFactura());
                            Nir n = logic.getNirByFacturaId(f.getId());
                            logic.exportFacturaXml(inputFile, f, n);
                            DialogUtils.okDialog(FacturiReport.this.table, "Nirul a fost exportat la " + inputFile, "Nir exportat");
                        }
                    }
                });

                excelFormule.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        String file = logic.excelNirCuFormule(fe.getIdFactura());
                        // The confirmation appears only when the returned path passes
                        // Validators.correctString.
                        if (Validators.correctString(file)) {
                            DialogUtils.okDialog(FacturiReport.this.table, "Nirul a fost salvat pe disc la " + file, "Nir salvat");
                        }
                    }
                });

                exportWinmentor.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (DialogUtils.confirmDialog(parent, "Exportam factura in WinMentor", LangRoAll.confirmare)) {
                            // This local vector shadows the panel's data, so only the pressed row
                            // is exported.
                            Vector<FacturiEntry> data = new Vector<FacturiEntry>();
                            data.add(fe);
                            String saveDir = WinmentorExportLogic.getInstance().exportDateWinMentorFacturiReport(parent, data);
                            if (saveDir != null) {
                                DialogUtils.okDialog(parent, "Factura a fost salvata la " + saveDir, LangRoAll.succes);
                            } else {
                                DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
                            }
                        }
                    }
                });

                // The table is set as the invoker before the popup is shown at the press point.
                popup.setInvoker(FacturiReport.this.table);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        // Print layout with five equal-width portrait columns whose cells match the table model
        // and whose criteria come from printCriteria.
        reportInterface = new ReportInterface() {

            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // The total row has the total caption under column 0, the current label text under
            // column 4 and empty cells elsewhere.
            public String getTotal(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.total;
                    case 4:
                        // Returns whatever text refreshTotalPanel last set, so the printed total
                        // follows the most recent refresh.
                        return totalFactLabel.getText();
                    default:
                        return "";
                }
            }

            public String getReportTitle() {
                return FacturiReport.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object row, int column) {
                FacturiEntry fe = (FacturiEntry) row;
                switch (column) {
                    case 0:
                        return fe.getFurnizor();
                    case 1:
                        return fe.getNrFactura();
                    case 2:
                        return fe.getNrNir();
                    case 3:
                        return fe.getDataEmiteriiString();
                    case 4:
                        return Utils.getString2Decimals(fe.getTotalGeneral());
                    default:
                        return null;
                }
            }
        };

        // When client data changes, the supplier and company combos are refilled; the order type
        // list is not refilled here.
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(furnizoriCombo, logic.getFurnizori(-1), true);
                ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());
            }

            public String getName() {
                return "FacturiReport_persJuridica";
            }
        }, 42);
    }

    /**
     * Maps each visible column to a comparator over the raw FacturiEntry values; any other index
     * gives null.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return client_sorter;
            case 1:
                return serie_numar_sorter;
            case 2:
                return nir_numar_sorter;
            case 3:
                return date_sorter;
            case 4:
                return total_sorter;
            default:
                return null;
        }
    }


    /**
     * Starts from zero on every call, so an empty vector gives a total of 0.
     */
    private void computeTotals(Vector items) {
        totalFacturi = 0;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            FacturiEntry element = (FacturiEntry) iter.next();
            totalFacturi = totalFacturi + element.getTotalGeneral();
        }
    }

    public void cleanup() {
        furnizoriCombo.removeAllItems();
    }

    /**
     * Exports every displayed row to the chosen file; cancelling the dialog returns null and
     * nothing is written.
     */
    public void exportToXml() {
        String inputFile = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
        if (inputFile != null) {
            logic.exportFacturiToXml(data, inputFile);
            DialogUtils.okDialog(FacturiReport.this, "Nirurile au fost exportate la " + inputFile, "Niruri exportate");
        }
    }

    public boolean showXmlButton() {
        return true;
    }

    /**
     * Compares the totals as doubles, so 9.5 sorts before 10.0, whereas the formatted text "9.50"
     * would sort after "10.00".
     */
    private static Comparator total_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            FacturiEntry item1 = (FacturiEntry) o1;
            FacturiEntry item2 = (FacturiEntry) o2;
            return Double.compare(item1.getTotalGeneral(), item2.getTotalGeneral());
        }
    };

    /**
     * Returns -1 when the first issue date is earlier, 1 when it is later, and 0 for equal
     * instants.
     */
    private static Comparator date_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            FacturiEntry item1 = (FacturiEntry) o1;
            FacturiEntry item2 = (FacturiEntry) o2;
            if (item1.getDataEmiterii().before(item2.getDataEmiterii())) {
                return -1;
            }
            return item1.getDataEmiterii().after(item2.getDataEmiterii()) ? 1 : 0;
        }
    };

    /**
     * Orders supplier names alphabetically, ignoring case.
     */
    private static Comparator client_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            FacturiEntry item1 = (FacturiEntry) o1;
            FacturiEntry item2 = (FacturiEntry) o2;
            return item1.getFurnizor().compareToIgnoreCase(item2.getFurnizor());
        }
    };

    /**
     * Invoice numbers are compared as text, ignoring case, so "10" sorts before "9".
     */
    private static Comparator serie_numar_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            FacturiEntry item1 = (FacturiEntry) o1;
            FacturiEntry item2 = (FacturiEntry) o2;
            return item1.getNrFactura().compareToIgnoreCase(item2.getNrFactura());
        }
    };

    /**
     * NIR numbers are also compared as text, ignoring case, with the same effect on numbers of
     * different length.
     */
    private static Comparator nir_numar_sorter = new Comparator() {
        public int compare(Object o1, Object o2) {
            FacturiEntry item1 = (FacturiEntry) o1;
            FacturiEntry item2 = (FacturiEntry) o2;
            return item1.getNrNir().compareToIgnoreCase(item2.getNrNir());
        }
    };

}
