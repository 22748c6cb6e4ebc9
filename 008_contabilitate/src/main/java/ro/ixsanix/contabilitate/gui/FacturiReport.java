/*
 * Shows invoices as a report tab. buildCriteria turns the date range and the optional supplier
 * choice into a query hashtable, and getResult passes it to ContaLogic.getFacturi. The table
 * model, the print interface and the Excel writer each render the resulting FacturiEntry rows in
 * the same five columns. refreshTotalPanel sums the rows' general totals into the footer label,
 * which the print interface reads back for its total cell. doStuff must run after
 * buildCustomParamsPanel and after the inherited table exists, since it fills the supplier combo,
 * attaches a right-click menu to the table and creates the print interface; that menu and the
 * footer buttons delete, edit, reprint, reprocess and export invoices through ContaLogic.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.FacturiEntry;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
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

public class FacturiReport extends AbstractReportPanel implements CleanupRequired {

    /**
     * Singleton taken from ContaLogic.getInstance() in the constructor, used to load suppliers and
     * invoices and for most per-row actions.
     */
    ContaLogic contaLogic;

    /**
     * Supplier filter: created in buildCustomParamsPanel, filled in doStuff, read by buildCriteria
     * and emptied by cleanup.
     */
    private JComboBox furnizorCombo;
    /**
     * Running sum written only by computeTotal, which resets it to zero on each call before
     * adding.
     */
    private float totalValue;
    private JLabel totalLabel;
    /**
     * Callback that receives the full Factura when the edit menu item is chosen; it is assigned
     * only through setAction.
     */
    DoubleClicked doubleClickListener;

    /**
     * Header order shared by the table model, the print interface and the Excel sheet. Index 4 is
     * the total column, which getTotal fills from totalLabel.
     */
    public static final String[] columns = new String[]{"Furnizor", LangRoAll.factura,
            "Nr Nir", LangRoAll.data,
            LangRoAll.total};

    /**
     * Created at the end of doStuff, so printReport and printPreview depend on doStuff having run
     * first.
     */
    private ReportInterface reportInterface;

    /**
     * Human-readable criteria passed to the print and Excel output. It lives as long as the panel,
     * and buildCriteria overwrites the start and stop entries on every run.
     */
    private Hashtable reportCriteria = new Hashtable();

    public FacturiReport() {
        contaLogic = ContaLogic.getInstance();
    }

    /**
     * Builds a fresh query hashtable for each run, holding the raw Date objects under START_KEY
     * and STOP_KEY, and stores their formatted text in reportCriteria for the headers. The
     * supplier id goes under facturi_furnizor_key only when ComboUtils.anythingButAllSelected
     * returns true. In that case the selected item is cast to Client; otherwise the key is left
     * out of the query.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, startDate);
        criteria.put(Constants.STOP_KEY, stopDate);
        reportCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        reportCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        if (ComboUtils.anythingButAllSelected(furnizorCombo)) {
            criteria.put("facturi_furnizor_key", ((Client) furnizorCombo.getSelectedItem()).getId());
        }
        return criteria;
    }

    /**
     * Lays out one row: the label keeps its natural width (weightx 0) and the combo takes the
     * extra horizontal space (weightx 1). This method creates furnizorCombo, so it must run before
     * buildCriteria, doStuff or cleanup use the combo.
     */
    public JPanel buildCustomParamsPanel() {

        JPanel custPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.insets = new Insets(2, 2, 2, 2);
        gridConstraints.gridheight = 1;
        gridConstraints.gridwidth = 1;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 1;
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.gridy = 0;
        gridConstraints.gridx = 0;

        gridConstraints.weightx = 0;
        custPanel.add(new JLabel("Furnizor"), gridConstraints);
        gridConstraints.gridx++;
        gridConstraints.weightx = 1;
        furnizorCombo = new JComboBox();
        custPanel.add(furnizorCombo, gridConstraints);

        return custPanel;
    }


    /**
     * Read-only model over FacturiEntry rows, with every column declared as String. The case order
     * here matches getCellContent and processLine, so reordering columns means changing all three
     * together with the columns array.
     */
    public AbstractTM buildTableModel() {

        AbstractTM returnTm = new AbstractTM(columns, Utils.getStringClass(columns.length),
                new TmInterface() {

                    // Edits are ignored; isCellEditable returns false for every cell anyway.
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }

                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        FacturiEntry row = (FacturiEntry) data.elementAt(rowIndex);

                        switch (columnIndex) {
                            case 0:
                                return row.getFurnizor();
                            case 1:
                                return row.getNrFactura();
                            case 2:
                                return row.getNrNir();
                            case 3:
                                return row.getDataEmiteriiString();
                            case 4:
                                return Utils.getString2Decimals(row.getTotalGeneral());

                            default:
                                return null;
                        }
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }
                });
        return returnTm;
    }

    /**
     * Footer row: a caption, the total label, and two bulk buttons. Both buttons loop over every
     * row currently in data, not over the table selection.
     */
    public JPanel buildTotalPanel() {

        JPanel totalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.insets = new Insets(2, 2, 2, 2);
        gridConstraints.gridheight = 1;
        gridConstraints.gridwidth = 1;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 1;
        gridConstraints.anchor = GridBagConstraints.CENTER;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.gridy = 0;
        gridConstraints.gridx = 0;
        totalPanel.add(new JLabel("Total facturi"), gridConstraints);
        gridConstraints.gridx++;

        totalLabel = new JLabel("");
        totalPanel.add(totalLabel, gridConstraints);
        // Captured so the anonymous listeners can pass this panel as the dialog parent.
        final FacturiReport facturiReport = this;
        gridConstraints.gridx++;

        // Deletes only after two separate confirmations. Each displayed invoice is removed by id,
        // then the model is refreshed from a new getFacturi query with the stored criteria and
        // whatToPrint.
        JButton del = new JButton("Sterge TOATE facturile afisate");
        del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean result = DialogUtils.confirmDialog(facturiReport,
                        "Doriti sa stergeti TOATE facturile afisate", LangRoAll.confirmare);
                if (result) {
                    result = DialogUtils.confirmDialog(facturiReport,
                            "Aceasta operatie este IREVERSIBILA. Sunteti sigur", LangRoAll.confirmare);
                    if (result) {
                        for (int i = 0; i < data.size(); i++) {
                            FacturiEntry fac = (FacturiEntry) data.elementAt(i);
                            ContaLogic.getInstance().deleteFactura(fac.getIdFactura(), facturiReport);
                        }
                        tm.refresh(contaLogic.getFacturi(criteria, whatToPrint));
                    }
                }
            }
        });
        totalPanel.add(del, gridConstraints);
        gridConstraints.gridx++;

        // After a single confirmation, asks ContaLogic to reprocess the stock record for each
        // displayed entry. The table is not reloaded afterwards.
        JButton reprocessFisaStoc = new JButton(LangRoAll.reproceseazaFisaStoc);
        reprocessFisaStoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean result = DialogUtils.confirmDialog(facturiReport,
                        LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare);
                if (result) {
                    for (int i = 0; i < data.size(); i++) {
                        FacturiEntry fac = (FacturiEntry) data.elementAt(i);
                        contaLogic.reprocessFisaStocForNir(fac);
                    }
                }
            }
        });
        totalPanel.add(reprocessFisaStoc, gridConstraints);

        return totalPanel;
    }

    public void setAction(DoubleClicked action) {
        this.doubleClickListener = action;
    }

    /**
     * Serves as the tab title, the printed report title and the Excel sheet name.
     */
    @Override
    public String getName() {
        return "Facturi";
    }

    /**
     * whatToPrint is inherited state, passed unchanged to the query together with the criteria.
     */
    public Vector getResult(Hashtable criteria) {
        return contaLogic.getFacturi(criteria, whatToPrint);
    }

    /**
     * Both print paths use reportInterface, which exists only after doStuff, together with the
     * rows of the last result held in data.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        String send = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(send);
    }

    /**
     * Recomputes the sum from data on every call and shows it with two decimals. getTotal later
     * reads this label text for the printed total row.
     */
    public void refreshTotalPanel() {
        computeTotal(data);
        totalLabel.setText(Utils.getString2Decimals(totalValue));
    }

    /**
     * Writes each entry as one sheet row: four text cells, then the total as a numeric cell rather
     * than the formatted text used in the table. A cell error is logged inside processLine and
     * does not propagate. File and write errors are only logged, and the user is not told.
     */
    public void writeExcel(File exportFile) {
        try {
            ExcelUtils.writeExcel(exportFile, data,
                    new ExcelProcessor() {

                        public void processLine(Object obj, WritableSheet sheet, int wRow) {

                            FacturiEntry row = (FacturiEntry) obj;

                            try {

                                int colNo = 0;

                                sheet.addCell(new Label(colNo++, wRow, row.getFurnizor()));
                                sheet.addCell(new Label(colNo++, wRow, row.getNrFactura()));
                                sheet.addCell(new Label(colNo++, wRow, row.getNrNir()));
                                sheet.addCell(new Label(colNo++, wRow, row.getDataEmiteriiString()));
                                sheet.addCell(new jxl.write.Number(colNo++, wRow, row.getTotalGeneral()));
                            } catch (RowsExceededException e) {
                                Logger.logException(this, e);
                            } catch (WriteException e) {
                                Logger.logException(this, e);
                            }
                        }

                        public String[] getColumns() {
                            return FacturiReport.columns;
                        }

                        public String getSheetName() {
                            return getName();
                        }

                        // No extra header rows are written here; the method returns 0.
                        public int buildHeader(WritableSheet sheet, int wRow) {
                            return 0;
                        }

                        // No total row is added to the sheet.
                        public void buildTotal(WritableSheet sheet, int nrOfColumns, int wRow, int startFirstDataRow) {
                        }
                    }, reportCriteria);
        } catch (WriteException e2) {
            Logger.logException(this, e2);
        } catch (IOException e2) {
            Logger.logException(this, e2);
        }
    }

    /**
     * Replaces the combo items with the suppliers from getFurnizori(-1) and adds a mouse listener
     * to the table. It then creates reportInterface, which the print methods need.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(furnizorCombo, contaLogic.getFurnizori(-1), true);
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                int modifiers = e.getModifiers();
                // the popup opens for any button except the left one
                if ((modifiers & InputEvent.BUTTON1_MASK) == 0) {
                    // rowAtPoint gives -1 when the press is outside every row, and then no menu is
                    // shown.
                    int rowIndex = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
                    if (rowIndex == -1) {
                        return;
                    }
                    // Declared final so the menu listeners below keep the entry that was pressed.
                    final FacturiEntry row = (FacturiEntry) data.elementAt(rowIndex);
                    // A new menu and new listeners are built on each press, each bound to that
                    // row's invoice id.
                    final JPopupMenu menu = new JPopupMenu();
                    JMenuItem reprint = new JMenuItem("Retipareste NIR");
                    JMenuItem export = new JMenuItem("Exporta in excel");
                    JMenuItem delete = new JMenuItem("Sterge factura");
                    JMenuItem edit = new JMenuItem("Modifica factura");
                    JMenuItem exportXml = new JMenuItem("Exporta in xml");
                    JMenuItem exportExcelFormula = new JMenuItem("Exporta in excel cu formule");

                    menu.add(delete);
                    menu.add(edit);
                    menu.add(reprint);
                    menu.add(export);
                    menu.add(exportXml);

                    // The formula export item is offered only when the excelFormule config flag is
                    // true.
                    if (Config.getInstance().getBoolean("excelFormule")) {
                        menu.add(exportExcelFormula);
                    }

                    // Reprints the NIR for this invoice id with the table as parent, then hides
                    // the menu.
                    reprint.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            contaLogic.reprintNir(table,
                                    row.getIdFactura());
                            menu.setVisible(false);

                        }
                    });

                    // The user picks a file and ContaLogic writes the NIR there. A cancelled
                    // dialog writes nothing, but the menu is hidden in both cases.
                    export.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            JFileChooser jfc = new JFileChooser();
                            int res = jfc.showSaveDialog(table);
                            if (res == JFileChooser.APPROVE_OPTION) {
                                File toSave = jfc.getSelectedFile();

                                contaLogic.excelNir(row.getIdFactura(), toSave);
                                DialogUtils.okDialog(table, "Nirul a fost salvat pe disc la " + toSave.getAbsolutePath(), "Nir salvat");
                            }
                            menu.setVisible(false);

                        }
                    });

                    // Deletes after one confirmation, and shows the success dialog only when
                    // deleteFactura returns true. raport() runs afterwards whether or not anything
                    // was deleted.
                    delete.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            boolean ok = DialogUtils.confirmDialog(table, "Stergem factura", LangRoAll.confirmare);
                            if (ok) {
                                ok = ContaLogic.getInstance().deleteFactura(row.getIdFactura(), table);
                                if (ok) {
                                    DialogUtils.okDialog(table, "Operatie efectuata", LangRoAll.succes);
                                }
                            }
                            menu.setVisible(false);

                            raport();
                        }
                    });

                    // Hides the menu first, loads the full Factura by id and hands it to
                    // doubleClickListener, so setAction must have been called before this item is
                    // used.
                    edit.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            menu.setVisible(false);
                            Factura fac = contaLogic.getFacturaById(row.getIdFactura());
                            doubleClickListener.doubleClicked(fac);
                        }
                    });

                    // A null file name means the dialog was cancelled and nothing is exported.
                    // Otherwise the invoice and its NIR, found by the invoice id, are written
                    // together to the chosen XML file.
                    exportXml.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            menu.setVisible(false);
                            String fileName = FileDialog.getSaveDialogLocation(FacturiReport.this,
                                    LangRoAll.alegetiFisierulDestinatie, "xml");
                            if (fileName != null) {
                                Factura fac = contaLogic.getFacturaById(row.getIdFactura());
                                Nir nir = contaLogic.getNirByFacturaId(fac.getId());
                                contaLogic.exportFacturaXml(fileName, fac, nir);
                                DialogUtils.okDialog(table, "Nirul a fost exportat la " + fileName, "Nir exportat");
                            }

                        }
                    });

                    // ContaLogic chooses the file path itself. The message appears only when
                    // Validators.correctString accepts the returned path.
                    exportExcelFormula.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            String filePath = contaLogic.excelNirCuFormule(row.getIdFactura());
                            if (Validators.correctString(filePath)) {
                                DialogUtils.okDialog(table, "Nirul a fost salvat pe disc la " + filePath, "Nir salvat");
                            }
                        }
                    });

                    // Makes the table the invoker and shows the menu at the press point, in the
                    // source component's coordinates.
                    menu.setInvoker(table);
                    menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        // Print adapter: every column has size 1 and the layout is portrait. The total row puts
        // the total caption under column 0 and the footer label text under column 4, and leaves
        // every other column empty.
        reportInterface = new ReportInterface() {

            public int getColumnCount() {
                return FacturiReport.columns.length;
            }

            public int getColumnSize(int columnIndex) {
                return 1;
            }

            public String getColumnName(int columnIndex) {
                return FacturiReport.columns[columnIndex];
            }

            public String getTotal(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return LangRoAll.total;
                    case 4:
                        // Returns the text last set by refreshTotalPanel, so the printed total is
                        // the last computed one.
                        return totalLabel.getText();
                }
                return "";
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return reportCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object rows, int columnIndex) {

                FacturiEntry row = (FacturiEntry) rows;
                switch (columnIndex) {
                    case 0:
                        return row.getFurnizor();
                    case 1:
                        return row.getNrFactura();
                    case 2:
                        return row.getNrNir();
                    case 3:
                        return row.getDataEmiteriiString();
                    case 4:
                        return Utils.getString2Decimals(row.getTotalGeneral());
                }
                return null;
            }
        };
    }

    /**
     * No column comparator is supplied; null is returned for every index.
     */
    public Comparator getComparatorForColumn(int column) {
        return null;
    }

    /**
     * Adds getTotalGeneral of every row to totalValue, starting from zero; an empty vector gives
     * 0. Example: rows with totals 100.5 and 20 give 120.5.
     */
    private void computeTotal(Vector newRows) {
        totalValue = 0;
        Iterator iter = newRows.iterator();
        while (iter.hasNext()) {
            FacturiEntry row = (FacturiEntry) iter.next();
            totalValue += row.getTotalGeneral();
        }
    }

    /**
     * Empties only the supplier combo; the table listener and the loaded data stay as they are.
     */
    public void cleanup() {
        furnizorCombo.removeAllItems();
    }

    /**
     * Exports every loaded entry, not just selected ones, to one XML file. A null name from the
     * save dialog skips the export and the message.
     */
    public void exportToXml() {
        String fileName = FileDialog.getSaveDialogLocation(FacturiReport.this,
                LangRoAll.alegetiFisierulDestinatie, "xml");
        if (fileName != null) {
            contaLogic.exportFacturiToXml(data, fileName);
            DialogUtils.okDialog(FacturiReport.this, "Nirurile au fost exportate la " + fileName, "Niruri exportate");
        }
    }

    public boolean showXmlButton() {
        return true;
    }
}
