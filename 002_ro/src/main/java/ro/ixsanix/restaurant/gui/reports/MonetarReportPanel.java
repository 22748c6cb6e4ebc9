/*
 * Lists payments (operator, payment mode, amount, closing date) from RestLogic.getMonetar,
 * filtered by shift, location, operator, table, payment mode and client. buildCustomParamsPanel
 * creates the filter combos, buildTotalPanel creates the total label, and doStuff fills the
 * combos, builds the PDF and ASCII print interfaces and wires the shift combo to the date
 * selector, so all three must run before buildCriteria, updateTotals or printing. buildCriteria
 * writes the query map and also refreshes the shared printCriteria map that both print interfaces
 * and the Excel export read. The same row rendering (first column via getFirstColumnValue, mode
 * with optional details, amount and date) is repeated for the table, PDF, ASCII and Excel outputs.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class MonetarReportPanel extends AbstractReportPanel {

    /**
     * The fourth header carries "(*)", which points to the footnote label built in
     * buildTotalPanel.
     */
    public static String[] columns = {LangRoAll.operator, LangRoAll.modPlata, LangRoAll.suma, "Data inchiderii (*)"};

    /**
     * Created in buildCustomParamsPanel and filled in doStuff; protected so subclasses can read
     * the selections.
     */
    protected JComboBox modPlata, waiters, tables, clienti, ture, locatieCombo;
    private JLabel totalSuma;
    private RestLogic logic;
    private ReportInterface pdfReportInterface;
    private ReportInterface asciiReportInterface;
    /**
     * One map kept for the panel's lifetime, updated in place by buildCriteria and returned by
     * reference from both print interfaces and passed to the Excel export.
     */
    private Hashtable printCriteria = new Hashtable();

    /**
     * Each filter is checked with instanceof or a ComboUtils test, so a combo entry that is not a
     * domain object (such as an "all" entry) adds no query key.
     */
    public Hashtable buildCriteria(final Date start, final Date stop) {
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

        // Unlike location, a missing user or client selection writes LangRoAll.toti into the
        // header instead of removing the line, so those lines always appear on the print.
        final Object usr = waiters.getSelectedItem();
        if (usr instanceof User) {
            criteria.put("user_fo", usr);
            printCriteria.put(LangRoAll.utilizator, usr);
        } else
            printCriteria.put(LangRoAll.utilizator, LangRoAll.toti);
        // The table and location header lines use the Constants keys as labels and are removed
        // when there is no selection, so they do not carry over from an earlier run.
        Object table = tables.getSelectedItem();
        if (table instanceof Table) {
            criteria.put(Constants.TABLE_KEY, table);
            printCriteria.put(Constants.TABLE_KEY, table);
        } else
            printCriteria.remove(Constants.TABLE_KEY);
        Object client = clienti.getSelectedItem();
        if (client instanceof Client) {
            criteria.put(Constants.CLIENT_KEY, client);
            printCriteria.put(LangRoAll.client, client);
        } else
            printCriteria.put(LangRoAll.client, LangRoAll.toti);
        // The payment mode goes into the query under the literal key "Tip plata", not a Constants
        // key.
        Object modPlataAux = modPlata.getSelectedItem();
        if (modPlataAux instanceof TipPlata) {
            criteria.put("Tip plata", modPlataAux);
            printCriteria.put(LangRoAll.modPlata, modPlataAux);
        } else
            printCriteria.put(LangRoAll.modPlata, LangRoAll.toate);
        // Location is cast only after ComboUtils.anythingButAllSelected passes. The query gets the
        // Location object and the header gets only its name.
        if (ComboUtils.anythingButAllSelected(locatieCombo)) {
            Location l = (Location) locatieCombo.getSelectedItem();
            criteria.put(Constants.LOCATIE_KEY, l);
            printCriteria.put(Constants.LOCATIE_KEY, l.getName());
        } else {
            printCriteria.remove(Constants.LOCATIE_KEY);
        }
        return criteria;
    }

    public MonetarReportPanel() {
        logic = RestLogic.getInstance();
    }

    public JPanel buildCustomParamsPanel() {
        final JPanel retVal = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;

        // Rows are laid out by hand: tura at gridy 0, locatie at 1, then gridy++ makes 2 for
        // operator without another increment, then comanda 3, mod plata 4 and client 5. Labels use
        // weightx 0 so the combos take the spare width.
        c.gridx = 0;
        c.weightx = 0.0;
        retVal.add(new JLabel(LangRoAll.tura), c);
        c.gridx++;
        c.weightx = 1;
        ture = new JComboBox();
        retVal.add(ture, c);
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        retVal.add(new JLabel(LangRoAll.locatie), c);
        c.gridx++;
        c.weightx = 1;
        locatieCombo = new JComboBox();
        retVal.add(locatieCombo, c);
        c.gridy++;

        c.gridx = 0;
        c.weightx = 0.0;
        retVal.add(new JLabel(LangRoAll.operator), c);
        c.gridx++;
        c.weightx = 1;
        waiters = new JComboBox();
        retVal.add(waiters, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        retVal.add(new JLabel(LangRoAll.comanda), c);
        c.gridx++;
        c.weightx = 1;
        tables = new JComboBox();
        retVal.add(tables, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        retVal.add(new JLabel(LangRoAll.modPlata), c);
        c.gridx++;
        c.weightx = 1;
        modPlata = new JComboBox();
        retVal.add(modPlata, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        retVal.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        c.weightx = 1;
        clienti = new JComboBox();
        retVal.add(clienti, c);

        return retVal;
    }

    public AbstractTM buildTableModel() {
        // Every column is declared as String; the amount is formatted as text before the table
        // sees it.
        Class[] classes = Utils.getStringClass(columns.length);
        return (new AbstractTM(columns, classes, new TmInterface() {
            public Object getValueAt(int row, int col, Vector data1) {
                MonetarView mv = (MonetarView) data1.elementAt(row);
                switch (col) {
                    case 0:
                        return (getFirstColumnValue(mv));
                    case 1:
                        // The details are appended in parentheses only when
                        // Validators.correctString accepts them. For example, mode "Card" with
                        // details "ref 12" shows "Card (ref 12)", and empty details show just
                        // "Card".
                        return mv.getModPlata() + (Validators.correctString(mv.getDetalii()) ? " (" + mv.getDetalii() + ")" : "");
                    case 2:
                        return Utils.getString2Decimals(mv.getSuma());
                    case 3:
                        // A null date gives an empty cell instead of a formatting error.
                        return mv.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(mv.getData()) : "";
                }

                return null;
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public void setValueAt(Object o, int row, int col, Vector data1) {
            }
        }));
    }

    /**
     * Single hook for the first column, used by the table, the PDF, the ASCII and the Excel
     * output, so overriding it changes all four together.
     */
    protected String getFirstColumnValue(final MonetarView mv) {
        return mv.getOspatarMasa();
    }

    public JPanel buildTotalPanel() {
        final JPanel retVal = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Row 0 holds the footnote for the starred date column across both grid columns. Row 1
        // holds the total label and the totalSuma value.
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 2;
        retVal.add(new JLabel("*: Pentru locatiile de tip HOTEL data = data INCASARII si nu a INCHIDERII comenzii!!"), c);
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 1;
        retVal.add(new JLabel(LangRoAll.total), c);
        c.gridx++;
        totalSuma = new JLabel("");
        retVal.add(totalSuma, c);
        return retVal;
    }

    public String getName() {
        return (LangRoAll.monetar);
    }

    public Vector getResult(final Hashtable criteria) {
        return (logic.getMonetar(criteria, whatToPrint));
    }

    public void printPreview() {
        final String reportText = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(reportText);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public void refreshTotalPanel() {
        // The total is recomputed from the current data, so it follows whatever the last query
        // returned.
        updateTotals(data);
    }

    public void writeExcel(final File f) {
        try {
            // Writes the current data with the printCriteria from the last buildCriteria call, one
            // processLine call per row.
            ExcelUtils.writeExcel(f, data, new ExcelProcessor() {
                public void processLine(final Object o, final WritableSheet ex, final int line) {
                    MonetarView mv = (MonetarView) o;
                    // One try covers all four cells, so a write failure skips the rest of that
                    // row, is logged, and the export goes on with the next row.
                    try {
                        ex.addCell(new Label(0, line, getFirstColumnValue(mv)));
                        ex.addCell(new Label(1, line, mv.getModPlata() + (Validators.correctString(mv.getDetalii()) ? " (" + mv.getDetalii() + ")" : "")));
                        // The amount is written as a spreadsheet Number cell rather than text,
                        // unlike the other three columns.
                        ex.addCell(new jxl.write.Number(2, line, mv.getSuma()));
                        ex.addCell(new Label(3, line, mv.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(mv.getData()) : ""));
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                // No extra header rows (0 is returned) and no total row are added by this
                // processor.
                public int buildHeader(final WritableSheet ex, final int size) {
                    return 0;
                }

                public void buildTotal(final WritableSheet ex, final int totalLine, final int size, final int line) {
                }

                public String[] getColumns() {
                    return columns;
                }

                public String getSheetName() {
                    return getName();
                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void updateTotals(final Vector data) {
        // The sum is a float built by plain addition over every row, so an empty result shows 0.
        // For example, rows of 10.5 and 4.25 add up to 14.75 before two-decimal formatting.
        float suma = 0f;
        for (final Iterator iterator = data.iterator(); iterator.hasNext();) {
            final MonetarView mv = (MonetarView) iterator.next();
            suma += mv.getSuma();
        }

        totalSuma.setText(Utils.getString2Decimals(suma));
    }

    public Comparator getComparatorForColumn(final int col) {
        return (null);
    }

    public void doStuff() {
        // Each combo's items are replaced from its source: operators and tables from RestLogic,
        // clients from ClientLogic, payment modes from TipPlataProvider, and shifts and locations
        // from RestLogic.getInstance().
        ComboUtils.replaceItemsForCombo(waiters, logic.getWaiters());
        ComboUtils.replaceItemsForCombo(tables, logic.getTables());
        ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
        ComboUtils.replaceItemsForCombo(modPlata, TipPlataProvider.getInstance().getTipPlata());
        ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());
        ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());

        pdfReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return (columns.length);
            }

            // Columns 0 and 3 return 4, twice the value of the mode and amount columns; any other
            // index falls back to 1.
            public int getColumnSize(final int col) {
                int retVal = 1;
                switch (col) {
                    case 0:
                        retVal = 4;
                        break;
                    case 1:
                        retVal = 2;
                        break;
                    case 2:
                        retVal = 2;
                        break;
                    case 3:
                        retVal = 4;
                        break;
                }
                return retVal;
            }

            public String getColumnName(final int col) {
                return (columns[col]);
            }

            // The total comes from the totalSuma label text, so it matches the last updateTotals
            // call; only columns 0 and 2 print anything.
            public String getTotal(final int col) {
                switch (col) {
                    case 0:
                        return (LangRoAll.total);
                    case 2:
                        return (totalSuma.getText());
                    default:
                        return ("");
                }
            }

            public String getReportTitle() {
                return (MonetarReportPanel.this.getName());
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(final Object o, final int col) {
                MonetarView mv = (MonetarView) o;
                switch (col) {
                    case 0:
                        return (getFirstColumnValue(mv));
                    case 1:
                        return mv.getModPlata() + (Validators.correctString(mv.getDetalii()) ? " (" + mv.getDetalii() + ")" : "");
                    case 2:
                        return Utils.getString2Decimals(mv.getSuma());
                    case 3:
                        return mv.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(mv.getData()) : "";
                }

                return null;
            }
        };
        // The ASCII layout is one column whose cell joins all fields with "|".
        asciiReportInterface = new ReportInterface() {
            public int getColumnCount() {
                return 1;
            }

            public int getColumnSize(final int col) {
                return 1;
            }

            public String getColumnName(final int col) {
                switch (col) {
                    case 0:
                        return (LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare);
                    default:
                        return (null);
                }
            }

            public String getTotal(final int col) {
                if (col == 0)
                    return (LangRoAll.total + ": " + totalSuma.getText());
                else
                    return ("");
            }

            public String getReportTitle() {
                return (MonetarReportPanel.this.getName());
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(final Object o, final int col) {
                if (col == 0) {
                    MonetarView mv = (MonetarView) o;
                    // Here the amount and date are joined by plain string concatenation, without
                    // the two-decimal and date formatters used by the other outputs.
                    return getFirstColumnValue(mv) + "|" + mv.getModPlata() + (Validators.correctString(mv.getDetalii()) ? " (" + mv.getDetalii() + ")" : "") + "|" + mv.getSuma() + "|" + mv.getData();
                }
                return ("");
            }
        };

        // The shift combo adds no key to the query; it only moves the date selector. dateSelector
        // is not declared in this class.
        ture.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // For a specific shift, period mode is selected first, then start and stop are
                // copied from the Shift.
                if (ComboUtils.anythingButAllSelected(ture)) {
                    Shift s = (Shift) ture.getSelectedItem();
                    dateSelector.selectPeriod();
                    dateSelector.setStartDate(s.getStart());
                    dateSelector.setStopDate(s.getStop());
                } else {
                    // Otherwise the range is reset to today, from the start of the day to its end,
                    // and day mode is selected after the dates are set.
                    dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
                    dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
                    dateSelector.selectDay();
                }
            }
        });
    }
}
