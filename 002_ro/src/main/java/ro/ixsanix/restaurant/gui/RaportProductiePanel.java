/*
 * Production report panel: turns a date range into query criteria, loads RaportProductieEntry rows
 * through RestLogic, shows them in a read-only six-column table with a total value with VAT, and
 * exports them to Excel, preview or print. buildCriteria fills both the query map and
 * printCriteria, whose formatted dates go with the Excel and print output. doStuff must run before
 * printing, since it creates the ReportInterface the print methods pass on, and buildTotalPanel
 * must run before updateTotals, since it creates the label the total is written into.
 */
package ro.ixsanix.restaurant.gui;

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

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportProductiePanel extends AbstractReportPanel
{

    /**
     * Running sum of getValoareCuTva over the rows, reset to zero by each updateTotals call.
     */
    private float valProdCuTva;
    private JLabel valProdCuTvaLabel;
    
    private ReportInterface reportInterface;

	/**
	 * Holds the human-readable start and stop strings written by buildCriteria; handed to the
	 * Excel writer and returned by the print interface, so it reflects the last range requested.
	 */
	private Hashtable printCriteria = new Hashtable();
	protected DoubleClicked action;

	public void setAction(DoubleClicked action)
	{
		this.action = action;
	}

	/**
	 * Returns a fresh map with the raw Date objects for the query, while printCriteria receives
	 * the same bounds formatted as date, time and seconds under the same keys.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate)
	{
		Hashtable toret = new Hashtable();
		toret.put(Constants.START_KEY, startDate);
		toret.put(Constants.STOP_KEY, stopDate);

		printCriteria.put(Constants.START_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(Constants.STOP_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

		return toret;
	}

	/**
	 * This report has no extra parameters, so no panel is returned.
	 */
	public JPanel buildCustomParamsPanel()
	{
		return null;
	}
	/**
	 * This order is shared by the table model, the Excel rows and the print interface; changing it
	 * means changing the column switch in each of them.
	 */
	public static final String[] columns =
		{
			"Nr prod",
			LangRoAll.data,
			LangRoAll.produs,
			"Cant",
			"Pret vz cu tva",
			LangRoAll.valoare};

	public AbstractTM buildTableModel()
	{
            Class types[] = Utils.getStringClass(columns.length);
            tm = new AbstractTM(columns, types, new TmInterface()
            {
                public Object getValueAt(int row, int col, Vector data)
                {
                    RaportProductieEntry e = (RaportProductieEntry) data.elementAt(row);
                    // Quantity is shown with three decimals, price and value with two; column 0
                    // returns the id as its getter gives it.
                    switch (col)
                    {
                        case 0:
                            return e.getIdProductie();
                        case 1:
                            return e.getData();
                        case 2:
                            return e.getProdus();
                        case 3:
                            return Utils.getString3Decimals(e.getCantitate());
                        case 4:
                            return Utils.getString2Decimals(e.getPretCuTva());
                        case 5:
                            return Utils.getString2Decimals(e.getValoareCuTva());
                    }
                    return null;
                }

                // No cell can be edited, so setValueAt below is left empty.
                public boolean isCellEditable(int row, int col)
                {
                    return false;
                }

                public void setValueAt(Object o, int row, int col, Vector data)
                {
                }
            });

            return tm;
	}

	public JPanel buildTotalPanel()
	{
		JPanel toret = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridy = 0;
		c.gridx = 0;

		// Caption in the first cell; the amount label sits to its right in the same row.
		toret.add(new JLabel("Total valoare cu " + "tva"), c);
		c.gridx++;
		valProdCuTvaLabel = new JLabel("");
		toret.add(valProdCuTvaLabel, c);

		return toret;
	}

	@Override
	public String getName()
	{
		return "Raport productie";
	}

	public Vector getResult(Hashtable criteria)
	{
		return RestLogic.getInstance().getRaportProductie(criteria);
	}
	public void printPreview()
	{
		String report = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(report);
	}

	public void printReport()
	{
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	
	public void refreshTotalPanel()
	{
		updateTotals(data);
	}
	
	/**
	 * Sums getValoareCuTva over the given vector into a float and writes it to the label; an empty
	 * vector gives 0. Example: rows valued 10.5 and 4.25 give 14.75, shown through
	 * getString2Decimals.
	 */
	public void updateTotals(Vector data)
	{
                valProdCuTva = 0;
            
        	for (Iterator i = data.iterator(); i.hasNext();)
			{
				RaportProductieEntry e = (RaportProductieEntry) i.next();
                                valProdCuTva += e.getValoareCuTva();
			}

		// This label text is also what the print interface returns as the total of the value
		// column.
		valProdCuTvaLabel.setText(Utils.getString2Decimals(valProdCuTva));
	}
	public void writeExcel(File f)
	{
		try
		{
			// Each row is written through processLine, with printCriteria passed along to the
			// writer.
			ExcelUtils.writeExcel(f, data, new ExcelProcessor()
			{
				public void processLine(Object entry, WritableSheet s, int rowNo)
				{
					RaportProductieEntry e = (RaportProductieEntry) entry;

					// An exception on any cell is logged and skips the remaining cells of that row
					// only; later rows are still written.
					try
					{
						// Cells follow the columns order: id, quantity, price and value as numeric
						// cells, date and product as text labels.
						int colNo = 0;

						s.addCell(new jxl.write.Number(colNo, rowNo, e.getIdProductie()));
						colNo++;

						s.addCell(new Label(colNo, rowNo, e.getData()));
						colNo++;

						s.addCell(new Label(colNo, rowNo, e.getProdus()));
						colNo++;

                        s.addCell(new jxl.write.Number(colNo, rowNo, e.getCantitate()));
						colNo++;

                        s.addCell(new jxl.write.Number(colNo, rowNo, e.getPretCuTva()));
						colNo++;

                        
                        
                        s.addCell(new jxl.write.Number(colNo, rowNo, e.getValoareCuTva()));
						colNo++;

					} catch (RowsExceededException ex)
					{
						Logger.logException(this, ex);
					} catch (WriteException ex)
					{
						Logger.logException(this, ex);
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

				// Writes nothing and returns 0.
				public int buildHeader(WritableSheet s, int rowNo)
				{
					return 0;
				}

				// No total row is added to the sheet.
				public void buildTotal(WritableSheet s, int rowNo, int currentColNo, int numberOfColumns)
				{
				}
			},
				printCriteria);

		} catch (WriteException ex)
		{
			Logger.logException(this, ex);
		} catch (IOException ex)
		{
			Logger.logException(this, ex);
		}
	}

	public void doStuff()
	{
            // Describes the report for PrintLogic: column names and sizes, cell text, totals,
            // title, criteria and landscape page.
            reportInterface = new ReportInterface()
        {
                        public int getColumnCount()
                        {
                            return columns.length;
                        }

                        // Product column gets 6, date 3 and each other column 1, so the six
                        // columns add up to 13.
                        public int getColumnSize(int colNo)
                        {
                            if (colNo == 2)
                            {
                                return 6;
                            } else if (colNo == 1)
                            {
                                return 3;
                            }

                            return 1;
                        }

                        public String getColumnName(int colNo)
                        {
                            return columns[colNo];
                        }

                        public String getTotal(int colNo)
                        {
                            switch (colNo)
                            {
                                case 0:
                                    return LangRoAll.total;
                                // The value total is read from the on-screen label, so it matches
                                // the last updateTotals call.
                                case 5:
                                    return valProdCuTvaLabel.getText();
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
                            return true;
                        }

                        public String getCellContent(Object o, int col)
                        {
                            RaportProductieEntry e = (RaportProductieEntry) o;

                            
                            switch (col)
                            {
                                case 0:
                                    // The leading space turns the numeric id into a string.
                                    return " " + e.getIdProductie();
                                case 1:
                                    return e.getData();
                                case 2:
                                    return e.getProdus();
                                case 3:
                                    return Utils.getString3Decimals(e.getCantitate());
                                case 4:
                                    return Utils.getString2Decimals(e.getPretCuTva());
                                case 5:
                                    // In print the value is formatted with three decimals, as the
                                    // quantity is.
                                    return Utils.getString3Decimals(e.getValoareCuTva());
                                
                            }

                            return null;
                        }
             };

             // Attaches the context menu listener, which reads this panel's data, table and
             // action.
             table.addMouseListener(new RaportProductieMouseListener(this));
	}
    /**
     * No column has a custom comparator.
     */
    public Comparator getComparatorForColumn(int col)
    {
        return null;
    }

}
