/*
 * Report tab of VanzareNedescarcata rows, each holding a section, a product and a quantity, loaded
 * by RestLogic's getVanzariNedescarcate for a start/stop date range. The same three fields are
 * rendered in three places: the table model, the ReportInterface that PrintLogic uses for printing
 * and PDF preview, and the Excel sheet written through ExcelUtils. doStuff must run before
 * printing, because it creates that ReportInterface. doStuff also attaches the table listener that
 * opens a details dialog for the pressed row.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class VanzariNedescarcateReport extends AbstractReportPanel implements CleanupRequired {
    /**
     * The order section, product, quantity matches the case indexes in the table model, the print
     * interface and the Excel writer, so reordering it means changing all three.
     */
    public static final String[] columns = new String[] {
        LangRoAll.sectie,
        LangRoAll.produs,
        LangRoAll.cantitate
    };
    /**
     * Handed to the Excel writer and returned by the print interface's getCriteria; this class
     * puts no entries into it.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * Null until doStuff runs; printReport and printPreview both pass it to PrintLogic.
     */
    private ReportInterface reportInterface;

    @Override
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        // Only the date range goes into the criteria, since this report has no custom parameter
        // panel.
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        return result;
    }

    @Override
    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    @Override
    public void printPreview() {
        // Builds a PDF from data, using reportInterface for column names and cell text, then
        // previews the returned file.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    @Override
    public Vector getResult(Hashtable criteria) {
        return RestLogic.getInstance().getVanzariNedescarcate(criteria);
    }

    @Override
    public void writeExcel(File reportFile) {
        try {
            // Failures while writing or saving the whole file are only logged; the user sees no
            // dialog.
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {
                    // The row argument serves as the index into data, and the o argument is
                    // ignored.
                    VanzareNedescarcata sqv = (VanzareNedescarcata) data.elementAt(row);
                    try {
                        Label label = new Label(0, row, sqv.getSectie());
                        sheet.addCell(label);

                        label = new Label(1, row, sqv.getProdus());
                        sheet.addCell(label);
                        // The quantity is written as a numeric cell, unlike the three-decimal text
                        // shown in the table, so the sheet can calculate with it.
                        sheet.addCell(new jxl.write.Number(2, row, sqv.getCantitate()));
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
                    return getName();
                }

                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
                    // not needed here
                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String getName() {
        return "Vanzari nedescarcate";
    }

    @Override
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
            new TmInterface() {
                public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {}

                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return false;
                }

                public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                    VanzareNedescarcata s = (VanzareNedescarcata) data.elementAt(rowIndex);
                    switch (columnIndex) {
                        case 0:
                            return s.getSectie();
                        case 1:
                            return s.getProdus();
                        case 2:
                            // Text form of the quantity for display; the Excel export keeps the
                            // raw number.
                            return Utils.getString3Decimals(s.getCantitate());
                        default:
                            // An out-of-range column yields null rather than an exception.
                            return null;
                    }
                }
            });
        return tm;
    }

    @Override
    public JPanel buildTotalPanel() {
        return null;
    }

    @Override
    public JPanel buildCustomParamsPanel() {
        return null;
    }

    @Override
    public void refreshTotalPanel() {

    }

    @Override
    public void doStuff() {
        // Built here rather than at construction, so calling printReport or printPreview before
        // doStuff passes null to PrintLogic.
        reportInterface = new ReportInterface() {
            @Override
            public int getColumnCount() {
                return columns.length;
            }

            @Override
            public int getColumnSize(int column) {
                // Every column reports the same size value of 1.
                return 1;
            }

            @Override
            public String getColumnName(int column) {
                return columns[column];
            }

            @Override
            public String getTotal(int column) {
                // Each column's total is an empty string, since this report has no totals.
                return "";
            }

            @Override
            public String getReportTitle() {
                return getName();
            }

            @Override
            public Hashtable getCriteria() {
                // Returns the live printCriteria table, not a copy.
                return printCriteria;
            }

            @Override
            public boolean isLandscape() {
                // Reports always use portrait layout.
                return false;
            }

            @Override
            public String getCellContent(Object row, int column) {
                VanzareNedescarcata sqv = (VanzareNedescarcata) row;
                switch (column) {
                    case 0:
                        return sqv.getSectie();
                    case 1:
                        return sqv.getProdus();
                    case 2:
                        return Utils.getString3Decimals(sqv.getCantitate());
                    default:
                        return null;
                }

            }
        };
        // A press with any mouse button on a row opens the details popup.
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {

            }

            public void mouseEntered(MouseEvent e) {

            }

            public void mouseExited(MouseEvent e) {

            }

            public void mousePressed(MouseEvent e) {
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                int selRow = t.rowAtPoint(p);
                // Presses below the last row give -1 and are ignored.
                if(selRow == -1) {
                    return;
                }
                
                // Captured as final so the menu action uses the row that was pressed, even if the
                // selection changes later.
                final VanzareNedescarcata doc = (VanzareNedescarcata) tm.getData().get(selRow);

                final JPopupMenu popup = new JPopupMenu();
                final JMenuItem detalii = new JMenuItem(LangRoAll.detalii);
                popup.add(detalii);
                popup.setInvoker(table);
                detalii.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // The details view receives the product and section ids; the names are
                        // used only in the dialog title.
                        DetaliiVanzareNedescarcata dia = new DetaliiVanzareNedescarcata(doc.getIdProduct(), doc.getIdSectie());
                        dia.doStuff();
                        JDialog dialog = DialogUtils.getJDialog(dia, GuiUtils.currentFrame, "Nedescarcate " + doc.getSectie() + " - " + doc.getProdus(), 1.1);
                        dialog.setVisible(true);
                        popup.setVisible(false);
                    }
                });
                // Shown at the press point, relative to the component that received the event.
                popup.show(e.getComponent(), e.getX(), e.getY());

            }

            public void mouseReleased(MouseEvent e) {

            }
        });

    }

    @Override
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    public void cleanup() {
        // nothing to do
    }
}
