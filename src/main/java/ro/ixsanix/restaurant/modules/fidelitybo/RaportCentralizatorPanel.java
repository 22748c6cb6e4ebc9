/*
 * Shows a yearly fidelity summary report whose rows come from FidelityLogic.getRaportCentralizator
 * as Vectors of cells. buildCriteria turns the chosen year and an optional room grouping into the
 * query criteria and into the text shown with the Excel export. The table and the Excel writer
 * both read cells only by position, which is why the columns carry blank headers.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportCentralizatorPanel extends AbstractReportPanel implements
		CleanupRequired {

	/**
	 * Sixteen blank headers mean the table shows exactly sixteen columns, so each result row must
	 * hold at least sixteen cells or getValueAt fails on the missing index.
	 */
	private final static String[] columns = new String[] { " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " " };

	private JComboBox<Integer> years;
	private JComboBox<String> grupareSali;

	private Vector<Vector> tableData;
	private Hashtable printCriteria = new Hashtable();

	public RaportCentralizatorPanel() {
		super();
	}

	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		// printCriteria is a field reused across runs, so it is cleared first to drop any grouping
		// entry left by an earlier run.
		printCriteria.clear();
		Integer selectedItem = (Integer) years.getSelectedItem();
		result.put("year", selectedItem);
		printCriteria.put("year", selectedItem);
		// The grouping flag is sent only when ComboUtils.anythingButAllSelected reports a
		// selection. Otherwise neither map gets a grouping key.
		if (ComboUtils.anythingButAllSelected(grupareSali)){
			result.put("cu sali", "yes");
			printCriteria.put("Grupare sali", "yes");
		}
		return result;
	}

	public void printReport() {
	}

	public void printPreview() {
	}

	public Vector getResult(Hashtable criteria) {
		return FidelityLogic.getInstance().getRaportCentralizator(criteria);
	}

	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				public void processLine(Object obj, WritableSheet sheet, int row) {
					int column = 0;
					try {
						Vector line = (Vector) obj;
						// Writes every cell of the row as toString text, however many cells the
						// Vector holds, so each cell must be non-null.
						for (Object cell : line) {
							sheet.addCell(new Label(column++, row, cell.toString()));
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

				public void buildTotal(WritableSheet sheet, int row,
						int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}

	public String getName() {
		return "Raport centralizator";
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	@SuppressWarnings("serial")
	public AbstractTM buildTableModel() {

		// Cells are read straight from the row Vector by column index, with no formatting.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
				new TmInterface() {

					public Object getValueAt(int rowIndex, int columnIndex,
							Vector data) {
						return ((Vector)data.get(rowIndex)).get(columnIndex);
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex,
							int columnIndex, Vector data) {}

				});
		return tm;
	}

	public JPanel buildTotalPanel() {
		return null;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new MigLayout("fill", "[][grow]", ""));
		years = new JComboBox<Integer>(getYears());
		result.add(new JLabel("An :", SwingConstants.CENTER));
		result.add(years, "growx, wrap");

		grupareSali = new JComboBox<String>();
		result.add(new JLabel("Grupare :", SwingConstants.CENTER));
		result.add(grupareSali, "growx");

		return result;
	}

	/**
	 * Offers the fifteen years 2016 through 2030. The combo starts on 2016, its first item.
	 */
	private Vector<Integer> getYears() {
		Vector<Integer> result = new Vector<Integer>();
		for (int i = 2016; i <= 2030; i++) {
			result.add(i);
		}
		return result;
	}

	public void refreshTotalPanel() {
	}

	public void cleanup() {
	}

	/**
	 * Fills the grouping combo with its single option and sizes the table, so
	 * buildCustomParamsPanel and the table must exist already. Row size is set to 45, and the
	 * first column is held at 150 pixels.
	 */
	public void doStuff() {
		Vector<String> strings = new Vector<String>();
		strings.add("Dupa sali");
		ComboUtils.replaceItemsForCombo(grupareSali, strings, true);
		GuiUtils.updateJTableRowSize(table, 45);
		table.getColumnModel().getColumn(0).setMinWidth(150);
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
	}

}
