/*
 * Builds an order report with columns for product, current stock, consumption, average consumption
 * and order quantity, filtered by supplier, product and a number of days. buildCriteria turns the
 * three controls into criteria and mirrors each chosen value into printCriteria for the Excel
 * header. getResult passes the criteria to RestLogic.getComenziReport. doStuff fills the supplier
 * combo, registers listeners with ContaLogic and StockLogic and creates the layout used for
 * printing. buildCustomParamsPanel creates the controls, so it must run before doStuff and
 * buildCriteria.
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jxl.write.WriteException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ComenziReportPanel extends AbstractReportPanel implements CleanupRequired {
	public static final String[] columns = new String[] { LangRoAll.produs, "Stoc actual", "Consum", "Medie consum",
			LangRoAll.comanda };
	private static final Class[] types = new Class[] { String.class, String.class, String.class, String.class,
			String.class };
	JComboBox furnizori;
	private XComboBox produse;
	/**
	 * Built once from StockLogic.getPowerSearchStocks in buildCustomParamsPanel, and backs the
	 * produse combo.
	 */
	FilterableComboBoxModel xStocksComboModel;
	private JTextField nrZileComanda;
	private ReportInterface pdfReportInterface;
	/**
	 * Each run adds or removes the filter entries, so a filter from an earlier run never stays in
	 * the Excel header; the dates are overwritten every time.
	 */
	Hashtable printCriteria = new Hashtable();

	@Override
	public Hashtable buildCriteria(Date start, Date stop) {
		final Hashtable ht = new Hashtable();
		ht.put(Constants.START_KEY, start);
		ht.put(Constants.STOP_KEY, stop);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

		// When "all" is selected, the key is -1 and the header entry is dropped; otherwise the key
		// is the supplier id and the header gets its text.
		if (ComboUtils.anythingButAllSelected(furnizori)) {
			Client furnizor = (Client) furnizori.getSelectedItem();
			ht.put("Furnizor", furnizor.getId());
			printCriteria.put("Furnizor", furnizor.toString());
		} else {
			ht.put("Furnizor", -1);
			printCriteria.remove("Furnizor");
		}
		// Same rule for the product: -1 when none is chosen, else the stock id, with its label
		// shown in the header.
		if (ComboUtils.anythingButAllSelected(produse)) {
			Stock stoc = (Stock) produse.getSelectedItem();
			ht.put(Constants.STOCK_KEY, stoc.getId());
			printCriteria.put(Constants.STOCK_KEY, stoc.getLabel());
		} else {
			ht.put(Constants.STOCK_KEY, -1);
			printCriteria.remove(Constants.STOCK_KEY);
		}
		// If Validators.correctInteger rejects the text, say empty or "abc", the criteria get 0
		// and the header entry is removed; "7" gives 7 in both.
		int nrZile = 0;
		String nrz = nrZileComanda.getText();
		if (Validators.correctInteger(nrz)) {
			nrZile = Integer.parseInt(nrz);
			printCriteria.put("Numar zile comanda", nrZile);
		} else {
			printCriteria.remove("Numar zile comanda");
		}
		// Always set, so the key is present even when the text is invalid.
		ht.put("Numar zile comanda", nrZile);
		return ht;
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
	}

	@Override
	public void printPreview() {
		String txt = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(txt);
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		return RestLogic.getInstance().getComenziReport(criteria);
	}

	public void writeExcel(File file) {
		try {
			ExcelUtils.writeExcel(file, data, new ComenziExcelProcessor(this), printCriteria);
		} catch (WriteException we) {
			Logger.logException(this, we);
		} catch (IOException ioe) {
			Logger.logException(this, ioe);
		}
	}

	public String getName() {
		return "Comenzi";
	}

	public AbstractTM buildTableModel() {
		// The model is returned but not kept in a field.
		return new AbstractTM(columns, Utils.getStringClass(columns.length), new ComenziTableModel(this));
	}

	public JPanel buildTotalPanel() {
		// Returns null because this report has no totals row.
		return null;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0d;
		panel.add(new JLabel("Furnizori"), c);

		c.gridx++;
		c.weightx = 1d;
		furnizori = new JComboBox();
		panel.add(furnizori, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0d;
		panel.add(new JLabel(LangRoAll.produs), c);

		c.gridx++;
		c.weightx = 1d;
		xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		produse = new XComboBox(xStocksComboModel);
		panel.add(produse, c);

		c.weightx = 0d;
		c.gridy++;
		c.gridx = 0;
		panel.add(new JLabel("Nr zile"), c);

		c.gridx++;
		c.weightx = 1;
		// Free text; it is checked only when buildCriteria runs.
		nrZileComanda = new JTextField(10);
		panel.add(nrZileComanda, c);

		return panel;
	}

	@Override
	public void refreshTotalPanel() {
		// nothing, we don't have totals
	}

	@Override
	public void doStuff() {
		// furnizori must already exist, so buildCustomParamsPanel has to run first.
		ComboUtils.replaceItemsForCombo(furnizori, ContaLogic.getInstance().getFurnizori(1));
		final ContaLogic clogic = ContaLogic.getInstance();
		// The supplier and stock combo listeners are registered under their own numeric keys.
		clogic.addListener(new SuppliersComboListener(this), 11);
		final StockLogic slogic = StockLogic.getInstance();
		slogic.addListener(new StocksComboListener(this), 26);

		pdfReportInterface = new ComenziReportLayout(this);
	}

	public Comparator getComparatorForColumn(int idx) {
		return null;
	}

	/**
	 * Nothing is released here.
	 */
	public void cleanup() {
	}
}
