/*
 * Lists supplier payments within a date range, optionally limited to one supplier, as
 * IncasariClientiEntry rows from ContaLogic.getPlatiInPerioada, with a single summed total.
 * buildCustomParamsPanel and buildTotalPanel create the combo and total label that buildCriteria,
 * refreshTotalPanel and doStuff later use, so those two must run first. buildCriteria fills the
 * query map for getResult and criteriaValues, the readable filter text shown in printed and Excel
 * headers. The table model, the print adapter and the Excel writer format the same four fields in
 * the order of columns.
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

public class PlatiFurnizoriReport extends AbstractReportPanel {
    
    private ReportInterface reportInterface;
    
    /**
     * Readable filter values used as header text. The map is reused across runs, so the client
     * entry is removed explicitly when "all" is chosen.
     */
    private Hashtable criteriaValues = new Hashtable();
    
    private JLabel totalLabel;
    
    /**
     * Index i here must match case i in getValueAt and getCellContent and cell i in processLine.
     */
    public final static String[] columns = { LangRoAll.client, LangRoAll.factura, "Data platii", LangRoAll.suma};
    
    private JComboBox clientCombo;
    
    public PlatiFurnizoriReport() {
        super();
    }
    
    /**
     * A client id of -1 stands for the "all" choice. Start and stop go into the query as Date
     * objects, and into criteriaValues as formatted text together with the generation time.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable criteria = new Hashtable();
        
        Object client = clientCombo.getSelectedItem();
        // The cast to Client runs only when anythingButAllSelected is true; otherwise the old
        // client text is dropped from criteriaValues.
        if (ComboUtils.anythingButAllSelected(clientCombo)) {
            criteria.put(Constants.CLIENT_KEY, ((Client)client).getId());
            criteriaValues.put(Constants.CLIENT_KEY, ((Client)client).toString());
        } else {
            criteria.put(Constants.CLIENT_KEY, -1);
            criteriaValues.remove(Constants.CLIENT_KEY);
        }
        
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);

        criteriaValues.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteriaValues.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        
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
     * The formatters below cast every element to IncasariClientiEntry, so the returned Vector has
     * to hold only that type.
     */
    public Vector getResult(Hashtable criteria) {
        return ContaLogic.getInstance().getPlatiInPerioada(criteria);
    }
    
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                public int buildHeader(WritableSheet sheet, int indexLine) {
                    int currentLine = 0;
                    
                    return currentLine;
                }
                
                public void processLine(Object line, WritableSheet sheet, int indexLine) {
                    IncasariClientiEntry entry = (IncasariClientiEntry)line;
                    // A failing addCell skips the rest of that row only; the error is logged and
                    // the following rows are still written.
                    try {
                        int col = 0;
                        sheet.addCell(new Label(col++, indexLine, entry.getClient()));
                        sheet.addCell(new Label(col++, indexLine, entry.getNumarFactura()));
                        sheet.addCell(new Label(col++, indexLine, entry.getDataPlata()));
                        sheet.addCell(new jxl.write.Number(col++, indexLine, entry.getSuma()));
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
        return "Detalii plati";
    }
    
    public AbstractTM buildTableModel() {
        // Every column is typed String, so the amount is shown preformatted to two decimals. All
        // cells are read-only, and setValueAt ignores edits.
        tm = new AbstractTM(columns,
                Utils.getStringClass(columns.length),
                new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                IncasariClientiEntry entry = (IncasariClientiEntry)data.elementAt(rowIndex);
                switch(columnIndex) {
                    case 0: {
                        return entry.getClient();
                    }
                    case 1: {
                        return entry.getNumarFactura();
                    }
                    case 2: {
                        return entry.getDataPlata();
                    }
                    case 3: {
                        return Utils.getString2Decimals(entry.getSuma());
                    }
                }
                // Returned for any column outside 0 to 3.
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
     * The total label starts empty until refreshTotalPanel runs; getTotal in the print adapter
     * copies its text into printouts.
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

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        
        panel.add(new JLabel("Total Platit"), gridBagConstraints);

        gridBagConstraints.gridx++;
        totalLabel = new JLabel("");
        panel.add(totalLabel, gridBagConstraints);

        return panel;
    }
    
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
        // The caption column gets weight 0, so the combo column takes all extra width when the
        // panel grows.
        gridBagConstraints.weightx = 0F;
        
        panel.add(new JLabel(LangRoAll.client), gridBagConstraints);
        
        gridBagConstraints.gridx++;
        gridBagConstraints.weightx = 1F;
        clientCombo = new JComboBox();
        panel.add(clientCombo, gridBagConstraints);

        return panel;
    }
    
    /**
     * Adds getSuma over every row in float; for example, 120.5 and 79.5 give 200, which is passed
     * to getString2Decimals. With no rows the total stays 0.
     */
    public void refreshTotalPanel() {
        float total = 0F;
        for (int i=0; i < data.size(); i++) {
            IncasariClientiEntry entry = (IncasariClientiEntry)data.elementAt(i);
            total += entry.getSuma();
        }
        totalLabel.setText(Utils.getString2Decimals(total));
    }
    
    /**
     * Builds the print adapter, fills the supplier combo and registers a listener that refills it.
     * clientCombo must already exist, so buildCustomParamsPanel has to run before this.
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
                IncasariClientiEntry entry = (IncasariClientiEntry)line;
                switch(indexColumn) {
                    case 0: {
                        return entry.getClient();
                    }
                    case 1: {
                        return entry.getNumarFactura();
                    }
                    case 2: {
                        return entry.getDataPlata();
                    }
                    case 3: {
                        return Utils.getString2Decimals(entry.getSuma());
                    }
                }
                return null;
            }
            
            // Only column 0 (caption) and column 3 (amount) have totals; columns 1 and 2 print an
            // empty string.
            public String getTotal(int indexColumn) {
                switch(indexColumn) {
                    case 0: {
                        return LangRoAll.total;
                    }
                    case 3: {
                        return totalLabel.getText();
                    }
                }
                return "";
            }
            
            public String getReportTitle() {
                return getName();
            }
            
            public Hashtable getCriteria() {
                return criteriaValues;
            }

            public boolean isLandscape() {
                return false;
            }
        };
        // The combo is filled from getFurnizori(-1), even though the field is named clientCombo
        // and the selection is stored under CLIENT_KEY.
        ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getFurnizori(-1), true);
        
        // The listener is registered on ClientLogic; each dataChanged reloads the supplier list
        // into the combo.
        ClientLogic.getInstance().addListener(new EventListener() {
            public String getName() {
                return "PlatiFurnizoriReport_clienti";
            }
            
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getFurnizori(-1), false);
            }
        },
        42);

    }
    
    /**
     * No custom comparator is supplied for any column.
     */
    public Comparator getComparatorForColumn(final int column) {
        return null;
    }
}
