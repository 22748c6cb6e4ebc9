/*
 * Report panel for food cost: one row per FoodCostEntry showing product, sale price, costs, sale
 * value, food cost % and markup %, with the same rows sent to print, PDF preview and an Excel
 * sheet. buildTableModel, buildTotalPanel and doStuff each create state the others read.
 * refreshTotalPanel sums the model's rows into the total labels, and the print interface's totals
 * row copies the text of those labels, so printed totals match the last refresh.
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.FoodCostEntry;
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

public class FoodCostPanel extends AbstractReportPanel {

	/**
	 * Headers shared by the table model, the Excel export and the print interface; each maps index
	 * 0 to the product name and 1 to 5 to the numeric fields in this order, so moving a column
	 * means changing all three mappings.
	 */
	public static final String[] columns = new String[] { LangRoAll.produs, "Pret vanzare", "Costuri", "Valoare vanzare", "Food cost %",
			"Adaos %" };

	private ReportInterface reportInterface;
	/**
	 * Human-readable start and stop strings, passed to the Excel writer and returned by the print
	 * interface's getCriteria.
	 */
	private Hashtable printCriteria = new Hashtable();

	private double totalCosturi;
	private double totalVanzare;
	private double costMediu;
	private double adaosMediu;

	/**
	 * Created by buildTotalPanel and null until it runs; refreshTotalPanel and the print totals
	 * row both dereference them.
	 */
	private JLabel totalCostLabel;
	private JLabel totalVzLabel;
	private JLabel costMediuLabel;
	private JLabel adaosMediuLabel;

	/**
	 * Produces two views of one period: printCriteria gets formatted strings for display, while
	 * the returned table holds the raw Date objects under START_KEY and STOP_KEY. A later call
	 * overwrites the same two keys in printCriteria.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		return result;
	}

	/**
	 * Depends on reportInterface, which exists only after doStuff has run.
	 */
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public Vector getResult(Hashtable criteria) {
		Vector result = new Vector();
		return result;
	}

	/**
	 * Writes the current data rows to reportFile, one sheet row per FoodCostEntry, with getName as
	 * sheet name, columns as headers and printCriteria for the period; write and I/O failures are
	 * logged, not thrown to the caller.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				public void processLine(Object item, WritableSheet sheet, int row) {
					FoodCostEntry entry = (FoodCostEntry) item;
					try {
						Label label = null;
						// Column 0 is a text cell; columns 1 to 5 are numeric cells with the raw
						// doubles, not the two-decimal strings shown on screen.
						label = new Label(0, row, entry.getProdus());
						sheet.addCell(label);
						sheet.addCell(new jxl.write.Number(1, row, entry.getPretVanzare()));
						sheet.addCell(new jxl.write.Number(2, row, entry.getCosturi()));
						sheet.addCell(new jxl.write.Number(3, row, entry.getVanzare()));
						sheet.addCell(new jxl.write.Number(4, row, entry.getFoodCost()));
						sheet.addCell(new jxl.write.Number(5, row, entry.getAdaos()));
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
					return FoodCostPanel.this.getName();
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

	public String getName() {
		return "Food cost";
	}

	/**
	 * Every column is declared with the class from Utils.getStringClass, matching getValueAt,
	 * which returns either the product name or a value already formatted to two decimals. The
	 * model also lands in the inherited tm field that refreshTotalPanel reads.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				FoodCostEntry sqv = (FoodCostEntry) data.elementAt(rowIndex);

				switch (columnIndex) {
				case 0:
					return sqv.getProdus();
				case 1:
					return Utils.getString2Decimals(sqv.getPretVanzare());
				case 2:
					return Utils.getString2Decimals(sqv.getCosturi());
				case 3:
					return Utils.getString2Decimals(sqv.getVanzare());
				case 4:
					return Utils.getString2Decimals(sqv.getFoodCost());
				case 5:
					return Utils.getString2Decimals(sqv.getAdaos());
				default:
					return null;
				}
			}
		});
		return tm;
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	/**
	 * Four caption/value pairs on one row, gridx advancing by one per component, so the eight
	 * cells sit at x = 0 to 7; value labels stay empty until refreshTotalPanel.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1d;
		c.weighty = 1d;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel("Costuri"), c);
		c.gridx++;
		totalCostLabel = new JLabel("");
		result.add(totalCostLabel, c);
		c.gridx++;
		result.add(new JLabel(LangRoAll.vanzari), c);
		c.gridx++;
		totalVzLabel = new JLabel("");
		result.add(totalVzLabel, c);
		c.gridx++;
		result.add(new JLabel("Food cost mediu"), c);
		c.gridx++;
		costMediuLabel = new JLabel("");
		result.add(costMediuLabel, c);
		c.gridx++;
		result.add(new JLabel("Adaos mediu"), c);
		c.gridx++;
		adaosMediuLabel = new JLabel("");
		result.add(adaosMediuLabel, c);
		return result;
	}

	/**
	 * Sums costs and sale values over all entries, then derives both averages from the totals
	 * instead of averaging per-row percentages. Example: costs 30 and sales 100 give costMediu =
	 * 30 / 100 * 100 = 30 and adaosMediu = (100 / 30 - 1) * 100 ≈ 233.33. With no entries both
	 * totals are 0 and the double divisions yield NaN instead of throwing.
	 */
	private void computeTotals(Vector items) {
		totalCosturi = 0;
		totalVanzare = 0;
		costMediu = 0;
		adaosMediu = 0;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			FoodCostEntry element = (FoodCostEntry) iter.next();
			totalCosturi += element.getCosturi();
			totalVanzare += element.getVanzare();
		}
		costMediu = (double) (totalCosturi / totalVanzare * 100.0d);
		adaosMediu = (double) (((totalVanzare / totalCosturi) - 1) * 100.0d);
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	/**
	 * Needs tm from buildTableModel and the labels from buildTotalPanel, so both must have been
	 * built first.
	 */
	public void refreshTotalPanel() {
		computeTotals(tm.getData());
		totalCostLabel.setText(Utils.getString2Decimals(totalCosturi));
		totalVzLabel.setText(Utils.getString2Decimals(totalVanzare));
		adaosMediuLabel.setText(Utils.getString2Decimals(adaosMediu));
		costMediuLabel.setText(Utils.getString2Decimals(costMediu));
	}

	public void doStuff() {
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

			// Column 1 (sale price) stays blank; columns 2 to 5 copy the total labels, so food
			// cost and markup print the totals-based averages.
			public String getTotal(int column) {
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 1:
					return "";
				case 2:
					return totalCostLabel.getText();
				case 3:
					return totalVzLabel.getText();
				case 4:
					return costMediuLabel.getText();
				case 5:
					return adaosMediuLabel.getText();
				default:
					return null;
				}
			}

			public String getReportTitle() {
				return FoodCostPanel.this.getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			// Same mapping and two-decimal formatting as the table model's getValueAt, so printed
			// rows match the screen.
			public String getCellContent(Object row, int column) {
				FoodCostEntry sve = (FoodCostEntry) row;

				switch (column) {
				case 0:
					return sve.getProdus();
				case 1:
					return Utils.getString2Decimals(sve.getPretVanzare());
				case 2:
					return Utils.getString2Decimals(sve.getCosturi());
				case 3:
					return Utils.getString2Decimals(sve.getVanzare());
				case 4:
					return Utils.getString2Decimals(sve.getFoodCost());
				case 5:
					return Utils.getString2Decimals(sve.getAdaos());
				default:
					return null;
				}
			}

		};
	}
}
