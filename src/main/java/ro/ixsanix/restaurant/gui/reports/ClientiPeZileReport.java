/*
 * Shows a report of clients per day: one row per ClientiPeZileBean with date, card, client, order
 * count, amount paid and discount, fetched from RestLogic using a date range plus optional
 * promotion and grouping filters. buildCriteria fills both the query table and the shared
 * printCriteria field, which the print and Excel paths later reuse as their criteria header. The
 * combo boxes exist only after buildCustomParamsPanel, the total labels only after
 * buildTotalPanel, and reportInterface only after doStuff, so those builders must run before
 * criteria, totals or printing are used.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ClientiPeZileBean;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ClientiPeZileReport extends AbstractReportPanel {

	public static final String[] columns = new String[] { LangRoAll.data, "Card", LangRoAll.client, Utils.getTranslation(LangRoAll.comenzi),
			Utils.getTranslation(LangRoAll.incasari), LangRoAll.discount };

	private RestLogic logic;
	private JLabel totalSuma;
	private JLabel totalDiscount;
	private ReportInterface reportInterface;
	/**
	 * Kept across runs rather than rebuilt, so every optional key must be removed when its filter
	 * is cleared or a previous selection would still appear on printouts and in Excel.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JComboBox promotii;
	private JComboBox grupare;

	public ClientiPeZileReport() {
		super();
		logic = RestLogic.getInstance();
	}

	@Override
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		// The promotion is passed as the Promotion object itself in the query criteria, but only
		// its toString text goes into the print criteria.
		if (ComboUtils.anythingButAllSelected(promotii)) {
			Promotion selectedItem = (Promotion) promotii.getSelectedItem();
			result.put(LangRoAll.promotie, selectedItem);
			printCriteria.put(LangRoAll.promotie, selectedItem.toString());
		} else {
			// Clearing the key here drops the promotion chosen on an earlier run from the print
			// criteria.
			printCriteria.remove(LangRoAll.promotie);
		}
		if(ComboUtils.anythingButAllSelected(grupare)) {
			String gr = (String)grupare.getSelectedItem();
			result.put(LangRoAll.grupare, gr);
			printCriteria.put(LangRoAll.grupare, gr);
		} else {
			printCriteria.remove(LangRoAll.grupare);
		}
		return result;
	}

	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new MigLayout());
		// Both combos are created here, so buildCriteria depends on this method having run first.
		promotii = ComboUtils.buildComboWithAll(PromotionLogic.getInstance().getPromotions());
		grupare = new JComboBox();
		// Only ComboUtils.anythingButAllSelected decides whether the grouping is passed on; the
		// selected text itself becomes the value of the grouping criterion.
		grupare.addItem("All");
		grupare.addItem("Dupa client");
		panel.add(new JLabel(LangRoAll.promotie));
		panel.add(promotii, "wrap");
		panel.add(new JLabel(LangRoAll.grupare));
		panel.add(grupare);
		return panel;
	}

	@Override
	public AbstractTM buildTableModel() {
		// Every column is declared with the class from Utils.getStringClass, and cells are read
		// straight from the bean on each call.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				// Column indexes follow the order of the columns array; writeExcel and
				// getCellContent use the same order, so a new column must be added in all three
				// places.
				ClientiPeZileBean v = (ClientiPeZileBean) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return v.getFormattedDate();
				case 1:
					return v.getCard();
				case 2:
					return v.getClient();
				case 3:
					return v.getNrComenzi();
				case 4:
					return Utils.getString2Decimals(v.getPlatit());
				case 5:
					return Utils.getString2Decimals(v.getDiscount());
				default:
					return null;
				}
			}

		});
		return tm;
	}

	/**
	 * Creates the labels that updateTotals writes into and that getTotal reads back, so it must
	 * run before either.
	 */
	public JPanel buildTotalPanel() {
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
		c.gridx++;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.discount)), c);
		c.gridx++;
		totalDiscount = new JLabel("");
		result.add(totalDiscount, c);
		return result;

	}

	public String getName() {
		return "Clienti pe zile";
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		return logic.getClientiPeZile(criteria);
	}

	@Override
	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);

	}

	@Override
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);

	}

	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	/**
	 * Sums paid amount and discount over all rows; an empty vector shows 0 in both, and rows paid
	 * 10.5 and 4.25 give a total of 14.75, formatted with two decimals.
	 */
	public void updateTotals(Vector items) {
		double suma = 0;
		double discount = 0;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			ClientiPeZileBean element = (ClientiPeZileBean) iter.next();
			suma += element.getPlatit();
			discount += element.getDiscount();
		}
		totalSuma.setText(Utils.getString2Decimals(suma));
		totalDiscount.setText(Utils.getString2Decimals(discount));

	}

	@Override
	public void refreshTotalPanel() {
		// Recomputes from the whole data vector each time, so totals always match the latest
		// result set.
		updateTotals(data);
	}

	@Override
	public void writeExcel(File reportFile) {
		try {
			// The current print criteria are passed along with the rows, so the filters from the
			// last buildCriteria call go into the file.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}

				// The order count, amount paid and discount are written as numeric cells rather
				// than the two-decimal strings shown in the table, so spreadsheet formulas can use
				// them.
				public void processLine(Object o, WritableSheet sheet, int row) {
					ClientiPeZileBean v = (ClientiPeZileBean) o;
					try {
						Label label = new Label(0, row, v.getFormattedDate());
						sheet.addCell(label);
						label = new Label(1, row, v.getCard());
						sheet.addCell(label);
						label = new Label(2, row, v.getClient());
						sheet.addCell(label);
						sheet.addCell(new jxl.write.Number(3, row, v.getNrComenzi()));
						sheet.addCell(new jxl.write.Number(4, row, v.getPlatit()));
						sheet.addCell(new jxl.write.Number(5, row, v.getDiscount()));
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

			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public void doStuff() {
		// Builds the layout used by printPreview and printReport; until this runs reportInterface
		// is null.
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

			// Totals come from the label texts, so a printout shows whatever updateTotals last
			// computed, not values recomputed from the rows.
			public String getTotal(int column) {
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 4:
					return totalSuma.getText();
				case 5:
					return totalDiscount.getText();
				default:
					return "";
				}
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

			public String getCellContent(Object row, int column) {
				ClientiPeZileBean v = (ClientiPeZileBean) row;
				switch (column) {
				case 0:
					return v.getFormattedDate();
				case 1:
					return v.getCard();
				case 2:
					return v.getClient();
				case 3:
					// Concatenation turns the order count into text, since the print path takes
					// only strings.
					return v.getNrComenzi() + "";
				case 4:
					return Utils.getString2Decimals(v.getPlatit());
				case 5:
					return Utils.getString2Decimals(v.getDiscount());
				default:
					return null;
				}
			}

		};

	}
}
