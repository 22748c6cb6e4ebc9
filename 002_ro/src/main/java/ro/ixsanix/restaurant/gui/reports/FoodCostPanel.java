/*
 * Shows a food-cost report as a six-column table of FoodCostEntry rows, with a totals strip,
 * printing, print preview and Excel export. The columns array supplies the headers for the table
 * model, the print layout and the Excel sheet. The same per-column formatting is repeated in the
 * table model and in the print interface. buildCriteria stores the period as display text in
 * printCriteria, which both the printed header and the Excel export reuse. doStuff must run before
 * printing because it creates reportInterface, and the printed totals are read back from the
 * totals labels, so the strip must be built and refreshed first.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.FoodCostEntry;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FoodCostPanel extends AbstractReportPanel {
  /**
   * Header order fixes the column index used everywhere else: index 0 is the product and 1 to 5
   * are the numeric values, matching the switch cases in getValueAt, getCellContent and getTotal
   * and the cell columns in writeExcel, so reordering here means changing all of them together.
   */
  public static final String[] columns = {LangRoAll.produs,
                                          "Pret vanzare",
                                          "Costuri",
                                          "Valoare vanzare",
                                          "Food cost %",
                                          "Adaos %"
  };

    /**
     * Print layout and cell source for PrintLogic; it stays null until doStuff runs.
     */
    private ReportInterface reportInterface;
    /**
     * Holds the human-readable period under the LangRoAll start and stop keys, written by
     * buildCriteria and shared by the printed report and the Excel export; each new call
     * overwrites the previous period.
     */
    private Hashtable printCriteria = new Hashtable();

    /**
     * Sums and averages that computeTotals resets and recomputes from scratch on every refresh.
     */
    private float totalCosturi;
    private float totalVanzare;
    private float costMediu;
    private float adaosMediu;

    /**
     * Value labels created by buildTotalPanel; their text is also what the printed totals row
     * shows.
     */
    private JLabel totalCostLabel;
    private JLabel totalVzLabel;
    private JLabel costMediuLabel;
    private JLabel adaosMediuLabel;

    /**
     * Writes the formatted period into printCriteria as a side effect, and returns a separate map
     * holding the raw Date objects under the Constants keys.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable hs = new Hashtable();
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        hs.put(Constants.START_KEY, start);
        hs.put(Constants.STOP_KEY, stop);
        return hs;
    }

    /**
     * Prints the rows currently in data with reportInterface as layout, so doStuff must have run
     * before this.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    /**
     * Builds the report text from the same data and layout, then shows it as a preview instead of
     * sending it to the printer.
     */
    public void printPreview() {
        String html = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(html);
    }

    /**
     * Returns a new empty vector whatever criteria are passed in.
     */
    public Vector getResult(Hashtable hs) {
        return new Vector();
    }

    public void writeExcel(File file) {
        try {
            // processLine writes each row object into sheet row i, with the product as a text cell
            // and the five values as numeric cells so the spreadsheet keeps them as numbers;
            // headers come from columns, the sheet name from getName, and printCriteria is passed
            // along.
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                public void processLine(Object object, WritableSheet writableSheet, int i) {
                    FoodCostEntry entryBig = (FoodCostEntry) object;
                    // If any cell fails, the exception is logged, the remaining cells of that row
                    // are skipped, and processLine returns normally.
                    try {
                        writableSheet.addCell(new Label(0, i, entryBig.getProdus()));
                        writableSheet.addCell(new jxl.write.Number(1, i, entryBig.getPretVanzare()));
                        writableSheet.addCell(new jxl.write.Number(2, i, entryBig.getCosturi()));
                        writableSheet.addCell(new jxl.write.Number(3, i, entryBig.getVanzare()));
                        writableSheet.addCell(new jxl.write.Number(4, i, entryBig.getFoodCost()));
                        writableSheet.addCell(new jxl.write.Number(5, i, entryBig.getAdaos()));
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
                    return FoodCostPanel.this.getName();
                }

                public int buildHeader(WritableSheet writableSheet, int i) {
                    return 0;
                }

                // Adds nothing to the sheet for totals.
                public void buildTotal(WritableSheet writableSheet, int i, int i1, int i2) {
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
        return "Food cost";
    }

    public AbstractTM buildTableModel() {
        // Every column is typed as String and no cell is editable; each value is read from the
        // FoodCostEntry at the row index in the model's data vector.
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            public void setValueAt(Object object, int row, int col, Vector vector) {
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public Object getValueAt(int row, int col, Vector vector) {
                FoodCostEntry entryBig = (FoodCostEntry) vector.elementAt(row);
                switch (col) {
                    case 0:
                        return entryBig.getProdus();
                    case 1:
                        // Numeric columns are shown as two-decimal strings, not as numbers.
                        return Utils.getString2Decimals(entryBig.getPretVanzare());
                    case 2:
                        return Utils.getString2Decimals(entryBig.getCosturi());
                    case 3:
                        return Utils.getString2Decimals(entryBig.getVanzare());
                    case 4:
                        return Utils.getString2Decimals(entryBig.getFoodCost());
                    case 5:
                        return Utils.getString2Decimals(entryBig.getAdaos());
                }
                // Any column index outside 0 to 5 yields null.
                return null;
            }
        });
        return tm;
    }

    /**
     * Lays out four caption/value pairs left to right in one row; every cell has the same weight
     * and fills horizontally, so the row stretches evenly with the panel width.
     */
    public JPanel buildTotalPanel() {
        JPanel panTot = new JPanel(new GridBagLayout());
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
        panTot.add(new JLabel("Costuri"), gbc);
        gbc.gridx++;
        // Value labels start empty and get text only from refreshTotalPanel.
        totalCostLabel = new JLabel("");
        panTot.add(totalCostLabel, gbc);
        gbc.gridx++;
        panTot.add(new JLabel(LangRoAll.vanzari), gbc);
        gbc.gridx++;
        totalVzLabel = new JLabel("");
        panTot.add(totalVzLabel, gbc);
        gbc.gridx++;
        panTot.add(new JLabel("Food cost mediu"), gbc);
        gbc.gridx++;
        costMediuLabel = new JLabel("");
        panTot.add(costMediuLabel, gbc);
        gbc.gridx++;
        panTot.add(new JLabel("Adaos mediu"), gbc);
        gbc.gridx++;
        adaosMediuLabel = new JLabel("");
        panTot.add(adaosMediuLabel, gbc);

        return panTot;
    }

    /**
     * Sums costs and sales over all rows, then derives both averages from those sums rather than
     * averaging the per-row percentages, so rows with larger sales weigh more.
     */
    private void computeTotals(Vector vector) {
        totalCosturi = 0;
        totalVanzare = 0;
        costMediu = 0;
        adaosMediu = 0;
        for (FoodCostEntry entryBig : (Vector<FoodCostEntry>) vector) {
            totalCosturi += entryBig.getCosturi();
            totalVanzare += entryBig.getVanzare();
        }
        // average food cost and markup, as percentages
        costMediu = (totalCosturi / totalVanzare) * 100;
        // Example: costs 30 and sales 100 give food cost 30/100*100 = 30 and markup (100/30 -
        // 1)*100 ≈ 233.33. With no rows both sums are 0 and the float division gives NaN; with
        // sales but no costs the markup becomes Infinity.
        adaosMediu = (totalVanzare / totalCosturi - 1) * 100;
    }

    public JPanel buildCustomParamsPanel() {
        return null;
    }

    /**
     * Reads the rows from tm, so buildTableModel must have run first, and it writes to the labels,
     * so buildTotalPanel must have run too.
     */
    public void refreshTotalPanel() {
        computeTotals(tm.getData());
        totalCostLabel.setText(Utils.getString2Decimals(totalCosturi));
        totalVzLabel.setText(Utils.getString2Decimals(totalVanzare));
        adaosMediuLabel.setText(Utils.getString2Decimals(adaosMediu));
        costMediuLabel.setText(Utils.getString2Decimals(costMediu));
    }

    /**
     * Creates the print layout only; getTotal returns the label texts, so printed totals show
     * whatever the last refreshTotalPanel wrote.
     */
    public void doStuff() {
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int columnIndex) {
                // Every column reports the same size, 1.
                return 1;
            }

            public String getColumnName(int columnIndex) {
                return columns[columnIndex];
            }

            public String getTotal(int columIndex) {
                switch (columIndex) {
                    case 0:
                        return LangRoAll.total;
                    case 1 :
                        // The sale-price column has no total and prints blank.
                        return "";
                    case 2:
                        return totalCostLabel.getText();
                    case 3:
                        return totalVzLabel.getText();
                    case 4:
                        return costMediuLabel.getText();
                    case 5:
                        return adaosMediuLabel.getText();
                }
                return null;
            }

            public String getReportTitle() {
                return FoodCostPanel.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                // The report is printed in portrait orientation.
                return false;
            }

            public String getCellContent(Object rowObject, int columnIndex) {
                FoodCostEntry entryBig = (FoodCostEntry) rowObject;
                switch (columnIndex) {
                    case 0:
                        return entryBig.getProdus();
                    case 1:
                       return Utils.getString2Decimals(entryBig.getPretVanzare());
                    case 2:
                        return Utils.getString2Decimals(entryBig.getCosturi());
                    case 3:
                        return Utils.getString2Decimals(entryBig.getVanzare());
                    case 4:
                        return Utils.getString2Decimals(entryBig.getFoodCost());
                    case 5:
                        return Utils.getString2Decimals(entryBig.getAdaos());
                }
                return null;
            }
        };
    }

    public Comparator getComparatorForColumn(int i) {
        return null;
    }
}
