/*
 * Builds a report panel that shows, for each period of the chosen year, a total, the VAT and one
 * amount per main category, filtered by client, year and collection type. The static block fixes
 * the column list once, when the class loads. The table model, the print ReportInterface and the
 * Excel writer all read an entry the same way: columns 0 to 2 are period, total and VAT, and any
 * later column k shows getValue(k - 3). buildCustomParamsPanel creates the combos and doStuff
 * fills them, so the panel must be built before doStuff runs. buildCriteria fills both the query
 * map and printCriteria, and printing and Excel export later read printCriteria.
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
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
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

public class InvoicedCollectedCategoriesReport extends AbstractReportPanel {

  private ReportInterface reportInterface;
  
  /**
   * Holds the readable filter values shown with printed and exported output. The map lives as long
   * as the panel and is rewritten on each buildCriteria call, so a value left out of a run has to
   * be removed explicitly.
   */
  private Hashtable printCriteria = new Hashtable();

  /**
   * Built once per class load, so main categories added later appear only after the class is
   * loaded again. Example: 4 main categories give 7 columns, and category i is at index i + 3.
   */
  public static String[] columns;
  
  static {
    Vector categories = NomeclaturaLogic.getInstance().getCategoriiPrincipale();
    
    // The three extra slots are the fixed period, total and VAT columns that come before the
    // categories.
    columns = new String[categories.size() + 3];

    columns[0] = "Perioada";
    columns[1] = LangRoAll.total;
    columns[2] = LangRoAll.tva;
    
    for (int i = 0; i < categories.size(); i++) {
      Categorie categorie = (Categorie)categories.elementAt(i);
      columns[i + 3] = categorie.getName();
    }
  } 
    
  private JComboBox clientiCombo;
  private JComboBox aniCombo;
  private JComboBox tipCombo;

  
  /**
   * startDate and stopDate are not used; the period comes from the year combo. The returned map
   * goes to getResult, while printCriteria keeps the display text of the same choices.
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();

    Object client = clientiCombo.getSelectedItem();
    // When "all" is selected, the client key is -1 and the client line is removed from
    // printCriteria, so a client from an earlier run does not stay in the printed header.
    if (ComboUtils.anythingButAllSelected(clientiCombo)) {
      Client c = (Client)client;
      result.put(Constants.CLIENT_KEY, c.getId());
      printCriteria.put(Constants.CLIENT_KEY, c.toString());
    } else {
      result.put(Constants.CLIENT_KEY, -1);
      printCriteria.remove(Constants.CLIENT_KEY);
    }

    // The selected text itself becomes the "Colectat" criterion, so the wording of the tipCombo
    // items is what getResult receives.
    String tip = (String)tipCombo.getSelectedItem();
    result.put("Colectat", tip);
    printCriteria.put("Colectat", tip);

    String an = (String)aniCombo.getSelectedItem();
    result.put("An", an);
    printCriteria.put("An", an);

    // Stamped on every build, so the printed or exported date is the time the criteria were last
    // built, not the time of printing.
    printCriteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
    
    return result;
  }

  /**
   * Prints the rows from the last run, held in data, laid out by reportInterface, which is only
   * set in doStuff.
   */
  public void printReport() {
    PrintLogic.getInstance().printReport(this, reportInterface, data);
  }

  /**
   * Renders the same rows and layout to a PDF file and opens a preview of that file.
   */
  public void printPreview() {
    String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
    PrintLogic.getInstance().printPreview(pdfFile);
  }

  public Vector getResult(Hashtable criteria) {
    return ContaLogic.getInstance().getInvoicedCollectedCategories(criteria);
  }
  
  /**
   * Write and IO errors are logged and not rethrown, so the caller gets no signal that the file is
   * missing or incomplete. Per-cell errors inside processLine are also logged, and the remaining
   * rows are still written.
   */
  public void writeExcel(File reportFile) {
    try {
      ExcelUtils.writeExcel(
          reportFile,
          data,
          new ExcelProcessor() {
            public void processLine(Object o, WritableSheet sheet, int row) {
              InvoicedCollectedEntryCategorii fe = (InvoicedCollectedEntryCategorii)o;

              try {
                int column = 0;
                
                // The period goes in as a text label, and the amounts go in as numeric cells, so
                // the spreadsheet can calculate with them.
                Label label = new Label(column, row, fe.getPeriod());
                sheet.addCell(label);
                column = column + 1;
                sheet.addCell(new jxl.write.Number(column, row, fe.getTotal()));
                column = column + 1;
                sheet.addCell(new jxl.write.Number(column, row, fe.getTva()));
                
                column = column + 1;
                // Goes on from column 3 to the last column and maps each one to category index
                // column - 3. Example: with 7 columns, category values 0 to 3 land in columns 3 to
                // 6.
                for (; column < columns.length; column++) {
                  sheet.addCell(new jxl.write.Number(column, row, fe.getValue(column - 3)));
                }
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

            // No totals row is written under the exported table.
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
    return "Facturat/Colectat pe categorii";
  }

  public AbstractTM buildTableModel() {
    // Every cell is returned as a formatted string with two decimals, except the period, and
    // setValueAt ignores edits because no cell is editable.
    tm = new AbstractTM(
      columns,
      Utils.getStringClass(4),
      new TmInterface() {
        public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
          InvoicedCollectedEntryCategorii fe = (InvoicedCollectedEntryCategorii)data.elementAt(rowIndex);
          
          switch (columnIndex) {
            case 0: {
              return fe.getPeriod();
            } 
            case 1: {
              return Utils.getString2Decimals(fe.getTotal());
            }
            case 2: {
              return Utils.getString2Decimals(fe.getTva());
            }
            // Any column after VAT is a category column, read at the same offset the static block
            // used to name it.
            default: return Utils.getString2Decimals(fe.getValue(columnIndex - 3));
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
   * This report has no totals area, which is why refreshTotalPanel does nothing.
   */
  public JPanel buildTotalPanel() {
    return null;
  }

  /**
   * Creates the three combos empty; doStuff fills them. Client, year and type each take one row,
   * with a label on the left.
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

  public void refreshTotalPanel() {
  }

  public void doStuff() {
    // The print layout has one column per entry in columns, each of size 1, and takes its header
    // criteria from printCriteria.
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

      // Gives an empty total for every column, so the printed report has no totals.
      public String getTotal(int column) {
        switch (column) {
          default: return "";
        }
      }

      public String getReportTitle() {
        return getName();
      }

      public Hashtable getCriteria() {
        return printCriteria;
      }

      // Always prints landscape, whatever the number of category columns.
      public boolean isLandscape() {
        return true;
      }

      public String getCellContent(Object row, int column) {
        InvoicedCollectedEntryCategorii fe = (InvoicedCollectedEntryCategorii)row;
        switch (column) {
          case 0: 
            return fe.getPeriod();
          case 1:
            return Utils.getString2Decimals(fe.getTotal());
          case 2:
            return Utils.getString2Decimals(fe.getTva());
          default: return Utils.getString2Decimals(fe.getValue(column - 3));
        }
      }
    };

    // The third argument is true here and in the listener below, so the reload after client
    // changes matches the initial fill.
    ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getClienti(-1), true);
    // Reloads the client list whenever client data changes, so new or edited clients show up
    // without reopening the report.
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
    // Lists years from the current one down to 2005, newest first. The first item added becomes
    // the selection, so the current year is the default.
    for (int i = year; i >= 2005; i--) {
      aniCombo.addItem("" + i);
    }
    
    // These two strings are the only values the "Colectat" criterion can take.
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
