/*
 * Shows daily sales totals for a date range in a report panel, with one column per section. The
 * panel can also print or preview the report and export it to Excel. buildCriteria turns the
 * chosen dates into the query map passed to getResult, and it also stores human-readable dates in
 * printCriteria, which the print and Excel output both use. buildTableModel loads the sections and
 * sizes the columns and label arrays, so it has to run before buildTotalPanel and
 * refreshTotalPanel. doStuff builds the ReportInterface used by printing; printing reads its
 * totals from the labels that refreshTotalPanel fills.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class VanzariPeZileReport extends AbstractReportPanel 
{
	/**
	 * Shared print and Excel criteria, keyed by language labels; each buildCriteria call
	 * overwrites the start and stop entries.
	 */
	private Hashtable printCriteria = new Hashtable();
	private ReportInterface reportInterface;
	/**
	 * Replaced in buildTableModel by an array of 2 plus the section count, and shared by the
	 * table, Excel and print code.
	 */
	private String[] columns = new String[1];
	private RestLogic logic;
	private JLabel totalLabel;
	private JLabel[] sectiiLabels;
	private Vector sectii;
	/**
	 * Per-section sums, indexed in the same order as sectii, rebuilt from zero on each
	 * refreshTotalPanel.
	 */
	private double[] totaluri;

	/**
	 * Returns the query map with raw Date values under the Constants keys; only printCriteria gets
	 * formatted strings.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate)
	{
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		
		return result;
	}

	public JPanel buildCustomParamsPanel()
	{
		return null;
	}

	public AbstractTM buildTableModel()
	{
		TmInterface inter = new TmInterface() 
		{
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				VanzariPeZileEntry ve = (VanzariPeZileEntry)data.elementAt(rowIndex);
				
				// Column 0 is the day and column 1 the day total; higher columns map to section
				// index columnIndex-2, so with three sections column 4 reads section 2.
				switch (columnIndex) 
				{
				case 0:
					return ve.getData();
					
				case 1:
					return Utils.getString2Decimals(ve.getTotal());
										
				default:
					// An entry with fewer section values than sections shows 0 in the missing
					// columns instead of failing on elementAt.
					if (columnIndex - 2 < ve.getTotalPeSectii().size())
					{
						return Utils.getString2Decimals((Double)ve.getTotalPeSectii().elementAt(columnIndex-2));
					}
					else
					{
						return 0;
					}
				}
			}

			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
			{
			}
		};
		
		// Sections are read here once, and this fixes the column order that the total labels,
		// Excel output and print cells all follow.
		logic = RestLogic.getInstance();
		sectii = logic.getSectii();
		sectiiLabels = new JLabel[sectii.size()];
		columns = new String[2+sectii.size()];
		columns[0] = LangRoAll.data;
		columns[1] = LangRoAll.total;
		
		for (int i=0; i<sectii.size(); i++)
		{
			Sectie sectie = (Sectie)sectii.elementAt(i);
			columns[i+2] = sectie.getName();
		}
		
		this.tm = new AbstractTM(columns, Utils.getStringClass(columns.length), inter);

		return tm;
	}

	public JPanel buildTotalPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
				
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		constraints.gridy = 0;
		constraints.gridx = 0;
		result.add(new JLabel("Total general"), constraints);
		
		constraints.gridx++;
		totalLabel = new JLabel("");
		result.add(totalLabel, constraints);
		
		// Each section adds a caption and a value label to the single row, so the label at
		// sectiiLabels[i] lines up with sectii[i].
		for (int i=0; i<sectii.size(); i++)
		{
			Sectie sectie = (Sectie)sectii.elementAt(i);
			
			constraints.gridx ++;
			result.add(new JLabel(LangRoAll.total + sectie.getName()), constraints);
			
			constraints.gridx ++;
			sectiiLabels[i]= new JLabel("");
			result.add(sectiiLabels[i], constraints);
		}
					
		return result;
	}

	public String getName()
	{
		return "Vanzari pe zile";
	}

	public Vector getResult(Hashtable criteria)
	{	
		return RestLogic.getInstance().getVanzariPeZile(criteria);		
	}

	public void printPreview()
	{		
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);		
	}

	public void printReport()
	{		
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	/**
	 * Adds up the day totals and the per-section values over all rows; sections missing from an
	 * entry add nothing. Two days with totals 100 and 50 give a general total of 150.
	 */
	public void refreshTotalPanel()
	{
		totaluri = new double[sectii.size()];
		double total = 0;
		for (int i=0; i<data.size(); i++)
		{
			VanzariPeZileEntry entry = (VanzariPeZileEntry)data.elementAt(i);
			total += entry.getTotal();
			
			for (int j=0; j<sectii.size(); j++)
			{
				// Guards against entries holding fewer section values than there are sections now.
				if (entry.getTotalPeSectii().size() > j)
				{
					totaluri[j] += ((Double) entry.getTotalPeSectii().elementAt(j)).doubleValue();
				}
			}
		}
		
		totalLabel.setText(Utils.getString2Decimals(total));
		for (int j=0; j<sectii.size(); j++)
		{
			sectiiLabels[j].setText(Utils.getString2Decimals(totaluri[j]));
		}
	}

	public void writeExcel(File reportFile)
	{
		try 
		{
			// Each row writes the day as a text cell in column 0, the total as a number in column
			// 1, and section values from column 2 on, matching the columns array.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor()
				{
					public void processLine(Object o, WritableSheet sheet, int row)
					{
						VanzariPeZileEntry entry = (VanzariPeZileEntry)o;
						
						// One try covers the whole row, so a failed cell skips the rest of that
						// row, while other rows are still written.
						try
						{
							Label label = new Label(0, row, entry.getData());
							sheet.addCell(label);
							
							sheet.addCell(new jxl.write.Number(1, row, entry.getTotal()));
							
							for (int i=0; i<entry.getTotalPeSectii().size(); i++)
							{
								Double value = (Double)entry.getTotalPeSectii().elementAt(i);
								sheet.addCell(new jxl.write.Number(2 + i, row, value.doubleValue()));
							}
						}
						catch (RowsExceededException e) 
						{
							Logger.logException(this, e);
						}
						catch (WriteException e) 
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
						return 0;
					}

					public void buildTotal(WritableSheet sheet, int firstDataRow, int totalRow, int lastDataRow)
					{
						
					}
					
				}, printCriteria);
		}
		catch (WriteException e) 
		{
			Logger.logException(this, e);
		}
		catch (IOException e) 
		{
			Logger.logException(this, e);
		}
	}

	/**
	 * Must run before printPreview or printReport, since both pass reportInterface to PrintLogic.
	 */
	public void doStuff()
	{
		reportInterface = new ReportInterface()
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

			// Print totals are copied from the label texts, so they show whatever
			// refreshTotalPanel last wrote; section columns start at index 2.
			public String getTotal(int column)
			{
				switch (column)
				{
					case 0:
						return LangRoAll.total;
								
					case 1:
						return totalLabel.getText();
						
					default:
						return sectiiLabels[column - 2].getText();
				}				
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

			// Same column mapping as the table model, but the fallback for a missing section is
			// the string "0".
			public String getCellContent(Object row, int column)
			{
				
				VanzariPeZileEntry ve = (VanzariPeZileEntry)row;
				
				switch (column)
				{
					case 0:
						return ve.getData();
								
					case 1:
						return Utils.getString2Decimals(ve.getTotal());
						
					default:
						if (column - 2 < ve.getTotalPeSectii().size())
						{
							return Utils.getString2Decimals((Double)ve.getTotalPeSectii().elementAt(column-2));
						}
						else
						{
							return "0";
						}
				}				
			}
			
		};
	}

	public Comparator getComparatorForColumn(int columnIndex)
	{
		return null;
	}
}
