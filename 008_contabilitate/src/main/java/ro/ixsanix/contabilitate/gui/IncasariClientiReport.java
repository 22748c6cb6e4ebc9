/*
 * A Swing report panel that lists payments collected from clients over a date range, with an
 * optional filter for a single client. buildCriteria builds the query map and also updates the
 * shared criteria map that the print and Excel headers show. The rows in the inherited data vector
 * feed four outputs in the same column order: the on-screen table model, the summed total label,
 * the printed report and the Excel sheet. buildCustomParamsPanel creates clientCombo, and
 * buildTotalPanel creates totalLabel. Both must run before doStuff, buildCriteria or
 * refreshTotalPanel use those fields.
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
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.IncasariClientiEntry;
import ro.ixsanix.print.PrintLogic;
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
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class IncasariClientiReport extends AbstractReportPanel {
    /**
     * Stays null until doStuff assigns it, and both print paths pass it on. Printing before
     * doStuff therefore hands PrintLogic a null layout.
     */
    private ReportInterface reportInterface;
    /**
     * Holds human-readable labels for the report header and persists between queries. Each
     * buildCriteria call overwrites its date entries and adds or removes the client entry.
     */
    private Hashtable criteria = new Hashtable();
    private JLabel totalLabel;

    /**
     * Fills two maps at once: the returned map holds raw values for the query, and the criteria
     * field gets formatted strings for display.
     */
    public Hashtable buildCriteria(Date date, Date date1) {
        Hashtable hashtable = new Hashtable();
        Object obj = clientCombo.getSelectedItem();
        // If the check passes, the selected item is cast to Client, so the combo must hold Client
        // objects apart from its "all" entry.
        if(ComboUtils.anythingButAllSelected(clientCombo))
        {
            Client client = (Client)obj;
            hashtable.put(Constants.CLIENT_KEY, client.getId());
            // Stores the client's display text, not its id, because this map is only printed as
            // header text.
            criteria.put(Constants.CLIENT_KEY, obj.toString());
        } else
        {
            // When the check fails, the client key is -1 rather than absent, so the lookup always
            // finds the key.
            hashtable.put(Constants.CLIENT_KEY, Integer.valueOf(-1));
            // Removing the key keeps an earlier client choice from staying in the header after the
            // user switches back.
            criteria.remove(Constants.CLIENT_KEY);
        }
        hashtable.put(Constants.START_KEY, date);
        hashtable.put(Constants.STOP_KEY, date1);
        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(date));
        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(date1));
        // Records when the report was produced, with no seconds, unlike the period bounds above.
        criteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
        return hashtable;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        // Renders the same data and layout as printReport into PDF text first, then shows that
        // text in the preview.
        String s = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(s);
    }

    public Vector getResult(Hashtable hashtable) {
        // Passes the filter map straight to ContaLogic. The map from buildCriteria has the client
        // id and the start and stop dates.
        return ContaLogic.getInstance().getIncasariInPerioada(hashtable);
    }

    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {

                public final void processLine(Object obj, WritableSheet writablesheet, int i) {
                    IncasariClientiEntry incasariclientientry = (IncasariClientiEntry)obj;
                    try {
                        // Columns 0 to 2 are written as text cells, in the same order as the
                        // columns array.
                        writablesheet.addCell(new Label(0, i, incasariclientientry.getClient()));
                        writablesheet.addCell(new Label(1, i, incasariclientientry.getNumarFactura()));
                        writablesheet.addCell(new Label(2, i, incasariclientientry.getDataPlata()));
                        // The amount is written as a numeric cell holding the raw double, so
                        // spreadsheet formulas can use it. The screen and print paths show it as a
                        // rounded string instead.
                        writablesheet.addCell(new jxl.write.Number(3, i, incasariclientientry.getSuma()));
                    }
                    catch(RowsExceededException rowsexceededexception) {
                        Logger.logException(this, rowsexceededexception);
                    }
                    catch(WriteException writeexception) {
                        Logger.logException(this, writeexception);
                    }
                }

                public final String[] getColumns() {
                    return IncasariClientiReport.columns;
                }

                public final int buildHeader(WritableSheet writablesheet, int i) {
                    return 0;
                }

                public final String getSheetName() {
                    // The sheet is named after the report title, "Detalii incasari".
                    return IncasariClientiReport.this.getName();
                }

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

    @Override
    public String getName() {
        return "Detalii incasari";
    }

    public AbstractTM buildTableModel() {
        // The model is read-only: setValueAt does nothing and isCellEditable always returns false.
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

            public final void setValueAt(Object obj, int i, int j, Vector vector) {
            }

            public final boolean isCellEditable(int i, int k) {
                return false;
            }

            public final Object getValueAt(int i, int j, Vector vector) {
                IncasariClientiEntry incasariclientientry = (IncasariClientiEntry)vector.elementAt(i);
                switch(j)
                {
                case 0:
                    return incasariclientientry.getClient();
                case 1:
                    return incasariclientientry.getNumarFactura();
                case 2:
                    return incasariclientientry.getDataPlata();
                case 3:
                    // Shows the amount as a string with two decimals, the same format the total
                    // label uses.
                    return Utils.getString2Decimals(incasariclientientry.getSuma());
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
        // Anchor 10 is GridBagConstraints.CENTER, and fill 2 is HORIZONTAL, so the label stretches
        // across its cell.
        gridbagconstraints.anchor = 10;
        gridbagconstraints.fill = 2;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        jpanel.add(new JLabel("Total Incasat"), gridbagconstraints);
        gridbagconstraints.gridx++;
        // Starts empty and gets text only from refreshTotalPanel. getTotal in the print layout
        // reads this text back.
        totalLabel = new JLabel("");
        jpanel.add(totalLabel, gridbagconstraints);
        return jpanel;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        // Anchor 17 is GridBagConstraints.WEST, so the label and combo sit at the left.
        gridbagconstraints.anchor = 17;
        gridbagconstraints.fill = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridx = 0;
        // Sets zero weight on the caption so that any extra width goes to the combo, which gets
        // weight 1.0 below.
        gridbagconstraints.weightx = 0.0D;
        JLabel jlabel = new JLabel(LangRoAll.client);
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridx++;
        gridbagconstraints.weightx = 1.0D;
        // This is the only place clientCombo is created, and doStuff and buildCriteria both
        // dereference it.
        clientCombo = new JComboBox();
        jpanel.add(clientCombo, gridbagconstraints);
        return jpanel;
    }

    /**
     * Sums amounts in double before they are formatted to two decimals. With no rows the label
     * shows zero.
     */
    public void refreshTotalPanel() {
        // Example: amounts of 10.5 and 2.25 give 12.75, which is shown as the two-decimal string
        // for 12.75.
        double f = 0.0d;
        for(int i = 0; i < data.size(); i++)
        {
            IncasariClientiEntry incasariclientientry = (IncasariClientiEntry)data.elementAt(i);
            f += incasariclientientry.getSuma();
        }

        totalLabel.setText(Utils.getString2Decimals(f));
    }

    /**
     * Only the default branch exists, so every column index returns null.
     */
    public Comparator getComparatorForColumn(int i) {
        switch(i)
        {
        default:
            return null;
        }
    }

    public void doStuff() {
        // Each time doStuff runs, it replaces the print layout with a new portrait layout of four
        // equal-width columns.
        reportInterface = new ReportInterface() {

            public final int getColumnCount() {
                return IncasariClientiReport.columns.length;
            }

            public final int getColumnSize(int i) {
                return 1;
            }

            public final String getColumnName(int i) {
                return IncasariClientiReport.columns[i];
            }

            public final String getCellContent(Object obj, int i) {
                IncasariClientiEntry incasariclientientry = (IncasariClientiEntry)obj;
                switch(i)
                {
                case 0:
                    return incasariclientientry.getClient();
                case 1:
                    return incasariclientientry.getNumarFactura();
                case 2:
                    return incasariclientientry.getDataPlata();
                case 3:
                    return Utils.getString2Decimals(incasariclientientry.getSuma());
                default:
                    return null;
                }
            }

            public final String getTotal(int i) {
                switch(i)
                {
                case 0:
                    return LangRoAll.total;
                case 3:
                    // The amount total is copied from the on-screen label. Printed output shows
                    // whatever the last refreshTotalPanel call computed.
                    return totalLabel.getText();
                default:
                    return "";
                }
            }

            public final String getReportTitle() {
                return IncasariClientiReport.this.getName();
            }

            public final Hashtable getCriteria() {
                return criteria;
            }

            public final boolean isLandscape() {
                return false;
            }

        }
;
        // Fills the combo once at startup from ContaLogic's client list.
        ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), true);
        ClientLogic.getInstance().addListener(new EventListener() {

            public final void dataChanged() {
                // Refills the combo with the same list whenever ClientLogic reports a change, so
                // new or edited clients show up without reopening the panel.
                ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), false);
            }

            public final String getName() {
                return "FacturiClientiReport_clienti";
            }

        }
, 42);
    }

    private JComboBox clientCombo;
    /**
     * Shared by the table model, the Excel writer and the print layout. Their switch cases 0 to 3
     * rely on this order, so adding or reordering columns means updating all three.
     */
    public static final String columns[] = {
        LangRoAll.client, LangRoAll.factura, "Data incasarii", LangRoAll.suma
    };

}
