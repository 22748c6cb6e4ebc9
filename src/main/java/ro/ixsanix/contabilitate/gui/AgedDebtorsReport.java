/*
 * Builds an aged-debtors report tab with one row per client, holding amounts split into age
 * buckets (0-30 up to over 180), a total, and optionally VAT plus one amount per main category.
 * The column headers are fixed once, in a static block, from configuration. The same
 * column-to-value mapping is repeated in the on-screen table model, the Excel writer and the print
 * interface, so all three must change together. buildCustomParamsPanel creates the collection-mode
 * combo and doStuff fills it and builds the print interface. buildCriteria reads the combo to
 * produce both the criteria passed to getResult and the printCriteria map shown in prints and the
 * Excel export.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AgedDebtorsReport extends AbstractReportPanel
{
    /**
     * Built only in doStuff; printPreview and printReport pass it to PrintLogic, so they need
     * doStuff to have run first.
     */
    private ReportInterface reportInterface;
    /**
     * Human-readable criteria shown on prints and in the Excel export; buildCriteria rewrites the
     * same two keys on each run, so the map always describes the last query built.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * Created by buildCustomParamsPanel and filled by doStuff; buildCriteria reads its selection.
     */
    private JComboBox tipCombo;

    /**
     * Header array shared by the table model, the Excel export and the print interface; its length
     * decides how many category columns each of them emits.
     */
    public static java.lang.String[] columns;
    static
    {
        Vector categories = NomeclaturaLogic.getInstance().getCategoriiPrincipale();
        // Column 0 is the client, 1 to 6 are the age buckets and 7 is the total.
        int columnSize = 8; // cele 8 coloane de baza
        if (Config.getInstance().getBoolean("agedDebtorsShowCategories"))
        {
            // Adds one VAT column at index 8 plus one column per main category from index 9; with
            // 3 categories the array holds 8 + 1 + 3 = 12 entries.
            columnSize += 1 + categories.size();
        }
        columns = new String[columnSize];
        columns[0] = LangRoAll.client;
        columns[1] = "0-30";
        columns[2] = "31-60";
        columns[3] = "61-90";
        columns[4] = "91-120";
        columns[5] = "121-180";
        columns[6] = "> 180";
        columns[7] = LangRoAll.total;

        if (Config.getInstance().getBoolean("agedDebtorsShowCategories"))
        {
            columns[8] = LangRoAll.tva;
            for (int i = 0; i < categories.size(); i++)
            {
                Categorie categorie = (Categorie)categories.elementAt(i);
                // Category i lands at column i+9, which the value lookups reverse with
                // getValue(column-9).
                columns[i+9] = categorie.getName();
            }
        }
    }

    public AgedDebtorsReport()
    {
    }

    public Hashtable buildCriteria(Date startDate, Date stopDate)
    {
        Hashtable result = new Hashtable();
        // Moving forward one day and back one millisecond turns a stop date of midnight on the
        // 10th into 23:59:59.999 on the 10th, so that whole day is included.
        stopDate = DateUtils.advanceOneDay(stopDate);
        stopDate = DateUtils.addMillisToDate(stopDate, -1L);
        // Only the adjusted stop date and the collection mode go into the criteria; startDate does
        // not enter them.
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put("Facturat pana la",Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // A selection must exist here, since the next line calls equalsIgnoreCase on it.
        String tip = (String)tipCombo.getSelectedItem();
        // In "pana la data" mode collections are shown as counted up to the same stop date; for
        // the other item ("la zi") the printed collection limit is the current moment.
        if (tip.equalsIgnoreCase("pana la data"))
        {
            printCriteria.put("Colectat pana la",Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        }
        else
        {
            printCriteria.put("Colectat pana la",Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date()));
        }

        // The raw combo text is passed under the key "Colectat", so the item strings added in
        // doStuff and the comparison above must stay in step.
        result.put("Colectat", tip);
        return result;
    }

    /**
     * Lays out one row holding a label and the collection-mode combo; it creates tipCombo, so it
     * must run before doStuff adds the items.
     */
    public JPanel buildCustomParamsPanel()
    {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel("Colectat"), c);
        c.gridx++;
        tipCombo = new JComboBox();
        result.add(tipCombo, c);
        return result;
    }

    /**
     * Creates the on-screen model over the inherited data vector and keeps it in the inherited tm
     * field; cells are read-only and setValueAt ignores edits.
     */
    public AbstractTM buildTableModel()
    {
        tm = new AbstractTM(columns,
                            Utils.getStringClass(4),
                            new TmInterface()
            {
                public Object getValueAt(int rowIndex, int columnIndex, Vector data)
                {
                    // Each row in data is cast to AgedDebtorsEntry, matching what getResult
                    // returns.
                    AgedDebtorsEntry fe = (AgedDebtorsEntry) data.elementAt(rowIndex);
                    switch (columnIndex)
                    {
                        case 0:
                        {
                            return fe.getClient();
                        }
                        case 1:
                        {
                            // Amounts are shown as text formatted to two decimals.
                            return Utils.getString2Decimals(fe.get_0_30());
                        }
                        case 2:
                        {
                            return Utils.getString2Decimals(fe.get_31_60());
                        }
                        case 3:
                        {
                            return Utils.getString2Decimals(fe.get_61_90());
                        }
                        case 4:
                        {
                            return Utils.getString2Decimals(fe.get_91_120());
                        }
                        case 5:
                        {
                            return Utils.getString2Decimals(fe.get_121_180());
                        }
                        case 6:
                        {
                            return Utils.getString2Decimals(fe.getOver180());
                        }
                        case 7:
                        {
                            return Utils.getString2Decimals(fe.getTotal());
                        }
                        case 8:
                        {
                            return Utils.getString2Decimals(fe.getTva());
                        }
                        default:
                        {
                            // Columns from 9 map to category values, so column 11 reads
                            // getValue(2); these indexes only exist when the category columns were
                            // added to columns.
                            return Utils.getString2Decimals(fe.getValue(columnIndex-9));
                        }
                    }
                }

                public boolean isCellEditable(int rowIndex, int columnIndex)
                {
                    return false;
                }

                public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
                {
                }
            });
        return tm;
    }

    public JPanel buildTotalPanel()
    {
        // Returning null means no totals panel, and refreshTotalPanel has nothing to update.
        return null;
    }

    public String getName()
    {
        // Used as the tab title in the financial panel, as the print title and as the Excel sheet
        // name.
        return "Aged Debtors";
    }

    public Vector getResult(Hashtable criteria)
    {
        // Every renderer in this class casts the returned rows to AgedDebtorsEntry.
        return ContaLogic.getInstance().getAgedDebtorsReport(criteria);
    }

    public void printPreview()
    {
        // Builds a PDF from the current data through reportInterface, then opens its preview.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport()
    {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public Comparator getComparatorForColumn(int columnIndex)
    {
        return null;
    }

    public void refreshTotalPanel()
    {
    }

    public DateSelectorInterface getDateSelector()
    {
        return new SimpleDateSelector();
    }

    public void writeExcel(File reportFile)
    {
        try
        {
            // Writes one sheet row per entry and passes printCriteria along with the rows; write
            // and I/O failures are only logged.
            ExcelUtils.writeExcel(reportFile,
                                  data,
                                  new ExcelProcessor()
            {
                public void processLine(Object o, WritableSheet sheet, int row)
                {
                    AgedDebtorsEntry fe = (AgedDebtorsEntry)o;
                    try
                    {
                        // Cells follow the order of columns: a text label for the client, then
                        // numbers for the buckets, total and VAT.
                        int column = 0;
                        Label label = new Label(column, row, fe.getClient());
                        sheet.addCell(label);
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.get_0_30()));
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.get_31_60()));
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.get_61_90()));
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.get_91_120()));
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.get_121_180()));
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.getOver180()));
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.getTotal()));
                        column ++;
                        sheet.addCell(new jxl.write.Number(column,row,fe.getTva()));
                        column ++;
                        // The remaining columns are categories; column 9 takes getValue(0), column
                        // 10 takes getValue(1), and so on up to the end of columns.
                        while (column < columns.length)
                        {
                            sheet.addCell(new jxl.write.Number(column,row,fe.getValue(column-9)));
                            column ++;
                        }
                    }
                    catch (RowsExceededException e)
                    {
                        // A failed cell is logged and the rest of that row is skipped, while later
                        // rows are still written.
                        Logger.logException(this, e);
                    }
                    catch (WriteException e)
                    {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns()
                {
                    return columns;
                }

                public String getSheetName()
                {
                    return AgedDebtorsReport.this.getName();
                }

                public int buildHeader(WritableSheet sheet, int startRow)
                {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow)
                {
                }
            }, printCriteria);
        }
        catch (WriteException e)
        {
            Logger.logException(this, e);
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
        }
    }

    public void doStuff()
    {
        // Print layout for printPreview and printReport: landscape, headers taken from columns,
        // cell text formatted like the table model.
        reportInterface = new ReportInterface()
        {
            public int getColumnCount()
            {
                return columns.length;
            }

            public int getColumnSize(int column)
            {
                // The client column gets size 3 and every amount column size 2.
                if (column == 0) return 3;
                return 2;
            }

            public String getColumnName(int column)
            {
                return columns[column];
            }

            public String getTotal(int column)
            {
                // Every column returns an empty total, so no printed column shows a total value.
                switch (column)
                {
                    default:
                    {
                        return "";
                    }
                }
            }

            public String getReportTitle()
            {
                return AgedDebtorsReport.this.getName();
            }

            public Hashtable getCriteria()
            {
                // Returns the live map, so prints show whatever the latest buildCriteria stored.
                return printCriteria;
            }

            public boolean isLandscape()
            {
                return true;
            }

            public String getCellContent(Object row, int column)
            {
                AgedDebtorsEntry fe = (AgedDebtorsEntry) row;
                switch (column)
                {
                    case 0:
                    {
                        return fe.getClient();
                    }
                    case 1:
                    {
                        return Utils.getString2Decimals(fe.get_0_30());
                    }
                    case 2:
                    {
                        return Utils.getString2Decimals(fe.get_31_60());
                    }
                    case 3:
                    {
                        return Utils.getString2Decimals(fe.get_61_90());
                    }
                    case 4:
                    {
                        return Utils.getString2Decimals(fe.get_91_120());
                    }
                    case 5:
                    {
                        return Utils.getString2Decimals(fe.get_121_180());
                    }
                    case 6:
                    {
                        return Utils.getString2Decimals(fe.getOver180());
                    }
                    case 7:
                    {
                        return Utils.getString2Decimals(fe.getTotal());
                    }
                    case 8:
                    {
                        return Utils.getString2Decimals(fe.getTva());
                    }
                    default:
                    {
                        // Same mapping as the table model: category columns start at index 9.
                        return Utils.getString2Decimals(fe.getValue(column-9));
                    }
                }
            }
        };

        // These strings must match, ignoring case, the one buildCriteria compares with; tipCombo
        // must already exist at this point.
        tipCombo.addItem("pana la data");
        tipCombo.addItem("la zi");
    }

}
