/*
 * Shows a report of stock transfers between warehouses, filtered by a date range, a source
 * warehouse, a destination warehouse and a transfer type. buildCriteria turns the selections into
 * a query table for StockLogic.getTransferuri, and the returned StockTransfer rows fill a
 * read-only table. The same rows feed the total labels, printing, PDF preview and Excel export,
 * while printCriteria keeps the human-readable filters that those outputs show. doStuff must run
 * after buildCustomParamsPanel and buildTotalPanel, because it fills the combos created there,
 * adds a right-click menu to the table and builds the ReportInterface that reads the total labels.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.WritableSheet;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransfer;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class TransferReport extends AbstractReportPanel implements CleanupRequired {

  private StockLogic logic;
  /**
   * Sums of the row values, reset and recomputed by computeTotals each time refreshTotalPanel
   * runs.
   */
  private double totalPv;
  private double totalPa;
  private JLabel totalPvLabel;
  private JLabel totalPaLabel;
  private JComboBox magazieSursa;
  private JComboBox magazieDestinatie;
  private JComboBox tipTransfer;
  /**
   * Stays null until doStuff builds it, so printReport and printPreview depend on doStuff having
   * run first.
   */
  private ReportInterface reportInterface;
  /**
   * Receives the row picked with the context menu's edit item; it is only ever set through
   * setAction.
   */
  protected DoubleClicked action;

  /**
   * Holds display text for the current filters; buildCriteria overwrites the same keys on each
   * call and nothing removes them, so print and Excel output show the last query's filters.
   */
  private Hashtable printCriteria = new Hashtable();

  /**
   * Column order here must match the index switches in getValueAt, getCellContent and getTotal,
   * and it also serves as the Excel header row.
   */
  public static final String[] columns = {"Nr doc", "Magazie sursa", "Magazie destinatie",
      LangRoAll.data, "Total pa", "Total pv", "Pret acz fix"};

  /**
   * Parallel to columns, one class per column index.
   */
  public static final Class[] types = {String.class, String.class, String.class, String.class,
      String.class, String.class, Boolean.class
  };

  public TransferReport() {
    logic = StockLogic.getInstance();
  }

  /**
   * Besides returning the query criteria, this records readable copies of the filters in
   * printCriteria as a side effect.
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();
    result.put(Constants.START_KEY, startDate);
    result.put(Constants.STOP_KEY, stopDate);
    printCriteria
            .put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
    printCriteria
            .put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
    // If a concrete warehouse is selected rather than the all entry, its id is used; otherwise -1
    // is stored under the same key, so the key is always present.
    if (ComboUtils.anythingButAllSelected(magazieSursa)) {
      Magazie s = (Magazie) magazieSursa.getSelectedItem();
      result.put("id_magazie", s.getId());
    } else {
      result.put("id_magazie", -1);
    }
    if (ComboUtils.anythingButAllSelected(magazieDestinatie)) {
      Magazie s = (Magazie) magazieDestinatie.getSelectedItem();
      result.put("id_magazie_destinatie", s.getId());
    } else {
      result.put("id_magazie_destinatie", -1);
    }
    // The combo text goes to printCriteria for display, while its numeric code from getTransferTip
    // goes into the query.
    String tipT = (String) tipTransfer.getSelectedItem();
    int tip = logic.getTransferTip(tipT);
    result.put("Tip transfer", tip);
    printCriteria.put("Tip transfer", tipT);

    return result;
  }

  /**
   * Lays out three rows of label and combo: labels get weightx 0 and keep their natural width,
   * while combos get weightx 1 and take the extra space. The combos are created here, so they are
   * null until this method runs.
   */
  public JPanel buildCustomParamsPanel() {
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
    c.weightx = 0.0;
    result.add(new JLabel("Magazie sursa"), c);
    c.gridx++;
    c.weightx = 1.0;
    magazieSursa = new JComboBox();
    result.add(magazieSursa, c);
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0.0;
    result.add(new JLabel("Magazie destinatie"), c);
    c.gridx++;
    c.weightx = 1.0;
    magazieDestinatie = new JComboBox();
    result.add(magazieDestinatie, c);
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0.0;
    result.add(new JLabel("Tip transfer"), c);
    c.gridx++;
    c.weightx = 1.0;
    tipTransfer = new JComboBox();
    result.add(tipTransfer, c);

    return result;
  }

  /**
   * The model cannot be edited: isCellEditable always returns false, and setValueAt ignores its
   * input. getValueAt casts each element of the row vector to StockTransfer and formats it per
   * column.
   */
  public AbstractTM buildTableModel() {
    AbstractTM model = new AbstractTM(columns, types, new TmInterface() {
      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
      }


      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        StockTransfer st = (StockTransfer) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0:
            return st.getNrBon();
          case 1:
            return st.getSursa();
          case 2:
            return st.getDestinatie();
          case 3:
            // getTimp is turned into a value the formatter accepts with getTime before formatting.
            return Formatters.DATE_AND_TIME_FORMAT.format(st.getTimp().getTime());
          case 4:
            return Utils.getString2Decimals(st.getValPa());
          case 5:
            return Utils.getString2Decimals(st.getValPv());
          case 6:
            // The only non-text column; it returns a Boolean to match the last entry in types.
            return new Boolean(st.isPretAczFix());
          default:
            return null;
        }
      }
    });
    return model;
  }


  /**
   * The two value labels start empty and are filled only by refreshTotalPanel.
   */
  public JPanel buildTotalPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    result.add(new JLabel("Total pret achizitie"), c);
    c.gridx++;
    totalPaLabel = new JLabel("");
    result.add(totalPaLabel, c);
    c.gridx++;
    result.add(new JLabel("Total pret vanzare"), c);
    c.gridx++;
    totalPvLabel = new JLabel("");
    result.add(totalPvLabel, c);
    return result;

  }

  public String getName() {
    return "Transferuri";
  }

  public Vector getResult(Hashtable criteria) {
    return logic.getTransferuri(criteria);
  }

  /**
   * Prints the current rows through reportInterface, which supplies the headers, cells, totals and
   * criteria.
   */
  public void printReport() {
    PrintLogic.getInstance().printReport(this, reportInterface, data);
  }

  public void printPreview() {
    // Builds a PDF from the current rows first, then hands its path to the preview.
    String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
    PrintLogic.getInstance().printPreview(pdfFile);
  }

  /**
   * Totals must be recomputed before the labels are set, because getTotal in reportInterface
   * copies the label text into printed output.
   */
  public void refreshTotalPanel() {
    computeTotals(data);
    totalPvLabel.setText(Utils.getString2Decimals(totalPv));
    totalPaLabel.setText(Utils.getString2Decimals(totalPa));
  }

  /**
   * Failures while writing the file are logged and not rethrown, so a failed export gives the
   * caller no signal.
   */
  public void writeExcel(File reportFile) {
    try {
      ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

        // Called once per row; a cell write error is logged inside this method, so the remaining
        // rows are still processed.
        public void processLine(Object o, WritableSheet sheet, int row) {
          StockTransfer entry = (StockTransfer) o;
          try {
            int column = 0;
            // The document number is written as a numeric cell using intValue, while the source,
            // destination and date are text cells.
            sheet.addCell(new jxl.write.Number(column, row, entry.getNrBon().intValue()));
            jxl.write.Label label;
            column++;
            label = new jxl.write.Label(column, row, entry.getSursa());
            sheet.addCell(label);
            column++;
            label = new jxl.write.Label(column, row, entry.getDestinatie());
            sheet.addCell(label);
            column++;
            label = new jxl.write.Label(column, row,
                    Formatters.DATE_AND_TIME_FORMAT.format(entry.getTimp().getTime()));
            sheet.addCell(label);
            column++;
            sheet.addCell(new jxl.write.Number(column, row, entry.getValPa()));
            column++;
            sheet.addCell(new jxl.write.Number(column, row, entry.getValPv()));
          } catch (jxl.write.biff.RowsExceededException e) {
            Logger.logException(this, e);
          } catch (jxl.write.WriteException e) {
            Logger.logException(this, e);
          }
        }

        public String[] getColumns() {
          return columns;
        }

        public String getSheetName() {
          return TransferReport.this.getName();
        }

        // Adds no extra header rows and reports zero rows used.
        public int buildHeader(WritableSheet sheet, int startRow) {
          return 0;
        }

        public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
        }
      }, printCriteria);
    } catch (jxl.write.WriteException e) {
      Logger.logException(this, e);
    } catch (IOException e) {
      Logger.logException(this, e);
    }


  }

  public DoubleClicked getAction() {
    return action;
  }

  public void setAction(DoubleClicked action) {
    this.action = action;
  }

  /**
   * Each call adds another mouse listener to the table and registers another data listener with
   * StockLogic.
   */
  public void doStuff() {
    refreshMagaziiCombo();
    final JPanel panel = this;
    table.addMouseListener(new MouseListener() {
              public void mouseClicked(MouseEvent e) {
              }

              public void mouseEntered(MouseEvent e) {
              }

              public void mouseExited(MouseEvent e) {
              }

              public void mousePressed(MouseEvent e) {
                // Only presses that lack the left-button mask continue on to show the context
                // menu.
                int modifiers = e.getModifiers();
                // the context menu is shown only for non-left buttons
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                  return;
                }
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                // rowAtPoint returns -1 when the press falls below the last row, and then no menu
                // is shown.
                int selRow = t.rowAtPoint(p);

                if (selRow == -1) {
                  return;
                }
                // The view row index is used directly as the index into data.
                final StockTransfer st = (StockTransfer) data.elementAt(selRow);

                final JPopupMenu popup = new JPopupMenu();
                JMenuItem factura = new JMenuItem(LangRoAll.trimiteLaFacturare);
                factura.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent ev) {
                    // The yes or no answer decides whether the invoice is created as a return
                    // invoice.
                    boolean retur = DialogUtils
                            .confirmDialog(panel, "Factura de retur", "Tipul facturii");
                    logic.transferLaFacturare(st, retur);
                    popup.setVisible(false);
                  }
                });
                popup.add(factura);
                JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
                modifica.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent ev) {
                    // Forwards the selected transfer to the DoubleClicked handler set through
                    // setAction.
                    action.doubleClicked(st);
                    popup.setVisible(false);
                  }
                });
                popup.add(modifica);
                JMenuItem receptie = new JMenuItem("Trimite la receptie");
                receptie.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent ev) {
                    // This item only shows an error dialog and performs no other action.
                    DialogUtils.errorDialog(panel, LangRoAll.functieNeimplementata,
                            LangRoAll.nuPotContinua);
                    popup.setVisible(false);
                  }
                });
                popup.add(receptie);
                JMenuItem sterge = new JMenuItem("Sterge transfer");
                sterge.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent ev) {
                    boolean ok = DialogUtils
                            .confirmDialog(panel, "Doriti sa stergeti acest transfer",
                                    LangRoAll.confirmare);
                    if (ok) {
                      // The transfer's time is passed along with its id to deleteTransfer.
                      logic.deleteTransfer(st.getId(), panel, st.getTimp());
                    }
                    popup.setVisible(false);
                    // raport is called whether or not the deletion was confirmed.
                    raport();
                  }
                });
                popup.add(sterge);

                // Setting the table as invoker before show ties the popup to the table, and the
                // popup appears at the press location.
                popup.setInvoker(table);
                popup.show(e.getComponent(),
                        e.getX(), e.getY());

              } // mousePressed

              public void mouseReleased(MouseEvent e) {
              }
            }

    );
    // Refills both warehouse combos whenever StockLogic calls dataChanged on this listener.
    logic.addListener(new EventListener() {
      public void dataChanged() {
        refreshMagaziiCombo();
      }

      public String getName() {
        return "TransferReport_magaziiChanged";
      }
    }, 27);
    logic.fillTipTransferCombo(tipTransfer, true);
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

      // Column 0 carries the total caption, and columns 4 and 5 copy the on-screen labels, so
      // printed totals match the last refreshTotalPanel.
      public String getTotal(int column) {
        switch (column) {
          case 0:
            return LangRoAll.total;
          case 4:
            return totalPaLabel.getText();
          case 5:
            return totalPvLabel.getText();
        }
        return "";
      }

      public String getReportTitle() {
        return "Transferuri";
      }

      public Hashtable getCriteria() {
        return printCriteria;
      }

      public boolean isLandscape() {
        return true;
      }

      // Mirrors getValueAt for the text columns, but the date is formatted straight from getTimp
      // and column 6 falls through to null.
      public String getCellContent(Object row, int column) {
        StockTransfer sqv = (StockTransfer) row;
        switch (column) {
          case 0:
            // Concatenating with an empty string turns the number into text.
            return sqv.getNrBon() + "";
          case 1:
            return sqv.getSursa();
          case 2:
            return sqv.getDestinatie();
          case 3:
            return Formatters.DATE_AND_TIME_FORMAT.format(sqv.getTimp());
          case 4:
            return Utils.getString2Decimals(sqv.getValPa());
          case 5:
            return Utils.getString2Decimals(sqv.getValPv());
        }
        return null;
      }
    };
  }

  /**
   * Both combos receive the same warehouse vector from StockLogic.
   */
  private void refreshMagaziiCombo() {
    Vector magazii = StockLogic.getInstance().getMagazii();
    ComboUtils.replaceItemsForCombo(magazieSursa, magazii, true);
    ComboUtils.replaceItemsForCombo(magazieDestinatie, magazii, true);
  }

  /**
   * Returning null supplies no comparator for any column.
   */
  public Comparator getComparatorForColumn(int columnIndex) {
    return null;
  }

  /**
   * Sums over all rows: two transfers with purchase values 10.5 and 4.25 give totalPa 14.75, and
   * an empty vector leaves both totals at 0.0.
   */
  private void computeTotals(Vector items) {
    totalPv = 0.0;
    totalPa = 0.0;
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      StockTransfer element = (StockTransfer) iter.next();
      totalPv += element.getValPv();
      totalPa += element.getValPa();
    }

  }

  /**
   * Empties all three combos; they must already exist, so this runs only after
   * buildCustomParamsPanel.
   */
  public void cleanup() {
    magazieSursa.removeAllItems();
    magazieDestinatie.removeAllItems();
    tipTransfer.removeAllItems();
  }
}
