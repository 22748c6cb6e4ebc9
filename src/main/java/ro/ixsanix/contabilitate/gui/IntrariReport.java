/*
 * A Swing report panel that lists stock receipts for a date range, filtered by stock item,
 * supplier, own company, order type, tag and warehouse. buildCustomParamsPanel creates the filter
 * combos, and doStuff then fills them, registers listeners that keep them current and builds the
 * print layout. buildCriteria reads the combos into a criteria table for getResult, which asks
 * ContaLogic for the rows. The inherited data vector is then shown through the table model, summed
 * into the totals panel, printed or previewed through PrintLogic, or exported to Excel.
 * printCriteria is shared: buildCriteria fills it, and printing and Excel export read it, so
 * criteria must be built before either runs.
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
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.RaportIntrariEntry;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;

/**
 * This is a simple report on the intrari
 */
public class IntrariReport extends AbstractReportPanel implements CleanupRequired {
  /**
   * Singleton taken in the constructor; getResult and the supplier-refresh listener query it.
   */
  private ContaLogic logic;
  /**
   * Every combo here is created in buildCustomParamsPanel and stays null until then, so doStuff
   * and buildCriteria depend on that method having run first.
   */
  private JComboBox furnizoriCombo;
  /**
   * Always created and filled, but only placed on the panel and used as a filter when multiple
   * companies are enabled.
   */
  private JComboBox societati;
  /**
   * Always created and filled, but only placed on the panel when future stocks are enabled in the
   * config.
   */
  private JComboBox tipComanda;
  private JComboBox taguri;
  private JComboBox magaziiCombo;
  private XComboBox stockCombo;
  /**
   * Kept as a field so the stock listener can refresh the item list in place without replacing the
   * combo.
   */
  private FilterableComboBoxModel xStocksComboModel;
  /**
   * The three totals are reset and summed again by computeTotals on each refreshTotalPanel.
   */
  private double totalAchizitie;
  private double totalVanzare;
  private double cantTotala;
  /**
   * The print layout's getTotal reads these labels' text, so printed totals match whatever
   * refreshTotalPanel last displayed.
   */
  private JLabel totalAczLabel;
  private JLabel totalVzLabel;
  private JLabel cantitateTotala;

  /**
   * Column order is a contract: getValueAt, getCellContent, the Excel processLine indexes,
   * getTotal's columns 8 and 11 and the sortable columns 0 to 5 all assume this exact sequence.
   */
  public static final String columns[] = {
      LangRoAll.denumire,
      "Furnizor",
      LangRoAll.factura,
      "Nr Nir",
      LangRoAll.data,
      Utils.getTranslation(LangRoAll.magazie),
      LangRoAll.cantitate,
      "P. achitizie",
      "V. achizitie",
      "Tva achizitie",
      "P. vanzare",
      "V. vanzare",
      "Tva vanzare",
      "Adaos"
  };

  /**
   * Assigned in doStuff; printReport and printPreview pass it to PrintLogic, so they need doStuff
   * to have run.
   */
  private ReportInterface reportInterface;
  /**
   * Human-readable criteria shown on the printout and in the Excel export; it lives across runs,
   * and each buildCriteria overwrites its keys.
   */
  private Hashtable printCriteria = new Hashtable();

  // **************************************************************************
  // Methods
  // **************************************************************************

  public IntrariReport() {
    logic = ContaLogic.getInstance();
  }

