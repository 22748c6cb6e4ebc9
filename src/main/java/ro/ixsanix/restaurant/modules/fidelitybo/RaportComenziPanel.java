/*
 * Builds a report of fidelity order lines: client, location, product, quantity, points consumed
 * and date. buildCustomParamsPanel creates the client and product fields and the location combo,
 * and doStuff fills that combo with the locations from RestLogic. buildCriteria turns the date
 * range and any filled filters into the query map that getResult passes to FidelityLogic. At the
 * same time it fills printCriteria, which writeExcel later passes to the spreadsheet export.
 * refreshTotalPanel recomputes the totals from the table model's rows into labels made by
 * buildTotalPanel, so both builder methods must run before the methods that read their fields.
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
import javax.swing.JTextField;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportComenziPanel extends AbstractReportPanel implements
		CleanupRequired {
	/**
	 * Column headers shared by the table model and the Excel export; their order must match the
	 * switch in getValueAt and the cell order in processLine.
	 */
	private static final String[] columns = { "Client", "Locatie", "Produs",
			"Cantitate", "Puncte consumate", "Data" };
	/**
	 * These three inputs are created only in buildCustomParamsPanel and stay null until then,
	 * which buildCriteria and doStuff rely on.
	 */
	private JComboBox<Location> locatieCombo;
	private JTextField client;
	private JTextField produs;
	/**
	 * Running total of consumed points, rebuilt from zero on each refreshTotalPanel.
	 */
	private Double nrPuncte;
	/**
	 * Distinct client ids and product ids seen in the current rows; cleared and refilled on every
	 * refresh, so their sizes are the distinct counts.
	 */
	private Vector nrClientiDistincti = new Vector();
	private Vector nrProduseDistincte = new Vector();
	private JLabel nrPuncteLabel;
	private JLabel nrClientiDLabel;
	private JLabel nrProduseDLabel;
	private JLabel nrLinii;
	/**
	 * Readable description of the last built criteria, kept as a field so a later export shows the
	 * filters behind the rows it writes.
	 */
	private Hashtable printCriteria = new Hashtable();

	@Override
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		// Dates go into the query as epoch milliseconds, while printCriteria gets the formatted
		// text.
		result.put(Constants.START_KEY, startDate.getTime());
		result.put(Constants.STOP_KEY, stopDate.getTime());

		// Cleared first so a filter from an earlier run does not linger when its field is now
		// empty.
		printCriteria.clear();
		printCriteria.put(LangRoAll.start,
				Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
						.format(startDate));
		printCriteria.put(LangRoAll.stop,
				Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
						.format(stopDate));
		if (Validators.correctString(client.getText())) {
			result.put(Constants.CLIENT_KEY, client.getText());
			printCriteria.put(Constants.CLIENT_KEY, client.getText());
		}
		if (Validators.correctString(produs.getText())) {
			// The product filter uses the literal key "Product" in both maps, so the query side
			// must read that same string.
			result.put("Product", produs.getText());
			printCriteria.put("Product", produs.getText());
		}
		// A location filter is added only when ComboUtils reports a choice other than the
		// all-locations item; otherwise no location key goes into the query.
		if (ComboUtils.anythingButAllSelected(locatieCombo)) {
			Location selectedItem = (Location) locatieCombo.getSelectedItem();
			result.put(Constants.LOCATIE_KEY, selectedItem);
			printCriteria.put(Constants.LOCATIE_KEY, selectedItem);
		} else {
			printCriteria.remove(Constants.LOCATIE_KEY);
		}

		return result;
	}

	@Override
	public void printReport() {

	}

	@Override
	public void printPreview() {

	}

	@Override
	public Vector getResult(Hashtable criteria) {
		// The returned Vector holds RaportComenziView rows, which every table, export and total
		// method casts to.
		return FidelityLogic.getInstance().getAllComenziView(criteria);
	}

	@Override
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				@Override
				public void processLine(Object obj, WritableSheet sheet,
						int row) {
					// Incremented after each cell, so the six cells land in columns 0 to 5 in the
					// same order as the columns array.
					int column = 0;
					RaportComenziView o = (RaportComenziView) obj;
					try {
						sheet.addCell(new Label(column++, row, o.getClient()));
						sheet.addCell(new Label(column++, row, o.getLocatie()));
						sheet.addCell(new Label(column++, row, o.getProdus()));
						// Quantity and points are written as numeric cells, while the date is
						// written as formatted text.
						sheet.addCell(new jxl.write.Number(column++, row, o
								.getCantitate().doubleValue()));
						sheet.addCell(new jxl.write.Number(column++, row, o
								.getPuncteConsumate().doubleValue()));
						sheet.addCell(new Label(column++, row, Formatters.transferuriDateFormat
								.format(o.getData())));
					} catch (RowsExceededException e) {
						// A failing cell is logged and the rest of this row is skipped.
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				@Override
				public String[] getColumns() {
					return columns;
				}

				@Override
				public String getSheetName() {
					return RaportComenziPanel.this.getName();
				}

				@Override
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				@Override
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

	@Override
	public String getName() {
		return "Raport comenzi";
	}

	@Override
	public AbstractTM buildTableModel() {
		// getValueAt reads the row straight from the data vector by index; a column index outside
		// 0 to 5 yields null.
		AbstractTM abstractTM = new AbstractTM(columns,
				Utils.getStringClass(columns.length), new TmInterface() {

					@Override
					public Object getValueAt(int rowIndex, int columnIndex,
							Vector data) {
						RaportComenziView o = (RaportComenziView) data
								.get(rowIndex);
						switch (columnIndex) {
						case 0:
							return o.getClient();
						case 1:
							return o.getLocatie();
						case 2:
							return o.getProdus();
						case 3:
							return o.getCantitate();
						case 4:
							return o.getPuncteConsumate();
						case 5:
							return o.getData();
						}
						return null;
					}

					@Override
					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					@Override
					public void setValueAt(Object aValue, int rowIndex,
							int columnIndex, Vector data) {

					}
				});

		return abstractTM;
	}

	@Override
	public JPanel buildTotalPanel() {
		// Each caption is followed by its value label, and refreshTotalPanel later writes into
		// these four value labels.
		JPanel result = new JPanel(new MigLayout("fill"));
		result.add(new JLabel("Nr puncte"));
		nrPuncteLabel = new JLabel("");
		result.add(nrPuncteLabel);

		result.add(new JLabel("Nr linii"));
		nrLinii = new JLabel("");
		result.add(nrLinii);

		result.add(new JLabel("Nr clienti distincti"));
		nrClientiDLabel = new JLabel("");
		result.add(nrClientiDLabel);

		result.add(new JLabel("Nr produse distincte"));
		nrProduseDLabel = new JLabel("");
		result.add(nrProduseDLabel);

		return result;
	}

	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new MigLayout("fill"));
		result.add(new JLabel("Client"));
		client = new JTextField();
		result.add(client, "growx, wrap");

		result.add(new JLabel("Locatie"));
		locatieCombo = new JComboBox<Location>();
		result.add(locatieCombo, "growx, wrap");

		result.add(new JLabel("Produs"));
		produs = new JTextField();
		result.add(produs, "growx, wrap");

		return result;
	}

	@Override
	public void refreshTotalPanel() {
		// Everything is reset before the loop so the totals describe only the rows now in the
		// table. Example: two rows worth 5 and 3 points for the same client and two products give
		// 8.0 points, 1 distinct client, 2 distinct products and 2 lines.
		nrPuncte = new Double(0d);
		nrClientiDistincti.removeAllElements();
		nrProduseDistincte.removeAllElements();
		for (Object o : tm.getData()) {
			RaportComenziView x = (RaportComenziView) o;
			nrPuncte = nrPuncte + x.getPuncteConsumate();
			// Vector.contains is a linear scan, so counting distinct ids grows with the square of
			// the row count.
			if (!nrClientiDistincti.contains(x.getIdClient())) {
				nrClientiDistincti.add(x.getIdClient());
			}
			if (!nrProduseDistincte.contains(x.getIdProdus())) {
				nrProduseDistincte.add(x.getIdProdus());
			}
		}
		nrPuncteLabel.setText(nrPuncte + "");
		nrProduseDLabel.setText(nrProduseDistincte.size() + "");
		nrClientiDLabel.setText(nrClientiDistincti.size() + "");
		nrLinii.setText(tm.getData().size() + "");
	}

	@Override
	public void cleanup() {

	}

	@Override
	public void doStuff() {
		// Replaces the combo's items with the current locations each time it is called, so new
		// locations appear without rebuilding the panel.
		ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance()
				.getLocations());
	}

	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		// Returning null gives no custom sort order for any column.
		return null;
	}

}
