/*
 * Builds a stock-valuation report panel: the user picks a warehouse, product kind, price type,
 * document types and two inclusion flags, and each entry row shows a date, an operation type and
 * entry, exit and balance values. buildCriteria turns those choices into a search map for
 * StockLogic and a readable map for printed headers, and also sets tipP, which decides whether the
 * acquisition or sale figure of each value pair is shown. That choice is then used by the table,
 * the totals, the PDF and the Excel export. buildCustomParamsPanel must run before doStuff and
 * buildCriteria, because those methods use the combo boxes it creates.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneValoricaEntry;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportGestiuneValoricPanel
    extends AbstractReportPanel
{

    private JComboBox tip;

    private JComboBox magazii;

    private JComboBox tipPret;

    private JCheckBox produseSterse;

    private JCheckBox produseFaraTranzactii;

    /**
     * Kept for the whole life of the panel and reused across runs, unlike searchCriteria. That is
     * why buildCriteria removes the optional flags explicitly when their boxes are unchecked. The
     * PDF interface and the Excel export both read this map.
     */
    private Hashtable printCriteria = new Hashtable();

    /**
     * Replaced by a new map on every buildCriteria call, so keys from an earlier run never carry
     * over.
     */
    private Hashtable searchCriteria;

    /**
     * Ce pret sa folosesc: 2 = achizitie, 1 = vanzare
     */
    private int tipP = 2;

    /**
     * Shared column list for the table model, the PDF report interface and the Excel sheet, so all
     * three always show the same five columns in the same order.
     */
    public static final String columns[] = new String[] {
        LangRoAll.data,
        LangRoAll.tip,
        "Intrari",
        "Iesiri",
        "Sold",
        };

    /**
     * Filled in buildCustomParamsPanel with every document type, all selected by default.
     */
    private MultiboxList multiBoxTipDauna;

    private JLabel valInitiala;

    private JLabel valIntrata;

    private JLabel valIesita;

    private JLabel valFinala;

    /**
     * These eight fields hold each total twice, once at acquisition price (Acz) and once at sale
     * price (Vz). computeTotals rewrites all of them, and tip picks one of each pair when they are
     * shown.
     */
    private double initialaAcz;

    private double initialaVz;

    private double intrataAcz;

    private double intrataVz;

    private double iesitaAcz;

    private double iesitaVz;

    private double finalaAcz;

    private double finalaVz;

    private ReportInterface pdfReportInterface;

    public RaportGestiuneValoricPanel()
    {
    }

    public Hashtable buildCriteria(Date startDate,
                                   Date stopDate)
    {
        // Depends on buildCustomParamsPanel having created the widgets and doStuff having filled
        // the combos. Otherwise the casts below read from null or empty combos.
        searchCriteria = new Hashtable();
        searchCriteria.put(Constants.START_KEY, startDate);
        searchCriteria.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start,
            Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop,
            Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        Magazie m = (Magazie) magazii.getSelectedItem();
        searchCriteria.put("id_magazie", m.getId());
        printCriteria.put("Magazie", m.getLabel());
        String tipValue = (String) tip.getSelectedItem();
        // The product kind is sent as a number: "Finit" is 2, "Ingredient" is 1, and any other
        // choice ("All") is -1.
        if (tipValue.equalsIgnoreCase("Finit"))
        {
            searchCriteria.put("finit_ingredient", 2);
        } else if (tipValue.equalsIgnoreCase("Ingredient"))
        {
            searchCriteria.put("finit_ingredient", 1);
        } else
        {
            searchCriteria.put("finit_ingredient", -1);
        }
        String priceType = (String) tipPret.getSelectedItem();
        // Sets tipP together with the search key, so everything formatted after this call uses the
        // chosen price. Only the exact text "Achizitie" (ignoring case) gives 2; "Vanzare" gives
        // 1.
        if (priceType.equalsIgnoreCase("Achizitie"))
        {
            searchCriteria.put("vanzare_achizitie", 2);
            tipP = 2;
        } else
        {
            searchCriteria.put("vanzare_achizitie", 1);
            tipP = 1;
        }
        Vector selected = multiBoxTipDauna.getSelectedItems();
        String printString = "";
        String dbString = "";
        // Joins the selected types with commas, in selection order. The print string uses each
        // type's toString and the search string uses getTip. For example, types with tips A and B
        // give "A,B" with no trailing comma. With nothing selected, both strings are empty.
        for (int i = 0; i < selected.size(); i++)
        {
            TipDocument tipDocument = (TipDocument) selected.elementAt(i);
            printString = printString + tipDocument;
            dbString = dbString + tipDocument.getTip();
            if (i < selected.size() - 1)
            {
                printString = printString + ",";
                dbString = dbString + ",";
            }
        }
        printCriteria.put("tip_document", printString);
        searchCriteria.put("tip_document", dbString);
        boolean faraTranzactii = produseFaraTranzactii.isSelected();
        // When checked, the flag is sent with the value 1, and its print entry has an empty value
        // so only the key shows in the header. When unchecked, the key is simply left out of the
        // new search map but must be removed from the persistent print map.
        if (faraTranzactii)
        {
            searchCriteria.put("Include produse fara tranzactii", 1);
            printCriteria.put("Include produse fara tranzactii", "");
        } else
        {
            printCriteria.remove("Include produse fara tranzactii");
        }
        boolean sterse = produseSterse.isSelected();
        if (sterse)
        {
            searchCriteria.put("Include produse sterse", 1);
            printCriteria.put("Include produse sterse", "");
        } else
        {
            printCriteria.remove("Include produse sterse");
        }
        return searchCriteria;
    }

    public AbstractTM buildTableModel()
    {
        // Every column is declared as String, and no cell can be edited; setValueAt is empty and
        // isCellEditable always returns false.
        AbstractTM tm = new AbstractTM(columns,
            Utils.getStringClass(columns.length),
            new TmInterface()
        {

            public void setValueAt(Object aValue,
                                   int rowIndex,
                                   int columnIndex,
                                   Vector data)
            {
            }

            public boolean isCellEditable(int rowIndex,
                                          int columnIndex)
            {
                return false;
            }

            public Object getValueAt(int rowIndex,
                                     int columnIndex,
                                     Vector data)
            {
                RaportGestiuneValoricaEntry e = (RaportGestiuneValoricaEntry) data
                    .elementAt(rowIndex);
                switch (columnIndex)
                {
                    case 0:
                        return Formatters.DATE_FORMAT_RO.format(e.getDate());
                    case 1:
                        return e.getTipOperatie();
                    case 2:
                        // Columns 2 to 4 each hold a pair of values. tip picks the acquisition or
                        // sale value based on the last buildCriteria call.
                        return tip(e.getIntrataPa(), e.getIntrataPv());
                    case 3:
                        return tip(e.getIesitaPa(), e.getIesitaPv());
                    case 4:
                        return tip(e.getSoldPa(), e.getSoldPv());
                    default:
                        return null;
                }
            }
        });
        return tm;
    }

    /**
     * Returns the acquisition value when tipP is 2 and the sale value otherwise, formatted with
     * two decimals. For example, tip(12.5, 15.0) with tipP 1 formats 15.0.
     */
    private String tip(double acz, double vz)
    {
        double f1 = tipP == 2 ? acz : vz;
        return Utils.getString2Decimals(f1);
    }

    /**
     * Same choice as tip, but it returns the raw double so the Excel export can write real numeric
     * cells instead of text.
     */
    private double tipFloat(double acz, double vz)
    {
        return tipP == 2 ? acz : vz;
    }

    public String getName()
    {
        return "Raport gestiune";
    }

    public Vector getResult(Hashtable criteria)
    {
        // Passes the criteria and the inherited whatToPrint value to StockLogic. The rows returned
        // are expected to be RaportGestiuneValoricaEntry objects, because every renderer here
        // casts to that type.
        return StockLogic.getInstance().generateRaportGestiuneValorica(criteria,
            whatToPrint);
    }

    public void printPreview()
    {
        // Builds the PDF from the current data using pdfReportInterface, which doStuff creates.
        // Its totals come from the last computeTotals run, not from a fresh calculation.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data,
            pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport()
    {
        PrintLogic.getInstance().printReport(this,
            pdfReportInterface,
            null,
            data);
    }

    /**
     * The only place computeTotals is called, so the total labels and the PDF total row both
     * reflect data as of the last refresh.
     */
    public void refreshTotalPanel()
    {
        computeTotals(data);
        valInitiala.setText(tip(initialaAcz, initialaVz));
        valIntrata.setText(tip(intrataAcz, intrataVz));
        valIesita.setText(tip(iesitaAcz, iesitaVz));
        valFinala.setText(tip(finalaAcz, finalaVz));
    }

    /**
     * Lays out one row of eight cells, each caption followed by its value label. The value labels
     * start empty and are only filled by refreshTotalPanel, which therefore needs this method to
     * have run first.
     */
    public JPanel buildTotalPanel()
    {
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
        result.add(new JLabel("Valoare Initiala"), c);
        c.gridx++;
        valInitiala = new JLabel("");
        result.add(valInitiala, c);
        c.gridx++;
        result.add(new JLabel("Valoare intrata"), c);
        c.gridx++;
        valIntrata = new JLabel("");
        result.add(valIntrata, c);
        c.gridx++;
        result.add(new JLabel("Valoare iesita"), c);
        c.gridx++;
        valIesita = new JLabel("");
        result.add(valIesita, c);
        c.gridx++;
        result.add(new JLabel("Valoare finala"), c);
        c.gridx++;
        valFinala = new JLabel("");
        result.add(valFinala, c);
        return result;
    }

    public void writeExcel(File reportFile)
    {
        try
        {
            // Writes the current data with the persistent printCriteria as sheet criteria. Write
            // and I/O failures for the whole file are logged here rather than passed on.
            ExcelUtils.writeExcel(
                reportFile,
                data,
                new ExcelProcessor()
            {

                public void processLine(Object o,
                                        WritableSheet sheet,
                                        int currentRow)
                {
                    try
                    {
                        RaportGestiuneValoricaEntry e = (RaportGestiuneValoricaEntry) o;
                        // This local Label named data hides the panel's data field inside
                        // processLine only.
                        Label data = new Label(
                            0,
                            currentRow,
                            Formatters.DATE_FORMAT_RO.format(e.getDate()));
                        sheet.addCell(data);
                        Label categ = new Label(1, currentRow, e.getTipOperatie());
                        sheet.addCell(categ);
                        // Numeric cells keep the full value picked by tipFloat, so the sheet is
                        // not rounded to two decimals like the table and PDF.
                        jxl.write.Number valUnit = new jxl.write.Number(2,
                            currentRow,
                            tipFloat(e.getIntrataPa(), e.getIntrataPv()));
                        sheet.addCell(valUnit);
                        valUnit = new jxl.write.Number(3,
                            currentRow,
                            tipFloat(e.getIesitaPa(), e.getIesitaPv()));
                        sheet.addCell(valUnit);
                        valUnit = new jxl.write.Number(4,
                            currentRow,
                            tipFloat(e.getSoldPa(), e.getSoldPv()));
                        sheet.addCell(valUnit);
                    } catch (WriteException e1)
                    {
                        Logger.logException(this, e1);
                    }
                }

                public String[] getColumns()
                {
                    return columns;
                }

                public String getSheetName()
                {
                    return RaportGestiuneValoricPanel.this.getName();
                }

                // No extra header rows are written here, and buildTotal adds nothing, so the sheet
                // has no totals row, unlike the PDF.
                public int buildHeader(WritableSheet sheet,
                                       int firstRow)
                {
                    return 0;
                }

                public void buildTotal(
                    WritableSheet sheet,
                    int totalsRow,
                    int firstTableRow,
                    int lastTableRow)
                {
                }
            },
                printCriteria);
        } catch (WriteException e)
        {
            Logger.logException(this, e);
        } catch (IOException e)
        {
            Logger.logException(this, e);
        }
    }

    public Comparator getComparatorForColumn(int columnIndex)
    {
        return null;
    }

    public void doStuff()
    {
        // Uses the magazii, tip and tipPret combos created by buildCustomParamsPanel. The tip and
        // tipPret items are added without clearing, so each call appends another set of choices.
        ComboUtils.replaceItemsForCombo(magazii,
            StockLogic.getInstance().getMagazii(),
            false);
        tip.addItem("All");
        tip.addItem("Finit");
        tip.addItem("Ingredient");
        tipPret.addItem("Achizitie");
        tipPret.addItem("Vanzare");
        // Registers a listener that reloads the warehouse list whenever StockLogic reports a data
        // change, so the combo stays current without rebuilding the panel.
        StockLogic.getInstance().addListener(new EventListener()
        {
            public void dataChanged()
            {
                ComboUtils.replaceItemsForCombo(
                    magazii,
                    StockLogic.getInstance().getMagazii(),
                    false);
            }

            public String getName()
            {
                return "RaportGestiuneValoricReport_magaziiChanged";
            }
        },
            27);
        // Supplies the PDF layout: five equal-width columns, portrait orientation, the panel name
        // as title and printCriteria as header criteria. Cell text uses the same formatting as the
        // table model.
        pdfReportInterface = new ReportInterface()
        {
            public int getColumnCount()
            {
                return columns.length;
            }

            public int getColumnSize(int column)
            {
                return 1;
            }

            public String getColumnName(int column)
            {
                return columns[column];
            }

            // The PDF total row puts the opening balance under the operation-type column with a
            // "Sold: " prefix, then total entries, total exits, and the closing balance under the
            // balance column.
            public String getTotal(int column)
            {
                switch (column)
                {
                    case 0:
                        return LangRoAll.total;
                    case 1:
                        return "Sold: " + tip(initialaAcz, initialaVz);
                    case 2:
                        return tip(intrataAcz, intrataVz);
                    case 3:
                        return tip(iesitaAcz, iesitaVz);
                    case 4:
                        return tip(finalaAcz, finalaVz);
                    default:
                        return "";
                }
            }

            public String getReportTitle()
            {
                return RaportGestiuneValoricPanel.this.getName();
            }

            public Hashtable getCriteria()
            {
                return printCriteria;
            }

            public boolean isLandscape()
            {
                return false;
            }

            public String getCellContent(Object row,
                                         int column)
            {
                RaportGestiuneValoricaEntry e = (RaportGestiuneValoricaEntry) row;
                // A null row yields null for every column instead of a failed cast.
                if (e == null)
                {
                    return null;
                }
                switch (column)
                {
                    case 0:
                        return Formatters.DATE_FORMAT_RO.format(e.getDate());
                    case 1:
                        return e.getTipOperatie();
                    case 2:
                        return tip(e.getIntrataPa(), e.getIntrataPv());
                    case 3:
                        return tip(e.getIesitaPa(), e.getIesitaPv());
                    case 4:
                        return tip(e.getSoldPa(), e.getSoldPv());
                    default:
                        return null;
                }
            }
        };
    }

    public JPanel buildCustomParamsPanel()
    {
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
        // weightx is set to 1 above and then reset to 0 here. Captions get no spare width, while
        // most value widgets get weight 1. The warehouse combo is the exception and stays at
        // weight 0.
        c.weightx = 0;
        result.add(new JLabel("Tip document"), c);
        c.gridx++;
        c.weightx = 1;
        // Every known document type is loaded once, when the panel is built. Later changes to the
        // types are not picked up.
        Vector allItems = StockLogic.getInstance()
            .getDocumentInterface()
            .getAllTipDocument();
        multiBoxTipDauna = new MultiboxList(allItems, 10);
        multiBoxTipDauna.setSelectedItems(allItems, true);
        result.add(multiBoxTipDauna, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Magazie"), c);
        c.gridx++;
        c.weightx = 0;
        magazii = new JComboBox();
        result.add(magazii, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Finit/ingredient"), c);
        c.gridx++;
        c.weightx = 1;
        tip = new JComboBox();
        result.add(tip, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Pret vanzare/achizitie"), c);
        c.gridx++;
        c.weightx = 1;
        tipPret = new JComboBox();
        result.add(tipPret, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Produse sterse"), c);
        c.gridx++;
        c.weightx = 1;
        produseSterse = new JCheckBox();
        result.add(produseSterse, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Produse fara tranzactii"), c);
        c.gridx++;
        c.weightx = 1;
        produseFaraTranzactii = new JCheckBox();
        result.add(produseFaraTranzactii, c);
        return result;
    }

    /**
     * Resets all totals and goes through the rows once. Exits are summed over every row. The first
     * row's entry value is taken as the opening balance instead of being added to entries. The
     * closing balance is the balance of the last row. For example, entries 100, 20 and 30 with a
     * last balance of 140 give an opening value of 100, entries of 50 and a closing value of 140.
     * Empty data leaves every total at zero.
     */
    private void computeTotals(Vector data)
    {
        initialaAcz = 0;
        initialaVz = 0;
        intrataAcz = 0;
        intrataVz = 0;
        iesitaAcz = 0;
        iesitaVz = 0;
        finalaAcz = 0;
        finalaVz = 0;
        int i = 0;
        for (Iterator iter = data.iterator(); iter.hasNext();)
        {
            RaportGestiuneValoricaEntry element = (RaportGestiuneValoricaEntry) iter
                .next();
            iesitaAcz += element.getIesitaPa();
            iesitaVz += element.getIesitaPv();
            // the first row carries the initial balance
            if (i == 0)
            {
                initialaAcz = element.getIntrataPa();
                initialaVz = element.getIntrataPv();
            } else
            {
                intrataAcz += element.getIntrataPa();
                intrataVz += element.getIntrataPv();
            }
            if (i == data.size() - 1)
            {
                finalaAcz = element.getSoldPa();
                finalaVz = element.getSoldPv();
            }
            i++;
        }
    }
}
