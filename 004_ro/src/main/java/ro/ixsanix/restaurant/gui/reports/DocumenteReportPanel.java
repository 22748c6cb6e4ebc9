/*
 * Lists documents from a chosen time range in a read-only two-column table (document text and its
 * time), and reuses the same two columns for PDF printing and Excel export. buildCriteria stores
 * the range twice: as Date values in queryCriteria, which the query and the bulk-delete button
 * use, and as formatted text in printCriteria, which printed and exported headers use. getResult
 * passes the criteria to RestLogic, and the inherited data vector then feeds the table model, the
 * print adapter and writeExcel. doStuff relies on tm and table already being set; it builds the
 * print adapter, installs the cell renderer and adds a popup menu shown on each mouse press over a
 * row, whose actions work from that row's document time.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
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
import ro.ixsanix.restaurant.gui.DocumenteCellRenderer;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class DocumenteReportPanel extends AbstractReportPanel {

  /**
   * Print adapter created in doStuff; printPreview and printReport hand it to PrintLogic, so it
   * stays null until doStuff has run.
   */
  private ReportInterface reportInterface;
  /**
   * Start and stop text keyed by LangRoAll.start and LangRoAll.stop. One map is kept for the
   * panel's lifetime and shared by reference with the print adapter and the Excel export, so each
   * buildCriteria call changes what later prints and exports show.
   */
  private Hashtable printCriteria = new Hashtable();
  /**
   * Query criteria of the last range requested, keyed by START_KEY and STOP_KEY.
   */
  private Hashtable queryCriteria = new Hashtable();

  /**
   * Header text for the two columns; its length sets the table model's column count and classes,
   * the print column count and the Excel headers.
   */
  public static final String columns[] = {
      Utils.getTranslation(LangRoAll.document),
      LangRoAll.data,
  };

  /**
   * Returns a new map with the two Dates for the query and, as side effects, keeps that same map
   * as queryCriteria and overwrites the start and stop text in printCriteria with
   * DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();
    result.put(Constants.START_KEY, startDate);
    result.put(Constants.STOP_KEY, stopDate);

    printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
    printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
    // Keeping the returned map lets the delete button act on exactly the range last passed here.
    queryCriteria = result;

    return result;
  }

  public JPanel buildCustomParamsPanel() {
    // Legend only: labels and colours are matched by position, so both arrays must stay the same
    // length and order.
    Legenda legenda = new Legenda(new String[] { Utils.getTranslation(LangRoAll.validat), Utils.getTranslation(LangRoAll.procesat), Utils.getTranslation(LangRoAll.neprocesat)}, new Color[] { Color.GREEN, Color.YELLOW, Color.RED});
    return legenda;
  }

  public AbstractTM buildTableModel() {
    // Every column is typed as String, one per header; each row in the data vector is a Document.
    tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        // Column 0 gives the document text and column 1 its time formatted with
        // DATE_AND_TIME_FORMAT, not the formatter used for printCriteria; any other index yields
        // null.
        Document document = (Document) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0 :
            return document.getDocument();
          case 1 :
            return Formatters.DATE_AND_TIME_FORMAT.format(document.getTimeDocument());
          default :
            return null;
        }
      }
    });
    return tm;
  }

  public JPanel buildTotalPanel() {
    // Bottom strip: two buttons in one GridBag row, the second placed in the next column by the
    // gridx increment.
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    c.gridy = 0;
    c.gridx = 0;

    // Final copy so the anonymous listeners can use this panel as the dialog parent.
    final JComponent panel = this;
    JButton recalculare = new JButton(Utils.getTranslation(LangRoAll.recalculareDeLaUltimaValidare));
    recalculare.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Recalculation runs only after two confirmations and an acknowledged warning dialog.
        if (DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.recalculam), LangRoAll.confirmare)) {
          if (DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.recalculamW1), LangRoAll.confirmare)) {

            DialogUtils.okDialog(panel, Utils.getTranslation(LangRoAll.recalculamW2), Utils.getTranslation(LangRoAll.atentie));
            RestLogic.getInstance().recalculeazaDocumenteNevalidate();
          }
        }
      }
    });
    result.add(recalculare, c);
    c.gridx++;
    JButton deleteDocumente = new JButton(Utils.getTranslation(LangRoAll.stergemDocumenteleAfisate));
    deleteDocumente.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        if (DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.stergemDocumenteleAfisate), LangRoAll.confirmare)) {
          // The second confirmation reuses the recalculation warning text.
          if (DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.recalculamW1), LangRoAll.confirmare)) {

            // The range comes from queryCriteria, the last range passed to buildCriteria, not from
            // the rows on screen; both Dates are turned into Timestamps for RestLogic.
            Date start = (Date) queryCriteria.get(Constants.START_KEY);
            Date stop = (Date) queryCriteria.get(Constants.STOP_KEY);
            Timestamp s1 = new Timestamp(start.getTime());
            Timestamp s2 = new Timestamp(stop.getTime());

            RestLogic.getInstance().deleteDocumente(s1, s2);
          }
        }
      }
    });
    result.add(deleteDocumente, c);
    return result;
  }

  public String getName() {
    return Utils.getTranslation(LangRoAll.raportDocumente);
  }

  public Vector getResult(Hashtable criteria) {
    // whatToPrint is an inherited field passed along with the criteria.
    return RestLogic.getInstance().getDocumente(criteria, whatToPrint);
  }

  public void printPreview() {
    // Builds a PDF from the current rows using the adapter's column text, then opens that file for
    // preview.
    String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
    PrintLogic.getInstance().printPreview(pdfFile);
  }

  public void printReport() {
    PrintLogic.getInstance().printReport(this, reportInterface, data);
  }

  public void refreshTotalPanel() {
  }

  public void writeExcel(File reportFile) {
    try {
      // ExcelUtils drives the callbacks below; each Document becomes two text cells on its row,
      // and printCriteria goes along with the rows.
      ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
        public void processLine(Object o, WritableSheet sheet, int row) {
          // The Document is read from data by the row index, not taken from o, so row must match
          // the element's position in data.
          Document document = (Document) data.elementAt(row);
          try {
            Label label = new Label(0, row, document.getDocument());
            sheet.addCell(label);
            label = new Label(1, row, Formatters.DATE_AND_TIME_FORMAT.format(document.getTimeDocument()));
            sheet.addCell(label);
          } catch (RowsExceededException e) {
            // A failed cell is logged and processLine returns normally.
            Logger.logException(this, e);
          } catch (WriteException e) {
            Logger.logException(this, e);
          }
        }

        public String[] getColumns() {
          return columns;
        }

        public String getSheetName() {
          return DocumenteReportPanel.this.getName();
        }

        public int buildHeader(WritableSheet sheet, int startRow) {
          return 0;
        }

        public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
        }
      }, printCriteria);
    } catch (WriteException e) {
      Logger.logException(this, e);
    } catch (IOException e) {
      Logger.logException(this, e);
    }
  }

  public void doStuff() {
    // Print adapter mirroring the table: each column has size 1, the page is portrait, totals are
    // empty, and cell text matches the table model's getValueAt.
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
        return DocumenteReportPanel.this.getName();
      }

      public Hashtable getCriteria() {
        return printCriteria;
      }

      public boolean isLandscape() {
        return false;
      }

      public String getCellContent(Object row, int column) {
        Document document = (Document) row;
        switch (column) {
          case 0 :
            return document.getDocument();
          case 1 :
            return Formatters.DATE_AND_TIME_FORMAT.format(document.getTimeDocument());
          default :
            return null;
        }
      }

    };
    // Uses the inherited tm and table, so both must exist before doStuff is called.
    DocumenteCellRenderer cellRenderer = new DocumenteCellRenderer(tm);
    GuiUtils.updateJTableColumns(table, cellRenderer);

    final Component panel = this;
    table.addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      public void mousePressed(MouseEvent e) {
        final JTable t = (JTable) e.getSource();
        final Point p = e.getPoint();
        // A press below the last row gives -1 and no menu is shown.
        int selRow = t.rowAtPoint(p);
        if (selRow == -1) {
          return;
        }

        // The view row index is used directly as the index into the model's data.
        final Document doc = (Document) tm.getData().get(selRow);

        // A new menu and new listeners are built on each press, each bound to the Document under
        // the pointer.
        final JPopupMenu popup = new JPopupMenu();
        JMenuItem valideaza = new JMenuItem(Utils.getTranslation(LangRoAll.valideazaPanaLa));
        JMenuItem recalculare = new JMenuItem(Utils.getTranslation(LangRoAll.recalculareDupaData));
        JMenuItem stergeTranzactiiDupaData = new JMenuItem("Sterge toate tranzactiile dupa data");
        JMenuItem detalii = new JMenuItem(LangRoAll.detaliiNota);
        // Validate and recalculate appear for any status other than 3, order details only for a
        // positive order id, and the delete item for every row.
        if (doc.getStatus() != 3) {
          popup.add(valideaza);
          popup.add(recalculare);
        }
        if (doc.getIdOrder() > 0) {
          popup.add(detalii);
        }

        popup.add(stergeTranzactiiDupaData);

        popup.setInvoker(table);
        valideaza.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Validation up to the clicked document's time needs two confirmations; raport() then
            // reruns the query so the table shows the new state.
            if (DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.atiEfectuatBackup), LangRoAll.confirmare)) {
              if (DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.validareW2), LangRoAll.confirmare)) {
                RestLogic.getInstance().valideazaPanaLaData(doc.getTimeDocument());
                popup.setVisible(false);
                raport();
              }
            }
          }
        });

        recalculare.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Recalculation from the clicked time runs without a dialog, then the report is rerun.
            RestLogic.getInstance().recalculareDeLaData(doc.getTimeDocument());
            popup.setVisible(false);
            raport();
          }
        });

        detalii.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            // The details panel is built for the document's order id and shown in a dialog over
            // GuiUtils.currentFrame, titled with the label followed by the id.
            DetaliiOrder d = new DetaliiOrder(doc.getIdOrder());
            d.doStuff();
            JDialog dialog = DialogUtils.getJDialog(d, GuiUtils.currentFrame, Utils.getTranslation(LangRoAll.detaliiNota) + doc.getIdOrder(), 1.1);
            dialog.setVisible(true);
            popup.setVisible(false);
            dialog.toFront();
          }
        });

        stergeTranzactiiDupaData.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
            // Removes stock entries after the clicked document's time; unlike validate and
            // recalculate, it does not rerun the report.
            StockLogic.getInstance().deleteAllFutureFiseMagazie(doc.getTimeDocument());
          }
        });

        // The menu opens at the press point within the component that received the event.
        popup.show(e.getComponent(), e.getX(), e.getY());
      }

      public void mouseReleased(MouseEvent e) {
      }
    });

  }

  public Comparator getComparatorForColumn(int columnIndex) {
    return null;
  }
}
