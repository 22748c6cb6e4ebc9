/*
 * Shows the event ("festive") list for a date range and an optional client as a read-only table,
 * and totals its Total, Profit and Cost columns in a label panel. Rows come from
 * FestiveLogic.getFestive using the criteria built from the dates and the client combo. The
 * inherited data vector feeds the table model, the totals, the Excel export and the PDF report.
 * doStuff must run after the combo and total panels exist. It fills the combo, adds the
 * right-click menu (delete, edit, three detail tables) and builds the PDF interface that
 * printReport and printPreview need.
 */
package ro.ixsanix.restaurant.gui.festive;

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
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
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
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FestiveReport extends AbstractReportPanel {
    /**
     * Singleton obtained once in the constructor; used for loading rows and for the serving list
     * passed to the first detail table.
     */
    FestiveLogic logic;
    private JComboBox clientiCombo;
    /**
     * Running sums that computeTotals overwrites on every call; they are read only by
     * refreshTotalPanel.
     */
    private float total, profit, cost;
    /**
     * Created in buildTotalPanel; the PDF getTotal reads their current text, so printed totals are
     * whatever the last refreshTotalPanel showed.
     */
    private JLabel totalLabel, profitLabel, costLabel;
    /**
     * Must be set through setAction before the Edit menu item is used, because its handler calls
     * it with no null check.
     */
    DoubleClicked action;

    public FestiveReport() {
        super();
        logic = FestiveLogic.getInstance();
    }

    /**
     * The same table is handed as criteria to both the Excel writer and the PDF report interface.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * Assigned only in doStuff, so printReport and printPreview depend on doStuff having run
     * first.
     */
    private ReportInterface pdfReportInterface;

    /**
     * Column order shared by the table model, the Excel processLine and the PDF getCellContent;
     * indexes 0 to 4 must stay aligned in all three.
     */
    public static final String[] columns = {LangRoAll.data, LangRoAll.client, LangRoAll.total, "Profit", "Cost"};

    /**
     * Needs clientiCombo from buildCustomParamsPanel. Any selection that is not a Client,
     * including null, stores -1 under CLIENT_KEY instead of an id.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable hash = new Hashtable();
        hash.put(Constants.START_KEY, start);
        hash.put(Constants.STOP_KEY, stop);
        Object ob = clientiCombo.getSelectedItem();
        if (ob instanceof Client) {
            Client c = (Client) ob;
            hash.put(Constants.CLIENT_KEY, c.getId());
        } else {
            hash.put(Constants.CLIENT_KEY, -1);
        }
        return hash;
    }

    /**
     * Creates the combo empty; doStuff fills it later. buildCriteria reads the field, so this must
     * run before any search.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridy = 0;
        gc.gridx = 0;
        p.add(new JLabel(LangRoAll.client), gc);

        gc.gridx++;
        clientiCombo = new JComboBox();
        p.add(clientiCombo, gc);
        return p;
    }

    /**
     * The table is read-only: setValueAt ignores input and no cell is editable. getValueAt returns
     * null for a column outside 0 to 4.
     */
    public AbstractTM buildTableModel() {
        AbstractTM service =
                new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
                    public void setValueAt(Object object, int arg1, int arg2, Vector data) {
                    }

                    public boolean isCellEditable(int x, int y) {
                        return false;
                    }

                    public Object getValueAt(int row, int column, Vector data) {
                        // Every element of data must be a FestiveEntry, or this cast fails.
                        FestiveEntry e = (FestiveEntry) data.elementAt(row);
                        switch (column) {
                            case 0: {
                                return Formatters.DATE_FORMAT_RO.format(e.getData());
                            }
                            case 1: {
                                return e.getClient();
                            }
                            case 2: {
                                return Utils.getString2Decimals(e.getTotal());
                            }
                            case 3: {
                                return Utils.getString2Decimals(e.getProfit());
                            }
                            case 4: {
                                return Utils.getString2Decimals(e.getCost());
                            }
                        }
                        return null;
                    }
                });
        return service;
    }

    /**
     * One row of label/value pairs at gridx 0 to 5. The value labels start empty until
     * refreshTotalPanel fills them.
     */
    public JPanel buildTotalPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridy = 0;
        gc.gridx = 0;
        p.add(new JLabel(LangRoAll.total), gc);
        gc.gridx++;
        totalLabel = new JLabel("");
        p.add(totalLabel, gc);

        gc.gridx++;
        p.add(new JLabel("Profit"), gc);
        gc.gridx++;
        profitLabel = new JLabel("");
        p.add(profitLabel, gc);

        gc.gridx++;
        p.add(new JLabel("Costuri"), gc);
        gc.gridx++;
        costLabel = new JLabel("");
        p.add(costLabel, gc);
        return p;
    }

    public void setAction(DoubleClicked action) {
        this.action = action;
    }

    @Override
    public String getName() {
        return "Evenimente";
    }

    /**
     * Passes the criteria through to FestiveLogic unchanged.
     */
    public Vector getResult(Hashtable criteria) {
        return logic.getFestive(criteria);
    }

    public void printReport() {
        // Sends the current data through pdfReportInterface, so doStuff must have built it.
        PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
    }

    public void printPreview() {
        // Builds the PDF from the current rows, then previews the file at the returned path.
        String path = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(path);
    }

    /**
     * Recomputes from data, then shows each sum with two decimals. Example: totals 100.5 and
     * 200.25 display as 300.75.
     */
    public void refreshTotalPanel() {
        computeTotals(data);
        totalLabel.setText(Utils.getString2Decimals(total));
        profitLabel.setText(Utils.getString2Decimals(profit));
        costLabel.setText(Utils.getString2Decimals(cost));
    }

    /**
     * Unlike the table, which shows strings, Total, Profit and Cost go out as numeric cells.
     * WriteException and IOException are logged and not passed to the caller.
     */
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                // No totals row is written to the sheet.
                public void buildTotal(WritableSheet sheet, int row, int noOfExtraColumns, int rows) {
                }

                public int buildHeader(WritableSheet sheet, int rowIndex) {
                    return 0;
                }

                public String[] getColumns() {
                    return columns;
                }

                public String getSheetName() {
                    return getName();
                }

                public void processLine(Object o, WritableSheet sheet, int rowIndex) {
                    FestiveEntry e = (FestiveEntry) o;

                    // A failing addCell skips the remaining cells of that row only. The exception
                    // is logged inside processLine.
                    try {
                        int column = 0;
                        sheet.addCell(new Label(column, rowIndex, Formatters.DATE_FORMAT_RO.format(e.getData())));
                        column++;
                        sheet.addCell(new Label(column, rowIndex, e.getClient()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, rowIndex, e.getTotal()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, rowIndex, e.getProfit()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, rowIndex, e.getCost()));
                    } catch (RowsExceededException e1) {
                        Logger.logException(this, e1);
                    } catch (WriteException e1) {
                        Logger.logException(this, e1);
                    }
                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Each call adds another mouse listener to the table, so it is meant to run once per panel.
     */
    public void doStuff() {
        // The combo is refilled with the sorted client list each time this runs.
        ComboUtils.replaceItemsForCombo(clientiCombo, ClientLogic.getInstance().getAllClientsSorted(), true);
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent event) {
            }

            public void mouseEntered(MouseEvent event) {
            }

            public void mouseExited(MouseEvent event) {
            }

            // Presses that include the left button return at once, so only other buttons open the
            // menu.
            public void mousePressed(MouseEvent me) {
                if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) > 0) {
                    return;
                }
                final JTable table = (JTable) me.getSource();
                Point p = me.getPoint();
                final int row = table.rowAtPoint(p);
                // rowAtPoint gives -1 for a press below the last row; no menu is shown then.
                if (row == -1) {
                    return;
                }
                // The view row is used directly as the index into data, so the table's row order
                // must match data.
                final FestiveEntry entry = (FestiveEntry) data.elementAt(row);
                final JPopupMenu popup = new JPopupMenu();
                JMenuItem delete = new JMenuItem(LangRoAll.sterge);
                JMenuItem edit = new JMenuItem(LangRoAll.modifica);
                JMenuItem tabel1 = new JMenuItem("Tabel 1");
                JMenuItem tabel2 = new JMenuItem("Tabel 2");
                JMenuItem tabel3 = new JMenuItem("Tabel 3");
                popup.add(delete);
                popup.add(edit);
                popup.add(tabel1);
                popup.add(tabel2);
                popup.add(tabel3);

                // The success dialog appears only when deleteEvent returns true. Whether or not
                // the user confirms, the popup is hidden and the inherited raport() is called.
                delete.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (DialogUtils.confirmDialog(FestiveReport.this.table, "Stergem acest eveniment", LangRoAll.confirmare)) {
                            if (FestiveLogic.getInstance().deleteEvent(entry.getIdEvent())) {
                                DialogUtils.okDialog(FestiveReport.this.table, "Operatie efectuata", LangRoAll.succes);
                            }
                        }
                        popup.setVisible(false);
                        raport();
                    }
                });
                // Hands the selected entry to the DoubleClicked callback set through setAction.
                edit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        action.doubleClicked(entry);
                    }
                });
                // logic.getFeluri() becomes the column list of FestiveTabel1, which casts each
                // element to Servire. The panel's doStuff runs before the dialog is shown.
                tabel1.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        FestiveTabel1 panel = new FestiveTabel1(logic.getFeluri(), entry.getIdEvent());
                        panel.doStuff();
                        JDialog d = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Tabel 1", 1.1);
                        d.setVisible(true);
                    }
                });
                // Same pattern as Tabel 1, but the panel needs only the event id.
                tabel2.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        FestiveTabel2 panel = new FestiveTabel2(entry.getIdEvent());
                        panel.doStuff();
                        JDialog d = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Tabel 2", 1.1);
                        d.setVisible(true);
                    }
                });
                tabel3.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        FestiveTabel3 panel = new FestiveTabel3(entry.getIdEvent());
                        panel.doStuff();
                        JDialog d = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Tabel 3", 1.1);
                        d.setVisible(true);
                    }
                });

                // Setting the table as invoker before show attaches the popup to the table, and it
                // opens at the press point.
                popup.setInvoker(FestiveReport.this.table);
                popup.show(me.getComponent(), me.getX(), me.getY());
            }

            public void mouseReleased(MouseEvent event) {
            }
        });

        // Cell text matches the table model's formatting, so the printed report shows the same
        // strings as the screen.
        pdfReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object object, int column) {
                FestiveEntry e = (FestiveEntry) object;
                switch (column) {
                    case 0: {
                        return Formatters.DATE_FORMAT_RO.format(e.getData());
                    }
                    case 1: {
                        return e.getClient();
                    }
                    case 2: {
                        return Utils.getString2Decimals(e.getTotal());
                    }
                    case 3: {
                        return Utils.getString2Decimals(e.getProfit());
                    }
                    case 4: {
                        return Utils.getString2Decimals(e.getCost());
                    }
                }
                return null;
            }

            // Column 0 holds the "total" caption and column 1 is blank. Columns 2 to 4 copy the
            // total labels, so the PDF totals are only current after refreshTotalPanel.
            public String getTotal(int column) {
                switch (column) {
                    case 0: {
                        return LangRoAll.total;
                    }
                    case 1: {
                        return "";
                    }
                    case 2: {
                        return totalLabel.getText();
                    }
                    case 3: {
                        return FestiveReport.this.profitLabel.getText();
                    }
                    case 4: {
                        return FestiveReport.this.costLabel.getText();
                    }
                }
                return null;
            }
        };
    }

    /**
     * No column supplies a comparator.
     */
    public Comparator getComparatorForColumn(int column) {
        return null;
    }

    /**
     * Resets the sums before adding, so repeat calls do not stack. Empty data yields 0 for all
     * three. Example: rows with totals 10 and 15.5 give total 25.5.
     */
    private void computeTotals(Vector data) {
        total = 0f;
        cost = 0f;
        profit = 0f;
        for (Iterator it = data.iterator(); it.hasNext();) {
            FestiveEntry e = (FestiveEntry) it.next();
            total += e.getTotal();
            profit += e.getProfit();
            cost += e.getCost();
        }
    }
}
