/*
 * Report of the hours one user worked, split per shift into normal and extra time according to a
 * chosen PontajRule. buildCriteria turns the selected period, user and rule into a query for
 * PontajLogic.getRealOreReport. Each resulting RealOreEntry becomes a table row, a PDF row and an
 * Excel row with the same three columns. At the same time it fills printCriteria with readable
 * values, which the PDF and Excel outputs print as the report parameters. The user and rule combos
 * are refilled whenever UsersLogic or PontajLogic report changed data. The total panel sums the
 * normal and extra time over all rows.
 */
package ro.ixsanix.pontaj.gui;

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

import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.pontaj.PontajRule;
import ro.ixsanix.pontaj.RealOreEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PontajRealOreReport extends AbstractReportPanel {

  private ReportInterface pdfReportInterface;
  /**
   * Human-readable report parameters keyed by label. It is kept between runs, and each
   * buildCriteria call overwrites the same keys.
   */
  private Hashtable printCriteria = new Hashtable();

  private JMultilineLabel total;

  private JComboBox users;
  private JComboBox rules;

  /**
   * Shared by the table model, the Excel writer and the PDF layout, so all three outputs keep the
   * same column order.
   */
  private final static String[] columns = new String[] { LangRoAll.tura, "Ore normale", "Ore extra" };
  private final static Class[] types = new Class[] { String.class, String.class, String.class };

  /**
   * Expects both combos to hold a selection. The query gets the user's id and the whole rule
   * object, while printCriteria gets the user's login and the rule's name for display.
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();
    result.put(Constants.START_KEY, startDate);
    result.put(Constants.STOP_KEY, stopDate);

    printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
    printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

    User cat = (User)users.getSelectedItem();
    result.put("user", cat.getId());
    printCriteria.put(LangRoAll.utilizator, cat.getLogin());

    PontajRule pr = (PontajRule)rules.getSelectedItem();
    result.put("rule", pr);
    printCriteria.put("Regula", pr.getNume());

    return result;
  }

  public void printReport() {
    PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
  }

  public void printPreview() {
    String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
    PrintLogic.getInstance().printPreview(pdfFile);
  }

  public Vector getResult(Hashtable criteria) {
    return PontajLogic.getInstance().getRealOreReport(criteria);
  }

  public void writeExcel(File reportFile) {
    try {
      // Each report row is written as three text cells in the column order of the columns array.
      ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

        public void processLine(Object o, WritableSheet sheet, int row) {
          RealOreEntry entry = (RealOreEntry)o;
          //0 = Tura;
          //1 = Ore normale
          //2 = Ore extra
          try {
            Label label = new Label(0, row, entry.getTura());
            sheet.addCell(label);
            label = new Label(1, row, entry.getNormalWorkS());
            sheet.addCell(label);
            label = new Label(2, row, entry.getExtraWorkS());
            sheet.addCell(label);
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
          // The sheet takes the report title returned by getName.
          return PontajRealOreReport.this.getName();
        }

        public int buildHeader(WritableSheet s, int r) {
          return 0;
        }
        public void buildTotal(WritableSheet s, int r, int fdr, int ldr) { }
      }, printCriteria);
    } catch (WriteException e) {
      Logger.logException(this, e);
    } catch (IOException e) {
      Logger.logException(this, e);
    }
  }

  public String getName() {
    return "Ore lucrate";
  }

  public AbstractTM buildTableModel() {
    AbstractTM model = new AbstractTM(columns, types, new TmInterface() {

      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        RealOreEntry se = (RealOreEntry)data.elementAt(rowIndex);
        // Guards against null elements in the result vector by leaving the whole row empty.
        if(se == null) return null;
        switch (columnIndex) {
        case 0: return se.getTura();
        case 1: return se.getNormalWorkS();
        case 2: return se.getExtraWorkS();
        }
        return null;
      }

    });
    return model;
  }
  
  public JPanel buildTotalPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1;
    c.weighty = 1;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0,0,0,0);

    c.gridx = 0;
    c.gridy = 0;

    // Created here and replaced by refreshTotalPanel, so that method needs this panel to have been
    // built first.
    total = new JMultilineLabel();
    total.setText("Total :");
    result.add(total, c);

    return result;
  }

  public JPanel buildCustomParamsPanel() {
    JPanel categPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1;
    c.weighty = 0.0;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0,0,0,0);

    c.gridx = 0;
    c.gridy = 0;

    categPanel.add(new JLabel(LangRoAll.utilizator), c);
    c.gridx++;
    users = new JComboBox();
    // The prototype value fixes each combo's preferred width to about 33 characters, whatever the
    // length of the user or rule names.
    users.setPrototypeDisplayValue("111111111111111111111111111111111");
    categPanel.add(users, c);

    c.gridx = 0;
    c.gridy++;
    categPanel.add(new JLabel("Regula"), c);
    c.gridx++;
    rules = new JComboBox();
    rules.setPrototypeDisplayValue("111111111111111111111111111111111");
    categPanel.add(rules, c);

    return categPanel;
  }

  public void refreshTotalPanel() {
    // Both totals are raw sums over all rows, and DateUtils.getHoursForDiff turns each one into an
    // hours string for the label.
    String newLabel = "Ore normale : " + DateUtils.getHoursForDiff(getNormalTime()) + " ; Ore extra : " + DateUtils.getHoursForDiff(getExtraTime());
    total.setText(newLabel);
  }

  /**
   * Adds up getNormalWork over every row of the current data; an empty result gives 0.
   */
  public long getNormalTime() {
    long total = 0;
    for(int i=0; i<data.size(); i++) {
      RealOreEntry raportPontajEntry = (RealOreEntry)data.elementAt(i);
      total += raportPontajEntry.getNormalWork();
    }
    return total;
  }

  /**
   * Same sum as getNormalTime, but over getExtraWork.
   */
  public long getExtraTime() {
    long total = 0;
    for(int i=0; i<data.size(); i++) {
      RealOreEntry raportPontajEntry = (RealOreEntry)data.elementAt(i);
      total += raportPontajEntry.getExtraWork();
    }
    return total;
  }

  public Comparator getComparatorForColumn(int columnIndex) {
    // Returns null for every column, so the report supplies no custom sort order.
    return null;
  }

  private void refreshUsers() {
    // Replaces the combo's contents with the full user list; the false flag is passed through
    // unchanged to ComboUtils.
    ComboUtils.replaceItemsForCombo(users, UsersLogic.getInstance().getAllUsers(), false);
  }

  private void refreshRules() {
    ComboUtils.replaceItemsForCombo(rules, PontajLogic.getInstance().getAllRules(), false);
  }

  /**
   * Fills both combos straight away and then subscribes to changes, so the lists stay current
   * after users or rules are edited elsewhere. The combos must already exist, which means
   * buildCustomParamsPanel has to run before this method.
   */
  public void doStuff() {
    refreshUsers();
    refreshRules();

    UsersLogic.getInstance().addListener(new EventListener() {
      public String getName() {
        return "PontajRealOreReport_users";
      }
      public void dataChanged() {
        refreshUsers();
      }
    }, 4);

    PontajLogic.getInstance().addListener(new EventListener() {
      public String getName() {
        return "PontajRealOreReport_rules";
      }
      public void dataChanged() {
        refreshRules();
      }
    }, 601);

    // The PDF layout reads the same columns and printCriteria as the Excel export, so both outputs
    // show identical parameters.
    pdfReportInterface = new ReportInterface() {
      public int getColumnCount() {
        return columns.length;
      }
      public int getColumnSize(int column) {
        switch(column) {
        // The shift column is given size 2 and each hours column size 1.
        case 0: return 2;
        default: return 1;
        }
      }
      public String getColumnName(int column) {
        return columns[column];
      }
      public String getTotal(int column) {
        // Every column reports an empty total, so no per-column totals are printed in the PDF.
        return "";
      }
      public String getReportTitle() {
        return PontajRealOreReport.this.getName();
      }
      public Hashtable getCriteria() {
        return printCriteria;
      }
      public boolean isLandscape() {
        return false;
      }
      public String getCellContent(Object row, int column) {
        RealOreEntry ie = (RealOreEntry)row;
        if (ie == null) return null;
        switch(column) {
        case 0: return ie.getTura();
        case 1: return ie.getNormalWorkS();
        case 2: return ie.getExtraWorkS();
        default: return null;
        }
      }

    };
  }
}
