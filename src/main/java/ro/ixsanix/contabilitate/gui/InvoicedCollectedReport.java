/*
 * Builds a report panel that shows, for each month of the chosen year, the invoiced amount, the
 * collected amount and their ratio, with a totals bar below the table. Filtering works the same
 * way as in the per-category variant: buildCriteria turns the client, year and type combos into a
 * query map and into printCriteria for the print and Excel headers. refreshTotalPanel adds up the
 * loaded rows into three labels, and the print ReportInterface reads those labels as its totals
 * row. So buildTotalPanel must create the labels before refreshTotalPanel or a print with totals
 * runs. doStuff also fills the combos that buildCustomParamsPanel creates.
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

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class InvoicedCollectedReport extends AbstractReportPanel {

  private ReportInterface reportInterface;
  
  /**
   * Readable filter values for printed and exported headers. The map is kept across runs, so the
   * client entry is removed when "all" is chosen.
   */
  private Hashtable printCriteria = new Hashtable();

  private JLabel totalInvoicedLabel;
  private JLabel totalCollectedLabel;
  private JLabel totalRatioLabel;
  
  /**
   * Fixed four columns: month, invoiced, collected and ratio. The table model, the print layout
   * and the Excel writer all use the same indexes 0 to 3.
   */
  public static final String[] columns = new String[] { "Luna", "Facturat", LangRoAll.incasat, "Rata"};

  private JComboBox clientiCombo;
  private JComboBox aniCombo;
  private JComboBox tipCombo;
  
  /**
   * The date arguments are ignored; the year and the "Colectat" type come from the combos.
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();

    Object client = clientiCombo.getSelectedItem();
    // "All clients" is sent as client id -1 and dropped from printCriteria, so the header does not
    // show a client from an earlier run.
    if (ComboUtils.anythingButAllSelected(clientiCombo)) {
      Client c = (Client)client;
      result.put(Constants.CLIENT_KEY, c.getId());
      printCriteria.put(Constants.CLIENT_KEY, c.toString());
    } else {
      result.put(Constants.CLIENT_KEY, -1);
      printCriteria.remove(Constants.CLIENT_KEY);
    }

    String tip = (String)tipCombo.getSelectedItem();
    result.put("Colectat", tip);
    printCriteria.put("Colectat", tip);
    
    String an = (String)aniCombo.getSelectedItem();
    result.put("An", an);
    printCriteria.put("An", an);

    // Refreshed on each build, so headers show when the criteria were built.
    printCriteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
    
    return result;
  }

  /**
   * Prints the rows from the last run through reportInterface, so doStuff must have run first.
   */
  public void printReport() {
    PrintLogic.getInstance().printReport(this, reportInterface, data);
  }

  public void printPreview() {
    String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
    PrintLogic.getInstance().printPreview(pdfFile);
  }

  /**
   * The returned Vector becomes data, which the table, the totals, printing and export all read.
   */
  public Vector getResult(Hashtable criteria) {
    return ContaLogic.getInstance().getInvoicedCollected(criteria);
  }
  
  /**
   * Exceptions are logged and swallowed, both for the whole file and for each cell, so a failed
   * export leaves no error for the caller to handle.
   */
  public void writeExcel(File reportFile) {
    try {
      ExcelUtils.writeExcel(
          reportFile,
          data,
          new ExcelProcessor() {
            public void processLine(Object o, WritableSheet sheet, int row) {
              InvoicedCollectedEntry fe = (InvoicedCollectedEntry)o;

              try {
                int column = 0;
                
                // The month label is text, and invoiced, collected and ratio are written as
                // numbers, so spreadsheet formulas can use them.
                Label label = new Label(column, row, fe.getPeriod());
                sheet.addCell(label);
                column = column + 1;
                sheet.addCell(new jxl.write.Number(column, row, fe.getInvoiced()));
                column = column + 1;
                sheet.addCell(new jxl.write.Number(column, row, fe.getCollected()));
                column = column + 1;
                sheet.addCell(new jxl.write.Number(column, row, fe.getRatio()));
                
                column = column + 1;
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

            // Writes nothing above the table and returns 0.
            public int buildHeader(WritableSheet sheet, int startRow) {
              return 0;
            }

            // Adds no totals row to the sheet, even though the screen and the printout show
            // totals.
            public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
            }
          },
          printCriteria);
    } catch (WriteException e) {
      Logger.logException(this, e);
    } catch (IOException e) {
      Logger.logException(this, e);
    }
  }

  public String getName() {
    return "Facturat/Colectat";
  }

  public AbstractTM buildTableModel() {
    tm = new AbstractTM(
      columns,
      Utils.getStringClass(4),
      new TmInterface() {
        // Each cell is a two-decimal string, except the month. Columns past 3 return null.
        public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
          InvoicedCollectedEntry fe = (InvoicedCollectedEntry)data.elementAt(rowIndex);
          
          switch (columnIndex) {
            case 0: {
              return fe.getPeriod();
            } 
            case 1: {
              return Utils.getString2Decimals(fe.getInvoiced());
            }
            case 2: {
              return Utils.getString2Decimals(fe.getCollected());
            }
            case 3: {
              return Utils.getString2Decimals(fe.getRatio());
            }
            default: return null;
          }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return false;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
        }
      });
    
    return tm;
  }

  /**
   * Lays out three label/value pairs in one row. The value labels start empty and are filled by
   * refreshTotalPanel.
   */
  public JPanel buildTotalPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    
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
    result.add(new JLabel("Total Facturat"), c);
    
    c.gridx++;
    totalInvoicedLabel = new JLabel("");
    result.add(totalInvoicedLabel, c);
    
    c.gridx++;
    result.add(new JLabel("Total Incasat"), c);
    
    c.gridx++;
    totalCollectedLabel = new JLabel("");
    result.add(totalCollectedLabel, c);
    
    c.gridx++;
    result.add(new JLabel("Total Ratio"), c);
    
    c.gridx++;
    totalRatioLabel = new JLabel("");
    result.add(totalRatioLabel, c);
    
    return result;
  }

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
    c.gridy = 0;
    c.gridx = 0;
    result.add(new JLabel(LangRoAll.client), c);
    c.gridx++;
    clientiCombo = new JComboBox();
    result.add(clientiCombo, c);
    
    c.gridy++;
    c.gridx = 0;
    result.add(new JLabel("Anul"), c);
    
    c.gridx++;
    aniCombo= new JComboBox();
    result.add(aniCombo, c);

    c.gridy++;
    c.gridx = 0;
    result.add(new JLabel("Colectat"), c);
    
    c.gridx++;
    tipCombo = new JComboBox();
    result.add(tipCombo, c);
    
    
    return result;
  }

  public DateSelectorInterface getDateSelector() {
    return null;
  }

  /**
   * Sums invoiced and collected over all loaded rows, then computes the overall ratio from the
   * totals, not from the row ratios, as collected * 100 / invoiced. Example: invoiced 1000 and 500
   * with collected 900 and 300 gives totals 1500 and 1200, so the ratio is 1200 * 100 / 1500 = 80.
   */
  public void refreshTotalPanel() {
    double totalFacturi = 0;
    double totalPlatit = 0;
    
    for (int i = 0; i < data.size(); i++) {
      InvoicedCollectedEntry o = (InvoicedCollectedEntry)data.elementAt(i);

      totalFacturi = totalFacturi + o.getInvoiced();
      totalPlatit = totalPlatit + o.getCollected();
    }
    
    totalInvoicedLabel.setText(Utils.getString2Decimals(totalFacturi));
    totalCollectedLabel.setText(Utils.getString2Decimals(totalPlatit));
    // With no rows, or a zero invoiced total, the double division yields NaN (0 / 0) or Infinity,
    // and that value is what gets formatted.
    double ratio = totalPlatit * 100 / totalFacturi;
    totalRatioLabel.setText(Utils.getString2Decimals(ratio));
  }

  public void doStuff() {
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

      // The printed totals row copies the label texts, so it shows whatever the last
      // refreshTotalPanel call computed.
      public String getTotal(int column) {
        switch (column) {
          case 0 : return LangRoAll.total;
          case 1 : return totalInvoicedLabel.getText();
          case 2 : return totalCollectedLabel.getText();
          case 3 : return totalRatioLabel.getText();
          default: return "";
        }
      }

      public String getReportTitle() {
        return getName();
      }

      public Hashtable getCriteria() {
        return printCriteria;
      }

      // Prints portrait, since there are only four fixed columns.
      public boolean isLandscape() {
        return false;
      }

      // Uses the same formatting as the table model, so the printout matches the screen.
      public String getCellContent(Object row, int column) {
        InvoicedCollectedEntry fe = (InvoicedCollectedEntry)row;

        switch (column) {
          case 0: 
            return fe.getPeriod();
          case 1:
            return Utils.getString2Decimals(fe.getInvoiced());
          case 2:
            return Utils.getString2Decimals(fe.getCollected());
          case 3:
            return Utils.getString2Decimals(fe.getRatio());
          default: return null;
        }
      }
    };

    ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getClienti(-1), true);
    // Reloads the client combo whenever client data changes, so the filter lists current clients.
    ClientLogic.getInstance().addListener(new EventListener(){
        public void dataChanged() {
          ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getClienti(-1), true);
        }

        public String getName() {
          return "FacturiClientiReport_clienti";
        }
      },
      42);
    
    int year = DateUtils.getYear(new Date());

    // Years run from the current one down to 2005. The current year is added first and so becomes
    // the selection.
    for (int i = year; i >= 2005; i--) {
      aniCombo.addItem("" + i);
    }
    
    // The chosen text is passed unchanged as the "Colectat" criterion to getInvoicedCollected.
    tipCombo.addItem("in luna respectiva");
    tipCombo.addItem("aferent lunii respective");
  }

  /**
   * Gives no comparator for any column.
   */
  public Comparator getComparatorForColumn(int columnIndex) {
    return null;
  }
}
