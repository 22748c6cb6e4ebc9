/*
 * Builds the purchasing-needs report, whose rows are NecesarReportEntry objects holding product,
 * unit, needed, existing and to-buy quantities. getResult asks RestLogic for these rows using the
 * products from the linked AchizitiiProdusePanel, so setProdusePanel must be called before results
 * are fetched. The same five columns are rendered three ways: by the Swing table model, by the
 * print ReportInterface built in doStuff, and by the Excel writer. The table and print outputs
 * show quantities as two-decimal strings, while Excel writes them as numbers. doStuff must run
 * before printPreview or printReport, because reportInterface stays null until then.
 */
package ro.ixsanix.restaurant.gui.achizitii;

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

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AchizitiiNecesarReport extends AbstractReportPanel {

	/**
	 * The order of these columns fixes the indices used by both switch statements and by
	 * processLine, so adding a column means updating all three renderers.
	 */
	public static final String[] columns = { LangRoAll.produs, "UM", "Necesar",
			"Existent", "De achizitionat" };

	private ReportInterface reportInterface;
	private AchizitiiProdusePanel produsePanel;

	public AchizitiiProdusePanel getProdusePanel() {
		return produsePanel;
	}

	public void setProdusePanel(AchizitiiProdusePanel produsePanel) {
		this.produsePanel = produsePanel;
	}

	/**
	 * Returns no criteria because getResult ignores them and relies on the product panel instead.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		return new Hashtable();
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	public AbstractTM buildTableModel() {
		// Builds a read-only model; every element of data must be a NecesarReportEntry, or the
		// cast in getValueAt fails.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
				new TmInterface() {

					public void setValueAt(Object aValue, int rowIndex,
							int columnIndex, Vector data) {
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					public Object getValueAt(int rowIndex, int columnIndex,
							Vector data) {
						NecesarReportEntry e = (NecesarReportEntry) data
								.elementAt(rowIndex);
						// Indices outside 0 to 4 fall through and return null.
						switch (columnIndex) {
						case 0:
							return e.getProdus();
						case 1:
							return e.getUm();
						case 2:
							return Utils.getString2Decimals(e.getNecesar());
						case 3:
							return Utils.getString2Decimals(e.getExistent());
						case 4:
							return Utils.getString2Decimals(e
									.getDeAchizitionat());
						}
						return null;
					}
				});
		return tm;
	}

	public JPanel buildTotalPanel() {
		return null;
	}

	public String getName() {
		return "Necesar";
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		// A null produsePanel (setProdusePanel not yet called) throws a NullPointerException here;
		// the date criteria play no part.
		return RestLogic.getInstance().getNecesarReport(
				produsePanel.getProduse(), whatToPrint);
	}

	@Override
	public void printPreview() {
		// Renders data into a PDF file through reportInterface, then opens a preview of that file.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data,
				reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void refreshTotalPanel() {
	}

	@Override
	public void writeExcel(File reportFile) {
		try {
			// Write and IO failures are only logged, so the caller gets no signal that the file is
			// incomplete.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row,
						int firstTableRow, int lastTableRow) {
				}

				public void processLine(Object o, WritableSheet sheet, int row) {
					NecesarReportEntry entry = (NecesarReportEntry) o;
					try {
						Label label = null;
						label = new Label(0, row, entry.getProdus());
						sheet.addCell(label);
						label = new Label(1, row, entry.getUm());
						sheet.addCell(label);
						// Quantities are written as numeric cells rather than formatted strings,
						// so spreadsheet formulas can use them.
						sheet.addCell(new jxl.write.Number(2, row, entry.getNecesar()));
						sheet.addCell(new jxl.write.Number(3, row, entry.getExistent()));
						sheet.addCell(new jxl.write.Number(4, row, entry
								.getDeAchizitionat()));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				@Override
				public String getSheetName() {
					return AchizitiiNecesarReport.this.getName();
				}
			}, new Hashtable());
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public void doStuff() {
		// Defines the print layout as five equal-size portrait columns with no totals or criteria;
		// getCellContent formats cells the same way as the table model.
		reportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columns.length;
			}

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
				return AchizitiiNecesarReport.this.getName();
			}

			public Hashtable getCriteria() {
				return new Hashtable();
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object row, int column) {
				NecesarReportEntry e = (NecesarReportEntry) row;
				switch (column) {
				case 0:
					return e.getProdus();
				case 1:
					return e.getUm();
				case 2:
					return Utils.getString2Decimals(e.getNecesar());
				case 3:
					return Utils.getString2Decimals(e.getExistent());
				case 4:
					return Utils.getString2Decimals(e.getDeAchizitionat());
				}
				return null;
			}
		};

	}

	@Override
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}
}
