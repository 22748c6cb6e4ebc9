/*
 * Shows a financial summary report whose rows are ResumeEntry objects, each rendering its own cell
 * text by column index, so the table, the printed PDF and the Excel export all read cells the same
 * way. buildCriteria puts only the stop date into the server criteria. It also fills printCriteria
 * with the labels shown on printouts and in the Excel file. doStuff is the only place
 * reportInterface is assigned, so it must run before printReport or printPreview use it.
 */
package ro.ixsanix.contabilitate.gui;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.MonthYearDateSelector;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ResumePanel extends AbstractReportPanel {

	/**
	 * Nine columns whose headers are single spaces, so the table, PDF and sheet show blank
	 * headings; the array length also fixes how many cells are read from each ResumeEntry.
	 */
	public static final String[] columns = new String[] { " ", " ", " ", " ", " ", " ", " ", " ", " " };

	private ReportInterface reportInterface;
	/**
	 * Shared by buildCriteria, the Excel export and the print interface; each buildCriteria call
	 * overwrites the same keys and nothing ever clears the table.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Returns a table holding only the stop date under Constants.STOP_KEY; startDate is not read
	 * here.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();

		// add the criteria that need to go to the server
		result.put(Constants.STOP_KEY, stopDate);

	    // add the criteria we need just for printing
	    printCriteria.put("Inregistrari pana la ", 
	    		Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
	    // The report date is the moment the criteria are built, not the selected stop date.
	    printCriteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));

		
		return result;
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
				new TmInterface() {
					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						// Every row in data is expected to be a ResumeEntry; any other type throws
						// ClassCastException on this cast.
						ResumeEntry re = (ResumeEntry) data.get(rowIndex);
						return re.getCellContentAt(columnIndex);
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
					}
				});

		return tm;
	}

	public JPanel buildTotalPanel() {
		return null;
	}

	public String getName() {
		return "Resume Financiar";
	}

	/**
	 * The criteria from buildCriteria go unchanged to the accounting logic singleton, which
	 * returns the row vector.
	 */
	public Vector getResult(Hashtable criteria) {
		return ContaLogic.getInstance().getFinanciarResumeReport(criteria);
	}

	/**
	 * Builds a PDF from the current data through reportInterface, then opens a preview of that
	 * file.
	 */
	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}
	
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void refreshTotalPanel() {
	}

	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				public void processLine(Object o, WritableSheet sheet, int row) {

					ResumeEntry re = (ResumeEntry) o;
					try {
						for (int i = 0; i < columns.length; i++) {
							// Every cell is written as a text Label, because getCellContentAt
							// returns the display string.
							Label label = new Label(i, row, re.getCellContentAt(i));
							sheet.addCell(label);
						}
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
						return columns;
					}

				public String getSheetName() {
						return getName();
					}

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}

			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void doStuff() {
		reportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columns.length;
			}

			// All columns get the same relative width of 1.
			public int getColumnSize(int column) {
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			public String getTotal(int column) {
				return "";
			}

			public String getReportTitle() {
				return getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return true;
			}

			public String getCellContent(Object row, int column) {
				
				ResumeEntry re = (ResumeEntry) row;
				return re.getCellContentAt(column);
				
			}
		};
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	public DateSelectorInterface getDateSelector() {
		return new MonthYearDateSelector();
	}
}
