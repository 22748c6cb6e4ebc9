/*
 * Lists AdaosReportEntry rows from RestLogic.getAdaosReport in six columns and lets the user edit
 * the price or any of the three adaos columns in place. Each valid edit recomputes the entry and
 * saves its selling price. A multi-row marking is kept both in selectedItems and in each entry's
 * selected flag: AdaosReportPanel$7 toggles single rows, buttons invert or clear the marking, and
 * a bulk action reprices every marked entry by a new adaos percentage with rounding. Printing,
 * preview and Excel export all use the same column order. clearSelection touches tm and
 * selectateLabel, so buildTableModel and buildTotalPanel must run before a report is loaded.
 * doStuff wires the renderer, print layout and mouse listener.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AdaosReportPanel extends AbstractReportPanel {
   /**
    * Column indexes 0 to 5 in every switch below (table model, Excel rows, print cells) follow
    * this order.
    */
   public static final String[] columns = {LangRoAll.produs,
         "Pret vz",
         "Val ingr",
         "Diferenta",
         "Adaos coef",
         "Adaos %"};

   private ReportInterface reportInterface;

   /**
    * Package-visible so AdaosReportPanel$7 can read rows and fire row updates.
    */
   AbstractTM tm;

   private JButton stergeSelectia;
   private JButton preturiCfAdaos;
   private JButton invertSelection;
   /**
    * Holds exactly the entries whose selected flag is true; every method that changes one also
    * changes the other.
    */
   Vector selectedItems = new Vector();

   /**
    * Shows selectedItems.size() as text, and is reset to "0" by clearSelection.
    */
   JLabel selectateLabel;

   private AdaosReportCellRenderer cellRenderer;

   public Hashtable buildCriteria(Date from, Date to) {
      return new Hashtable();
   }

   public void printReport() {
      PrintLogic.getInstance().printReport(this, reportInterface, data);
   }

   public void printPreview() {
      String reportText = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
      PrintLogic.getInstance().printPreview(reportText);
   }

   /**
    * The marking is cleared before the new rows are returned so that no entry stays in
    * selectedItems once its rows are replaced. At this point clearSelection resets the flags on
    * the rows still held in data.
    */
   public Vector getResult(Hashtable criteria) {
      Vector data = RestLogic.getInstance().getAdaosReport(criteria);
      clearSelection();
      return data;
   }

   public void writeExcel(File file) {

      try {
         // Writes one sheet row per entry with raw float values, not the two-decimal strings shown
         // in the table.
         ExcelUtils.writeExcel(file, data, new ExcelProcessor() {

            // write one report entry as a row
            public void processLine(Object object, WritableSheet sheet, int row) {
               AdaosReportEntry entry = (AdaosReportEntry) object;
               // A failing cell is logged and the rest of that row is skipped, while the export
               // goes on with the next entry.
               try {
                  sheet.addCell(new Label(0, row, entry.getProdus()));
                  sheet.addCell(new jxl.write.Number(1, row, entry.getPretVanzare()));
                  sheet.addCell(new jxl.write.Number(2, row, entry.getValIngrediente()));
                  sheet.addCell(new jxl.write.Number(3, row, entry.getDiffValoare()));
                  sheet.addCell(new jxl.write.Number(4, row, entry.getAdaosCoef()));
                  sheet.addCell(new jxl.write.Number(5, row, entry.getAdaosProcent()));
               } catch (RowsExceededException ex) {
                  Logger.logException(this, ex);
               } catch (WriteException ex) {
                  Logger.logException(this, ex);
               }
            }

            public String[] getColumns() {
               return AdaosReportPanel.columns;
            }

            public String getSheetName() {
               return getName();
            }

            public int buildHeader(WritableSheet sheet, int rowStart) {
               return 0;
            }

            public void buildTotal(WritableSheet sheet, int total, int rowIndex, int pageRows) {
            }
         }, new Hashtable());
      } catch (WriteException ex) {
         Logger.logException(this, ex);
      } catch (IOException ex) {
         Logger.logException(this, ex);
      }

   }

   public String getName() {
      return "Adaos";
   }

   public AbstractTM buildTableModel() {

      // Every column is typed as String, so edited values reach setValueAt as Strings and can be
      // cast directly.
      tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
            new TmInterface() {
               public void setValueAt(Object aValue, int row, int col, Vector data) {
                  AdaosReportEntry entry = (AdaosReportEntry) data.elementAt(row);
                  String strValue = (String) aValue;

                  // Input that is not a valid float is dropped silently: the entry is unchanged
                  // and nothing is saved.
                  if (!Validators.correctFloat(strValue)) {
                     return;
                  }

                  float value = Float.parseFloat(strValue);

                  // Only the editable columns are handled, and each one recomputes the whole entry
                  // from the edited value; for example, typing "50" in column 5 calls
                  // computeByAdaosProcent(50f).
                  switch (col) {
                     case 1:
                        entry.computeByPretVanzare(value);
                        break;
                     case 3:
                        entry.computeByAdaosDiferenta(value);
                        break;
                     case 4:
                        entry.computeByAdaosCoeficient(value);
                        break;
                     case 5:
                        entry.computeByAdaosProcent(value);
                        break;
                  }

                  tm.fireTableRowsUpdated(row, row);

                  // The recomputed selling price is saved for the recipe, or else the stock item, on
                  // every valid edit, even when the edited column was not the price.
                  if (entry.getIdReteta() > 0) {
                     RestLogic.getInstance().setPriceForRetetaProduct(entry.getIdReteta(), entry.getPretVanzare(), true);
                  } else if (entry.getIdStock() > 0) {
                     StockLogic.getInstance().updatePriceForStock(entry.getIdStock(), entry.getPretVanzare());
                  }
               }

               // The editable columns 1, 3, 4 and 5 match the cases handled in setValueAt.
               public boolean isCellEditable(int row, int col) {
                  switch (col) {
                     case 1:
                        return true;
                     case 3:
                        return true;
                     case 4:
                        return true;
                     case 5:
                        return true;
                     default:
                        return false;
                  }
               }

               public Object getValueAt(int row, int col, Vector data) {
                  AdaosReportEntry entry = (AdaosReportEntry) data.elementAt(row);
                  switch (col) {
                     case 0:
                        return entry.getProdus();
                     case 1:
                        // Entries that are not completed show blank numeric cells, while
                        // getCellContent prints their numbers regardless.
                        return entry.isCompleted() ? Utils.getString2Decimals(entry.getPretVanzare()) : "";
                     case 2:
                        return entry.isCompleted() ? Utils.getString2Decimals(entry.getValIngrediente()) : "";
                     case 3:
                        return entry.isCompleted() ? Utils.getString2Decimals(entry.getDiffValoare()) : "";
                     case 4:
                        return entry.isCompleted() ? Utils.getString2Decimals(entry.getAdaosCoef()) : "";
                     case 5:
                        return entry.isCompleted() ? Utils.getString2Decimals(entry.getAdaosProcent()) : "";
                  }

                  return null;
               }
            });
      return tm;
   }

   public JPanel buildTotalPanel() {
      // Lays out the count label and three buttons left to right by advancing gridx on one shared
      // constraints object. It also creates selectateLabel, which clearSelection and
      // AdaosReportPanel$7 write to.
      JPanel paneT = new JPanel(new GridBagLayout());

      GridBagConstraints g = new GridBagConstraints();
      g.insets = new Insets(2, 2, 2, 2);
      g.gridheight = 1;
      g.gridwidth = 1;
      g.weightx = 1;
      g.weighty = 1;
      g.anchor = GridBagConstraints.CENTER;
      g.fill = GridBagConstraints.HORIZONTAL;
      g.gridy = 0;
      g.gridx = 0;

      paneT.add(new JLabel("Selectate"), g);

      g.gridx++;
      selectateLabel = new JLabel("");
      paneT.add(selectateLabel, g);

      g.gridx++;
      invertSelection = new JButton("Inverseaza selectia");
      invertSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // Walks every loaded row, not only selectedItems; for example, with three rows
               // where only the second is marked, the first and third end up marked and the label
               // shows 2.
               for (int i = 0; i < data.size(); i++) {
                  AdaosReportEntry r = (AdaosReportEntry) data.elementAt(i);

                  if (r.isSelected()) {
                     r.setSelected(false);
                     selectedItems.remove(r);
                  } else {
                     selectedItems.add(r);
                     r.setSelected(true);
                  }
               }
               selectateLabel.setText(selectedItems.size() + "");
               // The whole table is repainted because any number of rows may have changed.
               tm.fireTableDataChanged();
            }
         });
      paneT.add(invertSelection, g);

      g.gridx++;
      stergeSelectia = new JButton("Sterge selectia");
      stergeSelectia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               clearSelection();
            }
         });
      paneT.add(stergeSelectia, g);

      // Captured so the anonymous listener can pass the panel, not itself, as the dialog parent.
      final AdaosReportPanel reportPanel = this;
      g.gridx++;
      preturiCfAdaos = new JButton("Modifica preturi dupa adaos");
      preturiCfAdaos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // After the confirmation, the adaos must parse as a float and the decimals
               // (defaulting to "2") as an integer. Any invalid answer aborts before a single
               // entry is changed.
               if (!DialogUtils.confirmDialog(reportPanel, "Doriti modificarea preturilor pentru produsele selectate",
                     LangRoAll.confirmare)) {
                  return;
               }
               String adaosString = DialogUtils.inputDialog(reportPanel, "", "Introduceti noul adaos");
               if (!Validators.correctFloat(adaosString)) {
                  DialogUtils.errorDialog(reportPanel, "Adaosul nu reprezinta un numar", LangRoAll.nuPotContinua);
                  return;
               }
               float adaos = Float.parseFloat(adaosString);

               String decimalsString = DialogUtils.inputDialog(reportPanel, "2", "Introduceti numarul de zecimale pentru rotunjire");
               if (!Validators.correctInteger(decimalsString)) {
                  DialogUtils.errorDialog(reportPanel, "Numarul de zecimale trebuie sa fie un numar intreg", LangRoAll.nuPotContinua);
                  return;
               }
               int decimals = Integer.parseInt(decimalsString);

               // Only the marked entries are repriced; the marking is then cleared so the next
               // bulk action starts empty.
               for (int i = 0; i < selectedItems.size(); i++) {
                  AdaosReportEntry r = (AdaosReportEntry) selectedItems.elementAt(i);

                  modificaPreturiDupaAdaos(r, adaos, decimals);
               }

               tm.fireTableDataChanged();
               clearSelection();
            }
         });
      paneT.add(preturiCfAdaos, g);

      return paneT;
   }

   /**
    * Applies the percentage first and then rounds the resulting price, so the stored price has the
    * requested number of decimals.
    */
   private void modificaPreturiDupaAdaos(AdaosReportEntry r, float adaos, int decimals) {
      // first, apply the new markup percentage to the entry
      r.computeByAdaosProcent(adaos);

      // next, round the resulting selling price and store it for the product
      float price = FloatUtils.roundFloat(r.getPretVanzare(), decimals);
      // Recomputing from the rounded price keeps the difference and adaos columns consistent with
      // the price that is saved.
      r.computeByPretVanzare(price);

      // As with inline edits, the recipe id takes priority over the stock id, and an entry with
      // neither positive is changed in memory only.
      if (r.getIdReteta() > 0) {
         RestLogic.getInstance().setPriceForRetetaProduct(r.getIdReteta(), r.getPretVanzare(), false);
      } else if (r.getIdStock() > 0) {
         StockLogic.getInstance().updatePriceForStock(r.getIdStock(), price);
      }
   }

   /**
    * Empties selectedItems, clears every loaded entry's flag, repaints and resets the counter, so
    * tm and selectateLabel must already exist.
    */
   private void clearSelection() {
      selectedItems.clear();

      // data is null until the first report has been loaded.
      if (data != null) {
         for (int i = 0; i < data.size(); i++) {
            AdaosReportEntry r = (AdaosReportEntry) data.elementAt(i);
            r.setSelected(false);
         }
      }
      tm.fireTableDataChanged();

      selectateLabel.setText("0");
   }

   public void refreshTotalPanel() {
   }

   public void doStuff() {

      // The renderer reads rows from tm, and it must exist before updateJTableColumns assigns it
      // to the columns.
      cellRenderer = new AdaosReportCellRenderer(tm);
      updateJTableColumns(table);

      // The JTable's own selection is limited to one row; the multi-row marking is tracked
      // separately through the entries' selected flags.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Print layout: every column has width 1, there are no totals or criteria, the page is
      // portrait, and numbers use two decimals.
      reportInterface = new ReportInterface() {
            public int getColumnCount() {
               return columns.length;
            }

            public int getColumnSize(int col) {
               return 1;
            }

            public String getColumnName(int col) {
               return columns[col];
            }

            public String getTotal(int col) {
               return "";
            }

            public String getReportTitle() {
               return "Raport adaos";
            }

            public Hashtable getCriteria() {
               return new Hashtable();
            }

            public boolean isLandscape() {
               return false;
            }

            public String getCellContent(Object object, int col) {

               AdaosReportEntry entry = (AdaosReportEntry) object;
               switch (col) {
                  case 0:

                     return entry.getProdus();
                  case 1:
                     return Utils.getString2Decimals(entry.getPretVanzare());
                  case 2:
                     return Utils.getString2Decimals(entry.getValIngrediente());
                  case 3:
                     return Utils.getString2Decimals(entry.getDiffValoare());
                  case 4:
                     return Utils.getString2Decimals(entry.getAdaosCoef());
                  case 5:
                     return Utils.getString2Decimals(entry.getAdaosProcent());
               }
               return null;
            }
         };

      // The panel is passed both as the owner of the shared fields and as the dialog parent.
      table.addMouseListener(new AdaosReportPanel$7(this, this));
   }

   public Comparator getComparatorForColumn(int col) {
      return null;
   }

   public DateSelectorInterface getDateSelector() {
      return null;
   }

   public JPanel buildCustomParamsPanel() {
      return null;
   }

   /**
    * The same renderer goes on every column, so only column 0 can turn yellow and all other cells
    * are drawn white.
    */
   private void updateJTableColumns(JTable table) {
      for (Enumeration e = table.getColumnModel().getColumns(); e.hasMoreElements();) {
         TableColumn column = (TableColumn) e.nextElement();

         column.setCellRenderer(cellRenderer);
      }
   }
}
