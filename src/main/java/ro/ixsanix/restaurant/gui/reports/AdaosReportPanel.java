/*
 * Shows a markup report, with sale price, ingredient value, difference and markup per product,
 * loaded by RestLogic.getAdaosReport, and lets the user select rows and reprice them to a target
 * markup. buildTableModel keeps the model in tm and buildTotalPanel creates selectateLabel.
 * clearSelection writes to both, so those two methods must run before getResult or doStuff. A
 * selection is recorded both in selectedItems and in each entry's selected flag, and
 * clearSelection resets both. Printing and preview read the inherited data through
 * reportInterface, which is created in doStuff.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * 
 * Panel pentru raportul de adaos.
 * 
 * @see ro.ixsanix.restaurant.AdaosReportEntry
 */
public class AdaosReportPanel extends AbstractReportPanel {
	/** The list of columns */
	public static final String[] columns = new String[] { LangRoAll.produs, "Pret vz", "Val ingr",
			"Diferenta", "Adaos coef", "Adaos %" };

	/**
	 * Created in doStuff; printReport and printPreview pass it to PrintLogic, so they need doStuff
	 * to have run first.
	 */
	private ReportInterface reportInterface;
	AbstractTM tm;
	private JButton stergeSelectia;
	private JButton preturiCfAdaos;
	private JButton invertSelection;
	/**
	 * Package-visible so other classes in this package can use it; emptied by clearSelection
	 * together with the entries' selected flags.
	 */
	Vector selectedItems = new Vector();
	/**
	 * Shows the selection count; clearSelection resets it to "0".
	 */
	JLabel selectateLabel;
	private AdaosReportCellRenderer cellRenderer;

	public AdaosReportPanel() {
		super();
	}

	/** @see AbstractReportPanel#buildCriteria(java.util.Date, java.util.Date) */
	public Hashtable buildCriteria(Date start, Date stop) {
		// Always empty, so getAdaosReport gets no date range or filter from this panel.
		return new Hashtable();
	}

	/** @see AbstractReportPanel#printReport() */
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	/** @see AbstractReportPanel#printPreview() */
	public void printPreview() {
		String txt = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(txt);
	}

	/** @see AbstractReportPanel#getResult(java.util.Hashtable) */
	public Vector getResult(Hashtable criteria) {
		Vector retVal = RestLogic.getInstance().getAdaosReport(criteria);
		// Runs on every reload. It clears the flags on the entries currently held in data, empties
		// selectedItems and resets the counter, so no old selection carries over.
		clearSelection();
		return retVal;
	}

	public void writeExcel(File file) {
		try {
			// The header criteria are empty. Write and I/O errors are only logged, so the caller
			// gets no failure signal.
			ExcelUtils.writeExcel(file, data, new AdaosReportExcelProcessor(this), new Hashtable());
		} catch (WriteException we) {
			Logger.logException(this, we);
		} catch (IOException ioe) {
			Logger.logException(this, ioe);
		}
	}

	public String getName() {
		return "Adaos";
	}

	public AbstractTM buildTableModel() {
		// Kept in tm because clearSelection and the cell renderer built in doStuff both use this
		// model.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new AdaosReportTableModel(this));
		return tm;
	}

	/**
	 * A single row holds the "Selectate" caption, the count label and three buttons, and each
	 * button's listener gets this panel.
	 */
	public JPanel buildTotalPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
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
		panel.add(new JLabel("Selectate"), c);

		c.gridx++;
		selectateLabel = new JLabel("");
		panel.add(selectateLabel, c);

		c.gridx++;
		invertSelection = new JButton("Inverseaza selectia");
		invertSelection.addActionListener(new SelectAllActionListener(this));
		panel.add(invertSelection, c);

		c.gridx++;
		stergeSelectia = new JButton("Sterge selectia");
		stergeSelectia.addActionListener(new ClearSelectionListener2(this));
		panel.add(stergeSelectia, c);

		c.gridx++;
		preturiCfAdaos = new JButton("Modifica preturi dupa adaos");
		preturiCfAdaos.addActionListener(new ModifyPricesListener(this, this));
		panel.add(preturiCfAdaos, c);
		return panel;
	}

	/**
	 * Sets the sale price from the markup percent, rounds it with FloatUtils.roundFloat using
	 * rotunjire, then recomputes the markup from the rounded price so the stored markup matches
	 * the price actually set. Only then is the price saved.
	 */
	final void modificaPreturiDupaAdaos(AdaosReportEntry entry, float procentAdaos, int rotunjire) {
		entry.computeByAdaosProcent(procentAdaos);
		float newPretVanzareRotunjit = (float) FloatUtils.roundFloat(entry.getPretVanzare(), rotunjire);
		// refacem coeficientul de adaos, dupa rotunjirea pretului de
		// vanzare
		entry.computeByPretVanzare(newPretVanzareRotunjit);
		// A recipe id is checked first. An entry with neither id above zero is changed in memory
		// only.
		if (entry.getIdReteta() > 0) {
			RestLogic.getInstance().setPriceForRetetaProduct(entry.getIdReteta(), (float) entry.getPretVanzare(), false);
		} else if (entry.getIdStock() > 0) {
			StockLogic.getInstance().updatePriceForStock(entry.getIdStock(), newPretVanzareRotunjit);
		}
	}

	final void clearSelection() {
		selectedItems.clear();
		// A null data, before the first load, is allowed; tm and selectateLabel must already
		// exist.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				AdaosReportEntry aEntry = (AdaosReportEntry) data.elementAt(i);
				aEntry.setSelected(false);
			}
		}
		tm.fireTableDataChanged();
		selectateLabel.setText("0");
	}

	public void refreshTotalPanel() {
		// do nothing
	}

	public void doStuff() {
		// The renderer must exist before updateJTableColumns installs it on the columns.
		cellRenderer = new AdaosReportCellRenderer(tm);
		updateJTableColumns(table);

		// The table allows only one row at a time to be selected.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		reportInterface = new AdaosReportInterface(this);
		table.addMouseListener(new AdaosTableMouseListener(this, this));
	}

	public Comparator getComparatorForColumn(int idx) {
		return null;
	}

	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	/**
	 * Installs the same renderer on every column present at this moment; columns added later won't
	 * get it.
	 */
	private void updateJTableColumns(JTable table) {
		Enumeration cols = table.getColumnModel().getColumns();
		while (cols.hasMoreElements()) {
			((TableColumn) cols.nextElement()).setCellRenderer(cellRenderer);
		}
	}
}
