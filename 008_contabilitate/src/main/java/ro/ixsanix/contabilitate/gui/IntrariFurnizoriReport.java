/*
 * Lists supplier entries over a date range, optionally limited to the warehouse chosen in
 * magazieCombo, with six summed amount columns, and can print, preview or export them to Excel.
 * buildCriteria turns the dates and the warehouse choice into a query map. getResult passes that
 * map, with the inherited whatToPrint value, to ContaLogic. The returned rows sit in the inherited
 * data vector, read by the table model, the six total labels, the print interface and the Excel
 * writer. buildCustomParamsPanel must run before doStuff and buildCriteria, and buildTotalPanel
 * before refreshTotalPanel, because they create the combo and the labels.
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

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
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
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class IntrariFurnizoriReport extends AbstractReportPanel implements CleanupRequired {
    /**
     * Display strings of the last query; buildCriteria edits this same map in place, and print and
     * Excel both receive it.
     */
    private Hashtable criteria = new Hashtable();
    /**
     * Print layout and totals source; it is null until doStuff assigns it.
     */
    private ReportInterface reportInterface;

    /**
     * Start and stop go into both maps first, then the warehouse choice is handled.
     */
    public Hashtable buildCriteria(Date date, Date date1) {
        Hashtable hashtable = new Hashtable();
        hashtable.put(Constants.START_KEY, date);
        hashtable.put(Constants.STOP_KEY, date1);
        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(date));
        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(date1));
        // A specific Magazie puts its id under id_magazie and its label under Magazie in criteria.
        // Any other choice puts -1 and removes the Magazie entry, so a warehouse chosen earlier is
        // not printed again.
        if(ComboUtils.anythingButAllSelected(magazieCombo))
        {
            Magazie magazie = (Magazie)magazieCombo.getSelectedItem();
            hashtable.put("id_magazie", magazie.getId());
            criteria.put("Magazie", magazie.getLabel());
        } else
        {
            hashtable.put("id_magazie", Integer.valueOf(-1));
            criteria.remove("Magazie");
        }
        return hashtable;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        // 17 and 2 are GridBagConstraints.WEST and HORIZONTAL. The caption has weightx 0 and the
        // combo weightx 1, so the combo takes the extra width.
        gridbagconstraints.anchor = 17;
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        jpanel.add(new JLabel("Magazie"), gridbagconstraints);
        gridbagconstraints.gridx++;
        gridbagconstraints.weightx = 1.0D;
        // Created empty here and filled in doStuff, which therefore has to run after this method.
        magazieCombo = new JComboBox();
        jpanel.add(magazieCombo, gridbagconstraints);
        return jpanel;
    }

    public AbstractTM buildTableModel() {
        // Read-only model over the data vector; edits are ignored and no cell is editable.
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

            public final void setValueAt(Object obj, int i, int j, Vector vector) {
            }

            public final boolean isCellEditable(int i, int j) {
                return false;
            }

            // Columns 0 to 2 are text and 3 to 8 are amounts formatted to two decimals. This order
            // must match columns, getCellContent and processLine; any other index gives null.
            public final Object getValueAt(int i, int j, Vector vector) {
                IntrariFurnizoriEntry intrarifurnizorientry = (IntrariFurnizoriEntry)vector.elementAt(i);
                switch(j)
                {
                case 0:
                    return intrarifurnizorientry.getFurnizor();
                case 1:
                    return intrarifurnizorientry.getFactura();
                case 2:
                    return intrarifurnizorientry.getData();
                case 3:
                    return Utils.getString2Decimals(intrarifurnizorientry.getValFurnizor());
                case 4:
                    return Utils.getString2Decimals(intrarifurnizorientry.getTvaFurnizor());
                case 5:
                    return Utils.getString2Decimals(intrarifurnizorientry.getTotalFurnizor());
                case 6:
                    return Utils.getString2Decimals(intrarifurnizorientry.getAdaos());
                case 7:
                    return Utils.getString2Decimals(intrarifurnizorientry.getValVz());
                case 8:
                    return Utils.getString2Decimals(intrarifurnizorientry.getTvaVz());
                default:
                    return null;
                }
            }
        }
);
        return tm;
    }

    public JPanel buildTotalPanel() {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        // 10 and 2 are GridBagConstraints.CENTER and HORIZONTAL. Six caption and value pairs fill
        // gridx 0 to 11 of a single row, and weightx 1 on every cell spreads them evenly.
        gridbagconstraints.anchor = 10;
        gridbagconstraints.fill = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridx = 0;
        JLabel jlabel = new JLabel("Val la furnizor");
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        // Each value label starts empty and is set only by refreshTotalPanel.
        valFurnizorLabel = new JLabel("");
        jpanel.add(valFurnizorLabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        jlabel = new JLabel(LangRoAll.tva);
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        tvaFurnizorLabel = new JLabel("");
        jpanel.add(tvaFurnizorLabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        jlabel = new JLabel("Total furnizor");
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        totalFurnizorLabel = new JLabel("");
        jpanel.add(totalFurnizorLabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        jlabel = new JLabel("Adaos");
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        adaosLabel = new JLabel("");
        jpanel.add(adaosLabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        jlabel = new JLabel("Total la pret vanzare");
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        valVzLabel = new JLabel("");
        jpanel.add(valVzLabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        jlabel = new JLabel("Din care tva");
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        tvaVzLabel = new JLabel("");
        jpanel.add(tvaVzLabel, gridbagconstraints);
        return jpanel;
    }

    @Override
    public String getName() {
        return "Intrari furnizori";
    }

    public Vector getResult(Hashtable hashtable) {
        // whatToPrint is an inherited field and is passed unchanged next to the query map.
        return ContaLogic.getInstance().getIntrariFurnizori(hashtable, whatToPrint);
    }

    public void printPreview() {
        // Renders the rows to text through reportInterface, then previews that text; doStuff must
        // have run.
        String s = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(s);
    }

    public void printReport() {
        // Hands the panel, the layout and the current rows to PrintLogic.
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    /**
     * Keeps six float sums, one per amount field, in a single pass over data. For example, two
     * rows with valFurnizor 100 and 20.5 set valFurnizorLabel from 120.5; with no rows every label
     * shows 0 formatted to two decimals.
     */
    public void refreshTotalPanel() {
        float f = 0.0f;
        float f1 = 0.0f;
        float f2 = 0.0f;
        float f3 = 0.0f;
        float f4 = 0.0f;
        float f5 = 0.0f;
        for(int i = 0; i < data.size(); i++)
        {
            IntrariFurnizoriEntry intrarifurnizorientry = (IntrariFurnizoriEntry)data.elementAt(i);
            f += intrarifurnizorientry.getValFurnizor();
            f1 += intrarifurnizorientry.getTvaFurnizor();
            f2 += intrarifurnizorientry.getTotalFurnizor();
            f3 += intrarifurnizorientry.getAdaos();
            f4 += intrarifurnizorientry.getValVz();
            f5 += intrarifurnizorientry.getTvaVz();
        }

        // The labels are set in the order that getTotal reads them back, cases 3 to 8.
        valFurnizorLabel.setText(Utils.getString2Decimals(f));
        tvaFurnizorLabel.setText(Utils.getString2Decimals(f1));
        totalFurnizorLabel.setText(Utils.getString2Decimals(f2));
        adaosLabel.setText(Utils.getString2Decimals(f3));
        valVzLabel.setText(Utils.getString2Decimals(f4));
        tvaVzLabel.setText(Utils.getString2Decimals(f5));
    }

    /**
     * Returns null for every column index.
     */
    public Comparator getComparatorForColumn(int i) {
        switch(i)
        {
        default:
            return null;
        }
    }

    public void doStuff() {
        // The warehouse list is loaded once here, then reloaded by the listener each time
        // StockLogic reports a change.
        ComboUtils.replaceItemsForCombo(magazieCombo, StockLogic.getInstance().getMagazii());
        StockLogic.getInstance().addListener(new EventListener() {

            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(magazieCombo, StockLogic.getInstance().getMagazii());
            }

            public final String getName() {
                return "StockViewPanel_magazii";
            }

        }
, 27);
        // Print layout of nine columns, each with size 1, in landscape, titled by getName, with
        // criteria as its parameters.
        reportInterface = new ReportInterface() {

            public final int getColumnCount() {
                return IntrariFurnizoriReport.columns.length;
            }

            public final int getColumnSize(int i) {
                return 1;
            }

            public final String getColumnName(int i) {
                return IntrariFurnizoriReport.columns[i];
            }

            // The mapping is the same as in the table model's getValueAt, so print and screen show
            // identical cell text.
            public final String getCellContent(Object obj, int i) {
                IntrariFurnizoriEntry intrarifurnizorientry = (IntrariFurnizoriEntry)obj;
                switch(i)
                {
                case 0:
                    return intrarifurnizorientry.getFurnizor();
                case 1:
                    return intrarifurnizorientry.getFactura();
                case 2:
                    return intrarifurnizorientry.getData();
                case 3:
                    return Utils.getString2Decimals(intrarifurnizorientry.getValFurnizor());
                case 4:
                    return Utils.getString2Decimals(intrarifurnizorientry.getTvaFurnizor());
                case 5:
                    return Utils.getString2Decimals(intrarifurnizorientry.getTotalFurnizor());
                case 6:
                    return Utils.getString2Decimals(intrarifurnizorientry.getAdaos());
                case 7:
                    return Utils.getString2Decimals(intrarifurnizorientry.getValVz());
                case 8:
                    return Utils.getString2Decimals(intrarifurnizorientry.getTvaVz());
                default:
                    return null;
                }
            }

            // Column 0 gets the total caption and columns 3 to 8 get the text that
            // refreshTotalPanel last set; columns 1 and 2 are empty.
            public final String getTotal(int i) {
                switch(i)
                {
                case 0:
                    return LangRoAll.total;
                case 3:
                    return valFurnizorLabel.getText();
                case 4:
                    return tvaFurnizorLabel.getText();
                case 5:
                    return totalFurnizorLabel.getText();
                case 6:
                    return adaosLabel.getText();
                case 7:
                    return valVzLabel.getText();
                case 8:
                    return tvaVzLabel.getText();
                default:
                    return "";
                }
            }

            public final String getReportTitle() {
                return IntrariFurnizoriReport.this.getName();
            }

            public final Hashtable getCriteria() {
                return criteria;
            }

            public final boolean isLandscape() {
                return true;
            }

        }
;
    }

    public void writeExcel(File file) {
        try {
            // Writes the current rows to one sheet, passing criteria along; write and I/O failures
            // are logged, not thrown.
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {

                // Writes row i with the three text fields as Label cells and the six amounts as
                // numeric cells, in the column order of columns.
                public final void processLine(Object obj, WritableSheet writablesheet, int i) {
                    IntrariFurnizoriEntry intrarifurnizorientry = (IntrariFurnizoriEntry)obj;
                    try {
                        writablesheet.addCell(new Label(0, i, intrarifurnizorientry.getFurnizor()));
                        writablesheet.addCell(new Label(1, i, intrarifurnizorientry.getFactura()));
                        writablesheet.addCell(new Label(2, i, intrarifurnizorientry.getData()));
                        writablesheet.addCell(new jxl.write.Number(3, i, intrarifurnizorientry.getValFurnizor()));
                        writablesheet.addCell(new jxl.write.Number(4, i, intrarifurnizorientry.getTvaFurnizor()));
                        writablesheet.addCell(new jxl.write.Number(5, i, intrarifurnizorientry.getTotalFurnizor()));
                        writablesheet.addCell(new jxl.write.Number(6, i, intrarifurnizorientry.getAdaos()));
                        writablesheet.addCell(new jxl.write.Number(7, i, intrarifurnizorientry.getValVz()));
                        writablesheet.addCell(new jxl.write.Number(8, i, intrarifurnizorientry.getTvaVz()));
                    }
                    catch(RowsExceededException rowsexceededexception) {
                        Logger.logException(this, rowsexceededexception);
                    }
                    catch(WriteException writeexception) {
                        Logger.logException(this, writeexception);
                    }
                }

                public final String[] getColumns() {
                    return IntrariFurnizoriReport.columns;
                }

                public final String getSheetName() {
                    return IntrariFurnizoriReport.this.getName();
                }

                // Returns 0 and adds no header cells of its own.
                public final int buildHeader(WritableSheet writablesheet, int i) {
                    return 0;
                }

                // Adds nothing, so the six totals are not written to the sheet.
                public final void buildTotal(WritableSheet writablesheet, int i, int j, int k) {
                }

            }, criteria);
        }
        catch(WriteException writeexception) {
            Logger.logException(this, writeexception);
        }
        catch(IOException ioexception) {
            Logger.logException(this, ioexception);
        }
    }

    /**
     * Empties the warehouse combo. The StockLogic listener added in doStuff is not removed here.
     */
    public void cleanup() {
        magazieCombo.removeAllItems();
    }

    private JComboBox magazieCombo;
    /**
     * Nine captions. Column 4 holds tvaFurnizor and column 8 holds tvaVz, and both use the same
     * tva caption.
     */
    public static final String columns[] = {
        "Furnizor", LangRoAll.factura, LangRoAll.data, "Val la fur", LangRoAll.tva, "Total fur", "Adaos", "Val vz", LangRoAll.tva
    };
    /**
     * Value labels for the six sums, created by buildTotalPanel; refreshTotalPanel writes them and
     * getTotal reads them.
     */
    private JLabel valFurnizorLabel;
    private JLabel tvaFurnizorLabel;
    private JLabel totalFurnizorLabel;
    private JLabel adaosLabel;
    private JLabel valVzLabel;
    private JLabel tvaVzLabel;

}
