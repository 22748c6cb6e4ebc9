/*
 * Builds a Swing report of invoiced versus collected amounts, one row per entry returned by
 * ContaLogic.getInvoicedCollected. Rows are filtered by client, year and a collected-mode choice,
 * not by a date range. buildCustomParamsPanel and buildTotalPanel create the combos and total
 * labels that buildCriteria, refreshTotalPanel and doStuff later read, so those two must run
 * first. buildCriteria fills two maps: the query map passed to getResult, and criteriaValues, the
 * readable filter text that the print and Excel paths show as the report header. The table model,
 * the print adapter and the Excel writer each format the same four entry fields in the order of
 * columns.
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
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class InvoicedCollectedReport extends AbstractReportPanel {
    
    /**
     * Print layout adapter, created only in doStuff; printReport and printPreview hand it to
     * PrintLogic, so they depend on doStuff having run.
     */
    private ReportInterface reportInterface;
    
    /**
     * Readable copies of the chosen filters, keyed by caption. The map lives across runs and
     * buildCriteria updates it in place, so a filter dropped from the query also has to be removed
     * here, or its old text would keep showing in headers.
     */
    private Hashtable criteriaValues = new Hashtable();
    
    private JLabel totalInvoicedLabel, totalCollectedLabel, totalRatioLabel;
    
    /**
     * Column order shared by the table, the print adapter and the Excel writer: index i here must
     * match case i in getValueAt and getCellContent and cell i in processLine.
     */
    public final static String[] columns = { "Luna", "Facturat", LangRoAll.incasat, "Rata"};
    
    private JComboBox clientCombo, yearCombo, collectedCombo;
    
    public InvoicedCollectedReport() {
        super();
    }
    
    /**
     * The start and stop dates are ignored; the filter comes only from the three combos. For
     * example, choosing year "2010" with the "all" client puts -1 under the client key and the
     * String "2010" under "An" in the query map.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable criteria = new Hashtable();
        
        Object client = clientCombo.getSelectedItem();
        // The cast to Client is only reached when anythingButAllSelected is true. The else branch
        // also removes the client entry so a client picked in an earlier run does not linger in
        // the header text.
        if (ComboUtils.anythingButAllSelected(clientCombo)) {
            criteria.put(Constants.CLIENT_KEY, ((Client)client).getId());
            criteriaValues.put(Constants.CLIENT_KEY, ((Client)client).toString());
        } else {
            criteria.put(Constants.CLIENT_KEY, -1);
            criteriaValues.remove(Constants.CLIENT_KEY);
        }
        
        // The mode text is passed as is, and is one of the two strings added to collectedCombo in
        // doStuff.
        String collectedFlag = (String)collectedCombo.getSelectedItem();
        criteria.put("Colectat", collectedFlag);
        criteriaValues.put("Colectat", collectedFlag);

        String year = (String)yearCombo.getSelectedItem();
        criteria.put("An", year);
        criteriaValues.put("An", year);

        // The generation time is stored only among the display values and is stamped again on each
        // call.
        criteriaValues.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
        
        return criteria;
    }
    
    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }
    
    public void printPreview() {
        String text = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(text);
    }
    
    /**
     * Every formatter below casts each element of the returned Vector to InvoicedCollectedEntry,
     * so the list has to hold only that type.
     */
    public Vector getResult(Hashtable criteria) {
        return ContaLogic.getInstance().getInvoicedCollected(criteria);
    }
    
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                public int buildHeader(WritableSheet sheet, int indexLine) {
                    int currentLine = 0;
                    
                    return currentLine;
                }
                
                public void processLine(Object line, WritableSheet sheet, int indexLine) {
                    InvoicedCollectedEntry entry = (InvoicedCollectedEntry)line;
                    // If addCell throws, the remaining cells of that row are skipped and the
                    // exception is logged; later rows are still written.
                    try {
                        int col = 0;
                        sheet.addCell(new Label(col++, indexLine, entry.getPeriod()));
                        sheet.addCell(new jxl.write.Number(col++, indexLine, entry.getInvoiced()));
                        sheet.addCell(new jxl.write.Number(col++, indexLine, entry.getCollected()));
                        sheet.addCell(new jxl.write.Number(col++, indexLine, entry.getRatio()));
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }
                
                public void buildTotal(WritableSheet sheet, int numberColumns, int currentLine, int lines) {
                    
                }
                
                public String[] getColumns() {
                    return columns;
                }
                
                public String getSheetName() {
                    return getName();
                }
            }, criteriaValues);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch(IOException e) {
            Logger.logException(this, e);
        }
    }
    
    public String getName() {
        return "Facturat/Colectat";
    }
    
    public AbstractTM buildTableModel() {
        // All four columns are declared as String via getStringClass, so amounts reach the table
        // already formatted by getString2Decimals. Cells are read-only, and setValueAt ignores
        // every call.
        tm = new AbstractTM(columns,
                Utils.getStringClass(columns.length),
                new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                InvoicedCollectedEntry entry = (InvoicedCollectedEntry)data.elementAt(rowIndex);
                switch(columnIndex) {
                    case 0: {
                        return entry.getPeriod();
                    }
                    case 1: {
                        return Utils.getString2Decimals(entry.getInvoiced());
                    }
                    case 2: {
                        return Utils.getString2Decimals(entry.getCollected());
                    }
                    case 3: {
                        return Utils.getString2Decimals(entry.getRatio());
                    }
                }
                // Returned for any column index other than 0 to 3.
                return null;
            }
            
            public boolean isCellEditable(int row, int col) {
                return false;
            }
            
            public void setValueAt(Object value, int row, int col, Vector data) {
            }
        }
        );

        return tm;
    }
    
    /**
     * Lays out one row of six cells: caption, value, caption, value, caption, value. The value
     * labels start empty and are filled by refreshTotalPanel; the print adapter's getTotal reads
     * their text, so printed totals are whatever the panel last showed.
     */
    public JPanel buildTotalPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gridBagConstraints;
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        
        panel.add(new JLabel("Total Facturat"),gridBagConstraints);
        gridBagConstraints.gridx++;
        totalInvoicedLabel = new JLabel("");
        panel.add(totalInvoicedLabel, gridBagConstraints);

        gridBagConstraints.gridx++;
        panel.add(new JLabel("Total Incasat"), gridBagConstraints);
        
        gridBagConstraints.gridx++;
        totalCollectedLabel = new JLabel("");
        panel.add(totalCollectedLabel, gridBagConstraints);

        gridBagConstraints.gridx++;
        panel.add(new JLabel("Total Ratio"), gridBagConstraints);
        
        gridBagConstraints.gridx++;
        totalRatioLabel = new JLabel("");
        panel.add(totalRatioLabel, gridBagConstraints);

        return panel;
    }
    
    /**
     * Creates the client, year and mode combos empty, one per row with its caption on the left;
     * doStuff fills them later.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gridBagConstraints;
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        
        panel.add(new JLabel(LangRoAll.client), gridBagConstraints);
        
        gridBagConstraints.gridx++;
        clientCombo = new JComboBox();
        panel.add(clientCombo, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        
        panel.add(new JLabel("Anul"), gridBagConstraints);
        
        gridBagConstraints.gridx++;
        yearCombo = new JComboBox();
        panel.add(yearCombo, gridBagConstraints);

        
        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        
        panel.add(new JLabel("Colectat"), gridBagConstraints);
        
        gridBagConstraints.gridx++;
        collectedCombo = new JComboBox();
        panel.add(collectedCombo, gridBagConstraints);

        return panel;
    }
    
    public DateSelectorInterface getDateSelector() {
        return null;
    }
    
    /**
     * Sums both amounts over all rows in float, then derives the overall ratio from the two sums
     * instead of averaging the per-row ratios. For example, rows (100 invoiced, 50 collected) and
     * (300, 300) give 400 and 350, so the ratio is 350*100/400 = 87.5, while the mean of the row
     * ratios 50 and 100 would be 75.
     */
    public void refreshTotalPanel() {
        float invoiced = 0F, collected = 0F;
        for (int i=0; i < data.size(); i++) {
            InvoicedCollectedEntry entry = (InvoicedCollectedEntry)data.elementAt(i);
            invoiced += entry.getInvoiced();
            collected += entry.getCollected();
        }
        totalInvoicedLabel.setText(Utils.getString2Decimals(invoiced));
        totalCollectedLabel.setText(Utils.getString2Decimals(collected));
        totalRatioLabel.setText(Utils.getString2Decimals(collected*100/invoiced));
    }
    
    /**
     * Builds the print adapter, loads the client list, registers a refresh listener and fills the
     * year and mode combos. It dereferences clientCombo, yearCombo and collectedCombo, so
     * buildCustomParamsPanel must have created them first.
     */
    public void doStuff() {
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }
            
            public int getColumnSize(int indexColumn) {
                return 1;
            }
            
            public String getColumnName(int index) {
                return columns[index];
            }
            
            public String getCellContent(Object line, int indexColumn) {
                InvoicedCollectedEntry entry = (InvoicedCollectedEntry)line;
                switch(indexColumn) {
                    
                    case 0: {
                        return entry.getPeriod();
                    }
                    case 1: {
                        return Utils.getString2Decimals(entry.getInvoiced());
                    }
                    case 2: {
                        return Utils.getString2Decimals(entry.getCollected());
                    }
                    case 3: {
                        return Utils.getString2Decimals(entry.getRatio());
                    }
                }
                return null;
            }
            
            // Column 0 carries the total caption and columns 1 to 3 copy the on-screen total
            // labels; any other index gets an empty string.
            public String getTotal(int indexColumn) {
                switch(indexColumn) {
                    case 0: {
                        return LangRoAll.total;
                    }
                    case 1: {
                        return totalInvoicedLabel.getText();
                    }
                    case 2: {
                        return totalCollectedLabel.getText();
                    }
                    case 3: {
                        return totalRatioLabel.getText();
                    }
                }
                return "";
            }
            
            public String getReportTitle() {
                return getName();
            }
            
            public Hashtable getCriteria() {
                // Hands out the shared criteriaValues map itself, so the header always reflects
                // the latest buildCriteria call.
                return criteriaValues;
            }

            public boolean isLandscape() {
                return false;
            }
        };
        // Initial fill of the client list from ContaLogic.getClienti(-1).
        ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), true);
        
        // Whenever ClientLogic reports changed data, the listener reloads the client combo, so new
        // or edited clients appear without rebuilding the report.
        ClientLogic.getInstance().addListener(new EventListener() {
            public String getName() {
                return "FacturiClientiReport_clienti";
            }
            
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), false);
            }
        },
        42);

        // Years are listed newest first, from the current year Y down to 2005 inclusive, which
        // gives Y - 2004 items. The first item added, the current year, becomes the initial
        // selection.
        int year = DateUtils.getYear(new Date());
        for (int i = year; i >= 2005; i--) {
            yearCombo.addItem("" + i);
        }
        // These two texts are sent verbatim under "Colectat" in the query, so rewording them
        // changes the value ContaLogic receives.
        collectedCombo.addItem("in luna respectiva");
        collectedCombo.addItem("aferent lunii respective");
    }
    
    public Comparator getComparatorForColumn(final int column) {
        return null;
    }
}
