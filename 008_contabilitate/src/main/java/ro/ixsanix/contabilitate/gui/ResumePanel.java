/*
 * Shows a financial summary up to a chosen month-year date as a nine-column grid of text rows
 * (ResumeEntry) built by ContaLogic.getFinanciarResumeReport. The table, Excel export and print
 * layout each read every cell of a row by column index. Only the stop date enters the query;
 * buildCriteria also records display texts in `criteria`, which export and print show. doStuff
 * creates the reportInterface used by printing, so it must run before any print or preview.
 */
package ro.ixsanix.contabilitate.gui;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.MonthYearDateSelector;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Panou de resume
 *
 */

public class ResumePanel extends AbstractReportPanel {
  /**
   * Nine single-space headers give a blank header row. Every entry must hold at least nine cells,
   * because all three outputs read each index.
   */
  public static final String[] columns = {" "," "," "," "," "," "," "," "," "};


  private ReportInterface reportInterface;
  private Hashtable criteria = new Hashtable();

  /**
   * The start date is ignored; the query map carries only the stop date. The display map gets the
   * formatted stop date and the current time as the report date.
   */
  public Hashtable buildCriteria(Date startDate,Date stopDate) {
    Hashtable res = new Hashtable();
    res.put(Constants.STOP_KEY,stopDate);
    criteria.put("Inregistrari pana la ",Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
    criteria.put(LangRoAll.dataRaportarii,Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
    return res;
  }

  public JPanel buildCustomParamsPanel() {
    return null;
  }
  public Comparator getComparatorForColumn(int columnCrt) {
    return null;
  }

  public AbstractTM buildTableModel() {
    tm = new AbstractTM(columns,Utils.getStringClass(columns.length),new TmInterface() {
      public Object getValueAt(int linieCrt,int colonaCrt,Vector data) {
        ResumeEntry re = (ResumeEntry) data.get(linieCrt);
        return re.getCellContentAt(colonaCrt);
      }
      public void setValueAt(Object value,int linieCrt,int colonaCrt,Vector data) {}
      public boolean isCellEditable(int linieCrt,int colonaCrt) {return false;}
    });
    return tm;
  }

  /**
   * A month-year selector supplies the dates passed to buildCriteria.
   */
  public DateSelectorInterface getDateSelector() {
    return new MonthYearDateSelector();
  }

  public JPanel buildTotalPanel() {
    return null;
  }

  public String getName() {
    return "Resume Financiar";
  }

  public void refreshTotalPanel() {

  }

  /**
   * Uses the ContaLogic singleton with the query map built above.
   */
  public Vector getResult(Hashtable criterias) {
    return ContaLogic.getInstance().getFinanciarResumeReport(criterias);
  }

  public void printPreview() {
    // Renders `data` as report text through the layout in reportInterface, which stays null until
    // doStuff has run.
    String content = PrintLogic.getInstance().buildReportPdfText(data,reportInterface);
    PrintLogic.getInstance().printPreview(content);
  }

  public void printReport() {
    PrintLogic.getInstance().printReport(this,reportInterface,data);
  }

  public void writeExcel(File file) {
    try {
      ExcelUtils.writeExcel(file,data,new ExcelProcessor() {
        public void processLine(Object objectLine, WritableSheet sheet,int linieCrt) {
          ResumeEntry re = (ResumeEntry) objectLine;
          try {
            // Writes cell i of the entry into sheet column i. A write failure is logged and ends
            // the rest of that row.
            for(int i=0;i<columns.length;i++) {
              sheet.addCell(new Label(i,linieCrt,re.getCellContentAt(i)));
            }
          }catch(RowsExceededException ree) {
            Logger.logException(this,ree);
          }catch(WriteException we) {
            Logger.logException(this,we);
          }
        }
        public String[] getColumns() {
          return columns;
        }

        public int buildHeader(WritableSheet sheet,int firstRowFree) {
          return 0;
        }
        public void buildTotal(WritableSheet sheet,int firstTotalLine,int lastTotalLine,int firstRowFree) {
        }
        public String getSheetName() {
          return ResumePanel.this.getName();
        }

      },criteria);
    }catch(WriteException we) {
      Logger.logException(this,we);
    }catch(IOException ioe) {
      Logger.logException(this,ioe);
    }
  }

  public void doStuff() {
    // Describes the print layout: nine equal-width blank columns, landscape, no totals, cells
    // taken from each entry by index. It returns the live `criteria` map, so printing shows the
    // values from the latest buildCriteria call.
    reportInterface = new ReportInterface() {

      public int getColumnCount() {
        return columns.length;
      }
      public int getColumnSize(int columnCrt) {
        return 1;
      }

      public String getColumnName(int columnCrt) {
        return columns[columnCrt];
      }
      public String getTotal(int columnCrt) {
        return "";
      }

      public String getReportTitle() {
        return ResumePanel.this.getName();
      }
      public Hashtable getCriteria() {
        return criteria;
      }
      public boolean isLandscape() {
        return true;
      }
      public String getCellContent(Object dataObject,int cellNumber) {
        ResumeEntry re = (ResumeEntry) dataObject;
        return re.getCellContentAt(cellNumber);
      }
    };
  }
}
