/*
 * Shows a one-column report whose rows are the strings returned by RestLogic.getBons(), with no
 * date filter, custom parameters, totals or sorting. Its table model and its print layout read
 * each row the same way: the row object is the cell text. Printing and preview pass
 * reportInterface to PrintLogic, and that field is only set by doStuff, so doStuff must run before
 * either print call.
 */
package ro.ixsanix.restaurant.base.reports;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class BonReport extends AbstractReportPanel
{
   /**
    * Assigned only in doStuff; until then both print methods hand PrintLogic a null layout.
    */
   private ReportInterface reportInterface;

   public static final String[] columns =
         {Utils.getTranslation(LangRoAll.bon)};

   /**
    * Nothing in this class adds entries, so the layout's getCriteria always returns an empty
    * table.
    */
   private Hashtable printCriteria = new Hashtable();

   /**
    * Both dates are ignored, and getResult never reads the criteria anyway.
    */
   public Hashtable buildCriteria(Date startDate, Date stopDate) {
      return new Hashtable();
   }

   public JPanel buildCustomParamsPanel() {
      return null;
   }

   public AbstractTM buildTableModel() {
      tm = new AbstractTM(columns,
                          Utils.getStringClass(columns.length),
                          new TmInterface() {
                             public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) { }

                             public boolean isCellEditable(int rowIndex, int columnIndex) {
                                return false;
                             }

                             public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                                // Each element of data is one String, so columnIndex is not used;
                                // a non-String row would throw ClassCastException here.
                                String sqv = (String) data.elementAt(rowIndex);
                                return sqv;
                             }
                          });

      return tm;
   }

   public JPanel buildTotalPanel() {
      return null;
   }

   public Comparator getComparatorForColumn(int columnIndex) {
      return null;
   }

   public String getName() {
      return Utils.getTranslation(LangRoAll.raportBonuri);
   }

   /**
    * Ignores the criteria and always returns the full list from RestLogic.
    */
   public Vector getResult(Hashtable criteria) {
      return  RestLogic.getInstance().getBons();
   }

   public void printPreview() {
      // Builds a PDF from the current rows with the layout defined in doStuff, then previews that
      // file.
      String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
      PrintLogic.getInstance().printPreview(pdfFile);
   }

   public void printReport() {
      PrintLogic.getInstance().printReport(this, reportInterface, data);
   }

   public DateSelectorInterface getDateSelector() {
      return null;
   }

   public void refreshTotalPanel() {
   }

   public void writeExcel(File reportFile) {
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

         public String getTotal(int column) {
            return "";
         }

         public String getReportTitle() {
            return getName();
         }

         public Hashtable getCriteria() {
            return printCriteria;
         }

         public boolean isLandscape() {
            return true;
         }

         public String getCellContent(Object row, int column) {
            // Matches the table model: the row itself is the cell text, whatever the column.
            return (String) row;
         }
      };
   }
}
