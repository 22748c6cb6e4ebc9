/*
 * Builds the lot report panel. The user picks filters (stock item, supplier, warehouse, grouping)
 * in the custom parameters panel. buildCriteria turns those filters into a query Hashtable for
 * StockLogic.loturiReport and, in the same pass, into printCriteria labels. The returned
 * LoturiReportEntry rows are shown in a table, written to Excel or printed as PDF. All three
 * outputs use the same ten columns in the order of the columns array, through matching switch
 * statements in the table model, the Excel processor and the PDF interface. buildCustomParamsPanel
 * must run before doStuff, which fills the combos and creates the renderer and the
 * pdfReportInterface that printing relies on.
 */
package ro.ixsanix.stocks.gui;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class LoturiReport extends AbstractReportPanel implements CleanupRequired {

    private JComboBox magazii;
    private JComboBox categorii;
    private JComboBox furnizori;
    private JComboBox grupareCombo;
    private JTextField codbareLot;
    private JTextField nrLotFurnizor;
    private XComboBox xStocks;
    private FilterableComboBoxModel xStocksComboModel;
    /**
     * Human-readable filter labels shared by the Excel writer and the PDF interface. The map lives
     * across report runs, so buildCriteria removes each key whose filter is no longer set;
     * otherwise a label from an earlier run would still be printed.
     */
    private Hashtable printCriteria = new Hashtable();


    /**
     * Header labels, some translated and some literal. The index of each label must match the case
     * numbers in getValueAt and getCellContent and the cell order in processLine, so adding a
     * column means changing all three plus the PDF widths.
     */
    public final static String[] columns = new String[]{Utils.getTranslation(LangRoAll.produs), Utils.getTranslation(LangRoAll.magazie), Utils.getTranslation(LangRoAll.stoc), "NrLotFurnizor", "DataExpirare", "DataReceptie", Utils.getTranslation(LangRoAll.furnizor), LangRoAll.codLot, "NrLotIntern", "Receptie"};
    /**
     * Created in doStuff and null before that, so printing and preview need doStuff to have run.
     */
    private ReportInterface pdfReportInterface;
    private LoturiReportCellRenderer cellRenderer;


    @Override
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        // result feeds getResult and the query. Every filter except grouping always gets a key
        // here, with -1 when no specific item is chosen.
        Hashtable result = new Hashtable();
        // The printed date is the moment the criteria are built, not the start or end of the
        // report range.
        printCriteria.put(LangRoAll.data, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new java.util.Date()));
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // Same pattern for each filter. When anythingButAllSelected is true, the item's id is sent
        // and its label stored for printing; otherwise -1 is sent and the label removed. For
        // example, picking a warehouse with id 3 puts id_magazie=3, and a later run without a
        // specific warehouse puts -1 and drops the printed warehouse line.
        if (ComboUtils.anythingButAllSelected(magazii)) {
            Magazie m = (Magazie) magazii.getSelectedItem();
            result.put("id_magazie", m.getId());
            printCriteria.put(LangRoAll.magazie, m.getLabel());
        } else {
            result.put("id_magazie", -1);
            printCriteria.remove(LangRoAll.magazie);
        }

        if (ComboUtils.anythingButAllSelected(xStocks)) {
            Stock m = (Stock) xStocks.getSelectedItem();
            result.put("id_stock_key", m.getId());
            printCriteria.put(LangRoAll.stoc, m.getLabel());
        } else {
            result.put("id_stock_key", -1);
            printCriteria.remove(LangRoAll.stoc);
        }

        if (ComboUtils.anythingButAllSelected(categorii)) {
            Categorie m = (Categorie) categorii.getSelectedItem();
            result.put("id_subcategory_key", m.getId());
            printCriteria.put(LangRoAll.categorie, m.getName());
        } else {
            result.put("id_subcategory_key", -1);
            printCriteria.remove(LangRoAll.categorie);
        }

        if (ComboUtils.anythingButAllSelected(furnizori)) {
            Client m = (Client) furnizori.getSelectedItem();
            result.put("Furnizor", m.getId());
            printCriteria.put("Furnizor", m.toString());
        } else {
            result.put("Furnizor", -1);
            printCriteria.remove("Furnizor");
        }


        // Grouping differs from the other filters: with no choice, GRUPARE_KEY is left out of
        // result instead of being set to -1, so a lookup of it returns null.
        if (ComboUtils.anythingButAllSelected(grupareCombo)) {
            String g = (String) grupareCombo.getSelectedItem();
            result.put(Constants.GRUPARE_KEY, g);
            printCriteria.put(Constants.GRUPARE_KEY, g);
        } else {
            printCriteria.remove(Constants.GRUPARE_KEY);
        }

        return result;
    }


    @Override
    public void printReport() {
        // Prints the current data rows through pdfReportInterface, which is null until doStuff has
        // run.
        PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
    }

    @Override
    public void printPreview() {
        // Builds the PDF from the rows first, then hands the returned string to the preview.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    @Override
    public Vector getResult(Hashtable criteria) {
        // Elements come back as LoturiReportEntry objects; the table model, the renderer and both
        // writers cast each element to that type.
        return StockLogic.getInstance().loturiReport(criteria);
    }


    @Override
    public void writeExcel(File reportFile) {
        try {
            // Reuses the same printCriteria as the PDF, so buildCriteria must have run before the
            // export.
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {
                    LoturiReportEntry sve = (LoturiReportEntry) o;
                    // A failing cell ends the rest of that row; the exception is only logged and
                    // is not thrown out of processLine.
                    try {
                        int column = 0;
                        Label label = new Label(column++, row, sve.getDenumireProdus());
                        sheet.addCell(label);

                        sheet.addCell(new Label(column++, row, sve.getMagazie()));
                        // Stock goes in as a numeric cell, while the table and the PDF show it as
                        // a 3-decimal string.
                        sheet.addCell(new jxl.write.Number(column++, row, sve.getStocExistent()));
                        sheet.addCell(new Label(column++, row, sve.getNrLotFurnizor()));
                        // The expiry date is formatted with no null check, unlike the reception
                        // date on the next line, which falls back to "-".
                        sheet.addCell(new Label(column++, row, Formatters.DATE_FORMAT_RO.format(sve.getDataExpirare())));
                        sheet.addCell(new Label(column++, row, sve.getDataReceptie() != null ? Formatters.DATE_FORMAT_RO.format(sve.getDataReceptie()) : "-"));
                        sheet.addCell(new Label(column++, row, sve.getNumeFurnizor()));
                        sheet.addCell(new Label(column++, row, sve.getCodbareLot()));
                        // Lot ids of 0 or below, including the entry default of -1, are written as
                        // "-".
                        sheet.addCell(new Label(column++, row, sve.getIdLot() > 0 ? sve.getIdLot() + "" : "-"));
                        sheet.addCell(new Label(column++, row, sve.getDetaliiReceptie()));
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }

                }

                public String[] getColumns() {
                    return LoturiReport.columns;
                }

                public String getSheetName() {
                    return LoturiReport.this.getName();
                }

                @Override
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                @Override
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
     * Also used as the Excel sheet name by getSheetName.
     */
    public String getName() {
        return "Raport Loturi";
    }

    @Override
    public AbstractTM buildTableModel() {
        // Every column is declared String, which is why getValueAt returns already formatted text
        // such as the 3-decimal stock.
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            // Read-only model: edits are ignored and isCellEditable refuses every cell.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                LoturiReportEntry sve = (LoturiReportEntry) data.elementAt(rowIndex);
                // Cases follow the order of the columns array; an index outside 0..9 returns null.
                switch (columnIndex) {
                    case 0:
                        return sve.getDenumireProdus();

                    case 1:
                        return sve.getMagazie();

                    case 2:
                        return Utils.getString3Decimals(sve.getStocExistent());

                    case 3:
                        return sve.getNrLotFurnizor();

                    case 4:
                        return Formatters.DATE_FORMAT_RO.format(sve.getDataExpirare());

                    case 5:
                        return sve.getDataReceptie() != null ? Formatters.DATE_FORMAT_RO.format(sve.getDataReceptie()) : "-";

                    case 6:
                        return sve.getNumeFurnizor();

                    case 7:
                        return sve.getCodbareLot();

                    case 8:
                        return sve.getIdLot() > 0 ? sve.getIdLot() + "" : "-";

                    case 9:
                        return sve.getDetaliiReceptie();
                }
                return null;
            }
        });
        return tm;

    }


    @Override
    public JPanel buildTotalPanel() {
        return null;
    }

    @Override
    public JPanel buildCustomParamsPanel() {
        // Four layout columns of label, growing field, label, growing field. The first two rows
        // use span to stretch one field across the whole row, and the last row puts warehouse and
        // grouping side by side.
        JPanel buttonsPanel = new JPanel(new MigLayout("fill", "[][grow][][grow]"));

        buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.stoc)));
        // Only the stock combo gets its items here; the other combos start empty and are filled in
        // doStuff.
        xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
        xStocks = new XComboBox(xStocksComboModel);
        buttonsPanel.add(xStocks, "growx, span, wrap");

        categorii = new JComboBox();
        buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.furnizor)));
        furnizori = new JComboBox();
        buttonsPanel.add(furnizori, "growx, span, wrap");

        buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.magazie)));
        magazii = new JComboBox();
        buttonsPanel.add(magazii, "growx, span 1");

        buttonsPanel.add(new JLabel(LangRoAll.grupare));
        grupareCombo = new JComboBox();
        buttonsPanel.add(grupareCombo, "growx, span 1, wrap");
        return buttonsPanel;
    }

    @Override
    public void refreshTotalPanel() {
    }

    public void cleanup() {
    }

    @Override
    public void doStuff() {
        // Needs tm and table to exist, and the combos from buildCustomParamsPanel; if that panel
        // has not been built, the grupareCombo calls below throw NullPointerException.
        cellRenderer = new LoturiReportCellRenderer(tm);
        // Every column is given the same size value of 1.
        GuiUtils.updateJTableColumnSize(table, new ColumnSizeProvider() {
            public int getColumnSize(int column) {
                return 1;
            }
        });

        // The renderer is set on every column, so the per-cell colours of LoturiReportCellRenderer
        // apply across the whole row.
        TableColumnModel colModel = table.getColumnModel();
        Enumeration columnEnumeration = colModel.getColumns();
        while (columnEnumeration.hasMoreElements()) {
            TableColumn column = (TableColumn) columnEnumeration.nextElement();
            column.setCellRenderer(cellRenderer);
        }

        // The grouping options are plain strings, and buildCriteria sends the chosen one unchanged
        // under GRUPARE_KEY.
        grupareCombo.addItem("Dupa lot furnizor");
        grupareCombo.addItem("Dupa lot intern");
        grupareCombo.addItem("Dupa lot furnizor si magazie");

        ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii());
        ComboUtils.replaceItemsForCombo(categorii, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
        ComboUtils.replaceItemsForCombo(furnizori, StockLogic.getInstance().getStockInterface().getFurnizori(-1));

        pdfReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            // The values add up to 55 over the ten columns. The product name gets 14, more than
            // twice any other column, and any index outside 0..9 gets 1.
            public int getColumnSize(int column) {
                switch (column) {
                    case 0:
                        return 14;
                    case 1:
                        return 5;
                    case 2:
                        return 5;
                    case 3:
                        return 4;
                    case 4:
                        return 4;
                    case 5:
                        return 5;
                    case 6:
                        return 5;
                    case 7:
                        return 5;
                    case 8:
                        return 4;
                    case 9:
                        return 4;
                    default:
                        return 1;
                }
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // No totals: every column returns an empty string.
            public String getTotal(int column) {
                return "";
            }

            public String getReportTitle() {
                return Utils.getTranslation(LangRoAll.raportStocuri);
            }

            // Returns the live printCriteria map, so the PDF shows whatever the latest
            // buildCriteria call left in it.
            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return true;
            }

            // Uses the same formatting as the table model's getValueAt, so screen and PDF cells
            // read alike, including "-" for a missing reception date or lot id.
            public String getCellContent(Object row, int column) {
                LoturiReportEntry sve = (LoturiReportEntry) row;
                switch (column) {
                    case 0:
                        return sve.getDenumireProdus();

                    case 1:
                        return sve.getMagazie();

                    case 2:
                        return Utils.getString3Decimals(sve.getStocExistent());

                    case 3:
                        return sve.getNrLotFurnizor();

                    case 4:
                        return Formatters.DATE_FORMAT_RO.format(sve.getDataExpirare());

                    case 5:
                        return sve.getDataReceptie() != null ? Formatters.DATE_FORMAT_RO.format(sve.getDataReceptie()) : "-";

                    case 6:
                        return sve.getNumeFurnizor();

                    case 7:
                        return sve.getCodbareLot();

                    case 8:
                        return sve.getIdLot() > 0 ? sve.getIdLot() + "" : "-";

                    case 9:
                        return sve.getDetaliiReceptie();
                }
                return null;
            }
        };
    }

    /**
     * No custom comparator for any column.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

}
