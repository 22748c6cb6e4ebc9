/*
 * Report panel that lists correction entries fetched from RestLogic for a date range, optionally
 * narrowed to one front-office user and one back-office user, and shows them in a table, in a PDF
 * or text print and in an Excel sheet. buildCustomParamsPanel creates the filter combos, and
 * doStuff fills them and builds the two print layouts, so both must run before buildCriteria or
 * any printing. buildCriteria fills the query map and also the shared printCriteria map, which the
 * print layouts and the Excel export show as report parameters. updateTotals writes the summed
 * amount into the totalSuma label, and both print layouts read the total back from that label's
 * text.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Component;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class CorrectionsPanel extends AbstractReportPanel
{
	/**
	 * Header order fixes the column indexes used by the table model, the PDF layout and the Excel
	 * writer: 0 operator, 1 produs, 2 cantitate, 3 suma, 4 stersDe, 5 data.
	 */
	public static final String[] columns = new String[]{LangRoAll.operator, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma, LangRoAll.stersDe, LangRoAll.data};
	private RestLogic logic;
    /**
     * Filter combos are created by buildCustomParamsPanel and filled by doStuff. ture only moves
     * the date selector and is not read by buildCriteria.
     */
    private JComboBox waiters, admins, ture;
    /**
     * Holds the formatted total sum. The print layouts copy its text, so they show whatever
     * updateTotals last wrote.
     */
    private JLabel totalSuma;
    /**
     * Both are built in doStuff and stay null until then, so printPreview and printReport depend
     * on doStuff having run.
     */
    private ReportInterface pdfReportInterface, asciiReportInterface;
    /**
     * Parameters shown on printed and exported reports. buildCriteria overwrites the same four
     * keys on every call, so the map always reflects the most recent query.
     */
    private Hashtable printCriteria = new Hashtable();

    public CorrectionsPanel()
    {
        super();
        logic = RestLogic.getInstance();
    }

    /**
     * Builds the query map with start and stop dates. It adds user_fo or user_bo only when the
     * matching combo holds a User; any other selection leaves the key out and records
     * LangRoAll.toti as the printed value. Requires the combos from buildCustomParamsPanel.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate)
    {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        // The dates go into printCriteria as formatted text for printing, while the query map
        // keeps the Date objects themselves.
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        Object waiter = waiters.getSelectedItem();
        if (waiter instanceof User)
        {
            result.put("user_fo", waiter);
            printCriteria.put(LangRoAll.utilizator, waiter);
        } else
        {
            printCriteria.put(LangRoAll.utilizator, LangRoAll.toti);
        }
        Object admin = admins.getSelectedItem();
        if (admin instanceof User)
        {
            result.put("user_bo", admin);
            printCriteria.put(LangRoAll.supervizor, admin);
        } else
        {
            printCriteria.put(LangRoAll.supervizor, LangRoAll.toti);
        }
        return result;
    }

    public void printPreview()
    {
        // Passes the inherited data rows and the PDF layout to PrintLogic, then previews using the
        // String that call returns.
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public void printReport()
    {
        // Hands this panel, both layouts and the current rows to PrintLogic in one call.
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public Vector getResult(Hashtable criteria)
    {
        // The criteria map from buildCriteria goes to RestLogic unchanged. Every renderer in this
        // class casts rows to CorrectionsEntry, so the Vector must hold only that type.
        return logic.getCorrections(criteria);
    }

    public void writeExcel(File reportFile)
    {
        try
        {
            // Writes the current rows and printCriteria to the file, and processLine fills one
            // sheet row per entry in the same column order as columns. Write and IO failures are
            // only logged, so the caller gets no sign that the export failed.
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor()
            {
                public void processLine(Object o, WritableSheet sheet, int row)
                {
                	CorrectionsEntry entry = (CorrectionsEntry) o;
                    try
                    {
                        Label label = new Label(0, row, entry.getWaiterName());
                        sheet.addCell(label);
                        label = new Label(1, row, entry.getProdus());
                        sheet.addCell(label);
                        // Quantity and sum go in as numeric cells, while the table and the prints
                        // show them as formatted strings.
                        sheet.addCell(new jxl.write.Number(2, row, entry.getQuantity()));
                        sheet.addCell(new jxl.write.Number(3, row, entry.getSuma()));
                        label = new Label(4, row, entry.getSupervisorName());
                        sheet.addCell(label);
                        label = new Label(5, row, entry.getDate());
                        sheet.addCell(label);
                    } catch (RowsExceededException e)
                    {
                    	// A failing cell is logged and the rest of that row is skipped, but
                    	// processLine still returns normally.
                    	Logger.logException(this, e);
                    } catch (WriteException e)
                    {
                    	Logger.logException(this, e);
                    }
                }

                public String[] getColumns()
                {
                    return columns;
                }

                public String getSheetName()
                {
                    return getName();
                }

                public int buildHeader(WritableSheet sheet, int startRow)
                {
                	// Returns 0 and adds no header rows of its own.
                	return 0;
                }

                // Writes no total row, so the sheet carries no sum.
                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow)
                {
                }
            }, printCriteria);
        } catch (WriteException e)
        {
        	Logger.logException(this, e);
        } catch (IOException e)
        {
        	Logger.logException(this, e);
        }
    }

    public String getName()
    {
        return LangRoAll.corectii;
    }

    public AbstractTM buildTableModel()
    {
        // Every column is typed as String, so quantity and sum are turned into text here, with
        // three and two decimals.
        final Class[] types = Utils.getStringClass(columns.length);
        AbstractTM tm = new AbstractTM(columns, types, new TmInterface()
        {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data)
            {
            	CorrectionsEntry fe = (CorrectionsEntry) data.elementAt(rowIndex);
                switch (columnIndex)
                {
                    case 0:
                        return fe.getWaiterName();
                    case 1:
                        return fe.getProdus();
                    case 2:
                        return Utils.getString3Decimals(fe.getQuantity());
                    case 3:
                        return Utils.getString2Decimals(fe.getSuma());
                    case 4:
                        return fe.getSupervisorName();
                    case 5:
                        return fe.getDate();
                    default:
                        break;
                }
                // A column index outside 0 to 5 yields null.
                return null;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
            {
            }
        });
        return tm;
    }

    public JPanel buildTotalPanel()
    {
        // Lays out a single row: the total caption at gridx 0, the totalSuma label at 1 and, when
        // enabled, the delete button at 2.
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
        result.add(new JLabel(LangRoAll.total), c);
        c.gridx++;
        totalSuma = new JLabel("");
        result.add(totalSuma, c);
        
        // The delete button is added only when the configuration flag showStergereButtons is true.
        if(Config.getInstance().getBoolean("showStergereButtons"))
        {
	        // Inside the listener, this refers to the listener itself, so the panel is captured
	        // here to act as the parent of the confirmation dialog.
	        final Component panel = this;
	        // buton pentru stergere
	        c.gridx++;
	        JButton sterge = new JButton(LangRoAll.sterge);
	        sterge.addActionListener(new ActionListener()
	        {
	        	public void actionPerformed(ActionEvent ev)
	        	{
	        		if(DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.stergereCorectii), LangRoAll.atentie))
	        		{
	        			// Runs only after the user confirms. It calls
	        			// RestLogic.deleteAllCorrections with no filter from the current criteria,
	        			// then calls the inherited raport().
	        			logic.deleteAllCorrections();
	        			raport();
	        		}
	        	}
	        });
	        sterge.setMargin(new Insets(1, 1, 1, 1));
	        result.add(sterge, c);
        }
        return result;
    }

    public JPanel buildCustomParamsPanel()
    {
        // Builds three label and combo rows: shift, operator and administrator. Labels get weightx
        // 0 and combos get 1, so any extra width goes to the combos.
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
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.tura), c);
        c.gridx++;
        c.weightx = 1;
        ture = new JComboBox();
        result.add(ture, c);
    	
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.operator), c);
        c.gridx++;
        c.weightx = 1;
        waiters = new JComboBox();
        result.add(waiters, c);
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.administrator), c);
        c.gridx++;
        c.weightx = 1;
        admins = new JComboBox();
        result.add(admins, c);
        return result;
    }

    public void refreshTotalPanel()
    {
        // Recomputes the total from the inherited data rows.
        updateTotals(data);
    }

    public void doStuff()
    {
        // Refills all three combos from RestLogic each time it runs, then rebuilds both print
        // layouts and adds the shift listener.
        ComboUtils.replaceItemsForCombo(waiters, logic.getWaiters());
        ComboUtils.replaceItemsForCombo(admins, logic.getAdmins());
        ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());
        pdfReportInterface = new ReportInterface()
        {
            public int getColumnCount()
            {
                return columns.length;
            }

            public int getColumnSize(int column)
            {
                // Relative widths are 4 for produs, 3 for data and 1 for every other column,
                // giving 11 across the six columns.
                switch (column)
                {
                    case 0:
                        return 1;
                    case 1:
                        return 4;
                    case 2:
                        return 1;
                    case 3:
                        return 1;
                    case 4:
                        return 1;
                    case 5: return 3;
                    default:
                        return 1;
                }
            }

            public String getColumnName(int column)
            {
                return columns[column];
            }

            public String getTotal(int column)
            {
                // Only column 0 (the caption) and column 3 (the sum) get a total. The sum comes
                // from the label text, so it is current only after updateTotals.
                switch (column)
                {
                    case 0:
                        return LangRoAll.total;
                    case 3:
                        return totalSuma.getText();
                    default:
                        break;
                }
                return "";
            }

            public String getReportTitle()
            {
                return getName();
            }

            public Hashtable getCriteria()
            {
                return printCriteria;
            }

            public boolean isLandscape()
            {
                return false;
            }

            public String getCellContent(Object row, int column)
            {
            	CorrectionsEntry fe = (CorrectionsEntry) row;
                switch (column)
                {
                    case 0:
                        return fe.getWaiterName();
                    case 1:
                        return fe.getProdus();
                    case 2:
                        return Utils.getString3Decimals(fe.getQuantity());
                    case 3:
                        return Utils.getString2Decimals(fe.getSuma());
                    case 4:
                        return fe.getSupervisorName();
                    case 5:
                        return fe.getDate();
                    default:
                        break;
                }
                return null;
            }
        };
        // Text layout with a single column, in which each row is one pipe-joined string.
        asciiReportInterface = new ReportInterface()
        {
            public int getColumnCount()
            {
                return 1;
            }

            public int getColumnSize(int column)
            {
                return 1;
            }

            public String getColumnName(int column)
            {
                switch (column)
                {
                    case 0:
                        return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
                    default:
                        break;
                }
                return null;
            }

            public String getTotal(int column)
            {
                if (column == 0)
                {
                    String s = LangRoAll.total + ": " + totalSuma.getText();
                    return s;
                }
                return "";
            }

            public String getReportTitle()
            {
                return getName();
            }

            public Hashtable getCriteria()
            {
                return printCriteria;
            }

            public boolean isLandscape()
            {
                return false;
            }

            public String getCellContent(Object row, int column)
            {
            	CorrectionsEntry fe = (CorrectionsEntry) row;
                // A null row returns null before any getter is called on it.
                if (fe == null)
                {
                    return null;
                }
                if (column == 0)
                {
                    // Joins six fields in the order waiter, supervisor, produs, quantity, sum and
                    // date, with quantity and sum formatted to three and two decimals.
                    String s = fe.getWaiterName() + "|" + fe.getSupervisorName() + "|" + fe.getProdus() + "|" + Utils.getString3Decimals(fe.getQuantity()) + "|" +
                            Utils.getString2Decimals(fe.getSuma()) + "|" + fe.getDate();
                    return s;
                }
                return "";
            }
        };
        
        // selecting a shift sets the report period to that shift, otherwise to the current day
        ture.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				if(ComboUtils.anythingButAllSelected(ture))
				{
					// The cast relies on every entry other than the all entry being a Shift, since
					// doStuff fills ture from getShifts.
					Shift s = (Shift)ture.getSelectedItem();
					dateSelector.selectPeriod();
					dateSelector.setStartDate(s.getStart());
					dateSelector.setStopDate(s.getStop());
				}
				else
				{
					dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
		            dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
					dateSelector.selectDay();
				}
			}
		});
    }

    public Comparator getComparatorForColumn(int columnIndex)
    {
        // Returns null for every column index.
        return null;
    }
    
    /**
     * Sums getSuma over all items and shows the result with two decimals. For example, amounts
     * 12.5 and 7.25 give 19.75, and an empty Vector gives 0.
     */
    public void updateTotals(Vector items)
    {
        double suma = 0;
        for (Iterator iter = items.iterator(); iter.hasNext();)
        {
        	CorrectionsEntry element = (CorrectionsEntry) iter.next();
            suma += element.getSuma();
        }
        totalSuma.setText(Utils.getString2Decimals(suma));
    }
}