  /**
   * Returns the criteria for getResult and, as a side effect, writes the date range and the
   * selected company into printCriteria. The other filters reach the query but not the printed
   * criteria.
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();
    result.put(Constants.START_KEY, startDate);
    result.put(Constants.STOP_KEY, stopDate);
    printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
    printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

    // A null or String selection means no stock filter and sends -1; any other item is cast to
    // Stock and its id used.
    Object selected = stockCombo.getSelectedItem();
    if(selected != null && !(selected instanceof String)) {
      Stock s = (Stock)selected;
      result.put("id_stock_key", s.getId());
    }
    else {
      result.put("id_stock_key", -1);
    }

    // With "all" or no supplier chosen the key still gets -1, so the stock and supplier keys are
    // always present.
    if(ComboUtils.anythingButAllSelected(furnizoriCombo)) {
      Client f = (Client) furnizoriCombo.getSelectedItem();
      result.put("facturi_furnizor_key", f.getId());
    }
    else {
      result.put("facturi_furnizor_key", -1);
    }

    // Without this removal, a company chosen in an earlier run would stay on the printout after
    // switching back to all companies.
    printCriteria.remove("Societate");  // in case previous criteria existed

    // The company filter is applied only when the feature is enabled, even though doStuff fills
    // the combo in every case.
    if(FacturiLogic.getInstance().isMultipleSocietatiEnabled() && ComboUtils.anythingButAllSelected(societati)) {
      ClientPersJuridica societate = (ClientPersJuridica) societati.getSelectedItem();
      result.put("Societate", societate);
      printCriteria.put("Societate", societate.getCompanyName());
    }

    // Unlike stock and supplier, the order type, tag and warehouse keys are simply left out when
    // no specific item is chosen.
    if(ComboUtils.anythingButAllSelected(tipComanda)) {
      StockLogic.COMANDA_TYPE c = (StockLogic.COMANDA_TYPE) tipComanda.getSelectedItem();
      result.put("Comanda Type", c);
    }

    if(ComboUtils.anythingButAllSelected(taguri)) {
      Tag tag = (Tag) taguri.getSelectedItem();
      result.put("", tag);
    }

    if(ComboUtils.anythingButAllSelected(magaziiCombo)) {
      Magazie m = (Magazie) magaziiCombo.getSelectedItem();
      result.put("id_magazie", m.getId());
    }


    return result;
  }

  /**
   * Builds a two-column grid of label and combo rows. The label cells get weightx 0 so the combo
   * column takes the extra width. gridy advances only for rows actually added, so hidden rows
   * leave no gaps.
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

    // Created before the check so the field is never null when hidden, because doStuff and the
    // client listener fill it regardless.
    societati = new JComboBox();
    c.gridy = 0;
    c.gridx = 0;
    // When this is disabled, row 0 holds the Ingredient row instead.
    if(FacturiLogic.getInstance().isMultipleSocietatiEnabled()) {    //Visible numai daca sistemul lucreaza cu multiple societati
      c.weightx = 0;
      result.add(new JLabel("Societatea"), c);
      c.gridx++;
      c.weightx = 1;
      result.add(societati, c);
      c.gridy++;
      c.gridx = 0;
    }

    c.weightx = 0;
    result.add(new JLabel("Ingredient"), c);
    c.gridx++;
    c.weightx = 1;
    xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
    stockCombo = new XComboBox(xStocksComboModel);
    // The prototype string fixes the combo's preferred width instead of letting the longest stock
    // name set it.
    stockCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
    result.add(stockCombo, c);

    c.gridy++;
    c.gridx = 0;
    c.weightx = 0;
    result.add(new JLabel("Furnizor"), c);
    c.gridx++;
    c.weightx = 1;
    furnizoriCombo = new JComboBox();
    result.add(furnizoriCombo, c);

    // Created unconditionally for the same reason as societati: doStuff fills it even when the row
    // is not shown.
    tipComanda = new JComboBox();
    if(VpConfig.getInstance().futureStocksEnabled) {
      c.gridy++;
      c.gridx = 0;
      c.weightx = 0;
      result.add(new JLabel("Tip Comanda"), c);
      c.gridx++;
      c.weightx = 1;
      result.add(tipComanda, c);
    }

    taguri = new JComboBox();
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0;
    result.add(new JLabel("Tag"), c);
    c.gridx++;
    c.weightx = 1;
    result.add(taguri, c);

    magaziiCombo = new JComboBox();
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0;
    result.add(new JLabel("Magazie"), c);
    c.gridx++;
    c.weightx = 1;
    result.add(magaziiCombo, c);

    return result;
  }

  /**
   * Read-only model: setValueAt does nothing and no cell is editable. Each row is a
   * RaportIntrariEntry, with quantity formatted to three decimals and money columns to two.
   */
  public AbstractTM buildTableModel() {
    AbstractTM model = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        RaportIntrariEntry fe = (RaportIntrariEntry) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0:
            return fe.getStock();
          case 1:
            return fe.getFurnizor();
          case 2:
            return fe.getFactura();
          case 3:
            return fe.getNrNir();
          case 4:
            return fe.getData();
          case 5:
            return fe.getMagazie();
          case 6:
            // Quantity uses three decimals, while every money column below uses two.
            return Utils.getString3Decimals(fe.getCantitate());
          case 7:
            return Utils.getString2Decimals(fe.getPretCumparare());
          case 8:
            return Utils.getString2Decimals(fe.getValoareCumparare());
          case 9:
            return Utils.getString2Decimals(fe.getTvaCumparare());
          case 10:
            return Utils.getString2Decimals(fe.getPretVanzare());
          case 11:
            return Utils.getString2Decimals(fe.getValoareVanzare());
          case 12:
            return Utils.getString2Decimals(fe.getTvaVanzare());
          case 13:
            return Utils.getString2Decimals(fe.getAdaos());
        }
        // Column indexes outside 0 to 13 yield null.
        return null;
      }
    });
    return model;
  }

  /**
   * One horizontal row of three caption and value pairs; the value labels stay empty until
   * refreshTotalPanel fills them.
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

    result.add(new JLabel("Total achizitie"), c);
    c.gridx++;
    totalAczLabel = new JLabel("");
    result.add(totalAczLabel, c);
    c.gridx++;

    result.add(new JLabel("Total vanzare"), c);
    c.gridx++;
    totalVzLabel = new JLabel("");
    result.add(totalVzLabel, c);
    c.gridx++;

    result.add(new JLabel("Cantitate totala"), c);
    c.gridx++;
    cantitateTotala = new JLabel("");
    result.add(cantitateTotala, c);

    return result;
  }

  public String getName() {
    return "Raport intrari";
  }

  /**
   * Passes the criteria from buildCriteria together with the inherited whatToPrint setting to
   * ContaLogic, which produces the row vector.
   */
  public Vector getResult(Hashtable criteria) {
    return logic.getRaportIntrari(criteria, whatToPrint);
  }

  /**
   * Relies on reportInterface from doStuff for column layout, cell text, totals and criteria.
   */
  public void printReport() {
    PrintLogic.getInstance().printReport(this, reportInterface, data);
  }

  /**
   * Builds the PDF from the current data and layout first, then hands that file to the preview.
   */
  public void printPreview() {
    String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
    PrintLogic.getInstance().printPreview(pdfFile);
  }

  /**
   * Totals are recomputed from the current data before the labels are set, so the labels always
   * reflect the rows now loaded.
   */
  public void refreshTotalPanel() {
    computeTotals(data);
    totalAczLabel.setText(Utils.getString2Decimals(totalAchizitie));
    totalVzLabel.setText(Utils.getString2Decimals(totalVanzare));
    cantitateTotala.setText(Utils.getString2Decimals(cantTotala));
  }

  /**
   * Text columns 0 to 5 are written as label cells and columns 6 to 13 as numeric cells holding
   * the raw doubles, not the rounded strings the table shows. Errors are logged and never rethrown
   * to the caller.
   */
  public void writeExcel(File reportFile) {
    try {
      ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
        public void processLine(Object o, WritableSheet sheet, int row) {
          RaportIntrariEntry entry = (RaportIntrariEntry) o;

          try {
            // Cell indexes here must follow the order of the columns array, which serves as the
            // sheet header.
            Label label = new Label(0, row, entry.getStock());
            sheet.addCell(label);
            label = new Label(1, row, entry.getFurnizor());
            sheet.addCell(label);
            label = new Label(2, row, entry.getFactura());
            sheet.addCell(label);
            label = new Label(3, row, entry.getNrNir());
            sheet.addCell(label);
            label = new Label(4, row, entry.getData());
            sheet.addCell(label);
            label = new Label(5, row, entry.getMagazie());
            sheet.addCell(label);
            // Numbers are written unformatted, so a quantity of 1.23456 keeps full precision in
            // the sheet.
            sheet.addCell(new jxl.write.Number(6, row, entry.getCantitate()));
            sheet.addCell(new jxl.write.Number(7, row, entry.getPretCumparare()));
            sheet.addCell(new jxl.write.Number(8, row, entry.getValoareCumparare()));
            sheet.addCell(new jxl.write.Number(9, row, entry.getTvaCumparare()));
            sheet.addCell(new jxl.write.Number(10, row, entry.getPretVanzare()));
            sheet.addCell(new jxl.write.Number(11, row, entry.getValoareVanzare()));
            sheet.addCell(new jxl.write.Number(12, row, entry.getTvaVanzare()));
            sheet.addCell(new jxl.write.Number(13, row, entry.getAdaos()));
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
          return IntrariReport.this.getName();
        }

        // Returns 0 and writes no header rows of its own.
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

  /**
   * Must run after buildCustomParamsPanel, because it fills the combos created there. It then
   * registers listeners that refill them on data changes and creates the print layout.
   */
  public void doStuff() {
    ComboUtils.replaceItemsForCombo(furnizoriCombo, ContaLogic.getInstance().getFurnizori(-1), true);
    ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());
    ComboUtils.replaceItemsForCombo(tipComanda, StockLogic.getComandaTypeCollection(), true);
    ComboUtils.replaceItemsForCombo(taguri, TagsLogic.getInstance().getAllTags(), true);
    ComboUtils.replaceItemsForCombo(magaziiCombo, StockLogic.getInstance().getMagazii(), true);

    // A client-data change reloads the supplier and company lists together.
    ClientLogic.getInstance().addListener(new EventListener() {
      public void dataChanged() {
        ComboUtils.replaceItemsForCombo(furnizoriCombo, logic.getFurnizori(-1), true);
        ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());
      }

      public String getName() {
        return "IntrariReport_persJuridica";
      }
    }, 42);
    // Refreshes the filterable model in place, so the existing stock combo shows the new list.
    StockLogic.getInstance().addListener(new EventListener() {
      public void dataChanged() {
        xStocksComboModel.refresh(StockLogic.getInstance().getPowerSearchStocks());
      }

      public String getName() {
        return "IntrariReport_stocks";
      }
    }, 26);
    // The tag list is refreshed through a StockLogic listener for the tags-changed event.
    StockLogic.getInstance().addListener(new EventListener() {
      public void dataChanged() {
        ComboUtils.replaceItemsForCombo(taguri, TagsLogic.getInstance().getAllTags(), true);
      }

      public String getName() {
        return "IntrariReport_tags";
      }
    }, Constants.TAGS_CHANGED);
    StockLogic.getInstance().addListener(new EventListener() {
      public void dataChanged() {
        ComboUtils.replaceItemsForCombo(magaziiCombo, StockLogic.getInstance().getMagazii(), true);
      }

      public String getName() {
        return "IntrariReport_magazii";
      }
    }, 27);

    // Print layout: every column has size 1 and the page is landscape.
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

      // Only column 0 (the total caption), column 8 (purchase value) and column 11 (sale value)
      // get a total; the text comes from the labels, so refreshTotalPanel must have run for it to
      // be current.
      public String getTotal(int column) {
        switch (column) {
          case 0:
            return LangRoAll.total;
          case 8:
            return totalAczLabel.getText();
          case 11:
            return totalVzLabel.getText();
          default:
            return "";
        }
      }

      public String getReportTitle() {
        return IntrariReport.this.getName();
      }

      public Hashtable getCriteria() {
        return printCriteria;
      }

      public boolean isLandscape() {
        return true;
      }

      // Mirrors getValueAt's formatting so the printout matches the on-screen table; change both
      // together.
      public String getCellContent(Object row, int column) {
        RaportIntrariEntry fe = (RaportIntrariEntry) row;
        switch (column) {
          case 0:
            return fe.getStock();
          case 1:
            return fe.getFurnizor();
          case 2:
            return fe.getFactura();
          case 3:
            return fe.getNrNir();
          case 4:
            return fe.getData();
          case 5:
            return fe.getMagazie();
          case 6:
            return Utils.getString3Decimals(fe.getCantitate());
          case 7:
            return Utils.getString2Decimals(fe.getPretCumparare());
          case 8:
            return Utils.getString2Decimals(fe.getValoareCumparare());
          case 9:
            return Utils.getString2Decimals(fe.getTvaCumparare());
          case 10:
            return Utils.getString2Decimals(fe.getPretVanzare());
          case 11:
            return Utils.getString2Decimals(fe.getValoareVanzare());
          case 12:
            return Utils.getString2Decimals(fe.getTvaVanzare());
          case 13:
            return Utils.getString2Decimals(fe.getAdaos());
        }
        return null;
      }
    };
  }

  /**
   * Only the six text columns have comparators; the numeric columns return null.
   */
  public Comparator getComparatorForColumn(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return denumireSorter;
      case 1:
        return furnizorSorter;
      case 2:
        return facturaSorter;
      case 3:
        return nrNirSorter;
      case 4:
        return dataSorter;
      case 5:
        return magazieSorter;
      default:
        return null;
    }
  }

  /**
   * Dates are compared as case-insensitive text, so this sorts chronologically only if the date
   * string puts its most significant fields first.
   */
  private static Comparator dataSorter = new Comparator() {
    public int compare(Object o1, Object o2) {
      RaportIntrariEntry ri1 = (RaportIntrariEntry) o1;
      RaportIntrariEntry ri2 = (RaportIntrariEntry) o2;
      return ri1.getData().compareToIgnoreCase(ri2.getData());
    }
  };

  /**
   * The sorters are static and stateless, so all instances share them; each compares one string
   * field case-insensitively.
   */
  private static Comparator denumireSorter = new Comparator() {
    public int compare(Object o1, Object o2) {
      RaportIntrariEntry ri1 = (RaportIntrariEntry) o1;
      RaportIntrariEntry ri2 = (RaportIntrariEntry) o2;
      return ri1.getStock().compareToIgnoreCase(ri2.getStock());
    }
  };

  private static Comparator furnizorSorter = new Comparator() {
    public int compare(Object o1, Object o2) {
      RaportIntrariEntry ri1 = (RaportIntrariEntry) o1;
      RaportIntrariEntry ri2 = (RaportIntrariEntry) o2;
      return ri1.getFurnizor().compareToIgnoreCase(ri2.getFurnizor());
    }
  };

  private static Comparator facturaSorter = new Comparator() {
    public int compare(Object o1, Object o2) {
      RaportIntrariEntry ri1 = (RaportIntrariEntry) o1;
      RaportIntrariEntry ri2 = (RaportIntrariEntry) o2;
      return ri1.getFactura().compareToIgnoreCase(ri2.getFactura());
    }
  };

  private static Comparator nrNirSorter = new Comparator() {
    public int compare(Object o1, Object o2) {
      RaportIntrariEntry ri1 = (RaportIntrariEntry) o1;
      RaportIntrariEntry ri2 = (RaportIntrariEntry) o2;
      return ri1.getNrNir().compareToIgnoreCase(ri2.getNrNir());
    }
  };

  private static Comparator magazieSorter = new Comparator() {
    public int compare(Object o1, Object o2) {
      RaportIntrariEntry ri1 = (RaportIntrariEntry) o1;
      RaportIntrariEntry ri2 = (RaportIntrariEntry) o2;
      return ri1.getMagazie().compareToIgnoreCase(ri2.getMagazie());
    }
  };

  /**
   * The totals are reset before the loop so repeated refreshes do not accumulate, and an empty
   * vector gives all zeros. For example, two rows with purchase values 10.50 and 4.25 give
   * totalAchizitie 14.75.
   */
  private void computeTotals(Vector data) {
    totalAchizitie = 0;
    totalVanzare = 0;
    cantTotala = 0;

    for (int i = 0; i < data.size(); i++) {
      RaportIntrariEntry o = (RaportIntrariEntry) data.elementAt(i);
      totalAchizitie += o.getValoareCumparare();
      totalVanzare += o.getValoareVanzare();
      cantTotala += o.getCantitate();
    }
  }

  /**
   * Empties only the supplier combo.
   */
  public void cleanup() {
    furnizoriCombo.removeAllItems();
  }
}
