/*
 * Report panel that lists bons in a single "Bon" column of strings and fetches them from RestLogic
 * on every query. The table model reads rows through BonTableInterface. Printing and preview go
 * through PrintLogic with the BonReportInterface that doStuff creates. Date selector, custom
 * parameters, totals panel and column comparators return null, and the totals refresh and Excel
 * export do nothing.
 */
package ro.ixsanix.restaurant.base.reports;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class BonReport extends AbstractReportPanel {

	private ReportInterface reportInterface;
	public static final String[] columns = {"Bon"};
	
	
	/**
	 * Always empty; BonReportInterface.getCriteria hands it to the print layer.
	 */
	Hashtable printCriteria = new Hashtable();
	
	public Hashtable buildCriteria(Date fromDate, Date toDate) {
		return new Hashtable();
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	public AbstractTM buildTableModel() {
		// Assigns the inherited tm field and also returns it; each row is read through
		// BonTableInterface.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new BonTableInterface(this));
		return tm;
	}

	public JPanel buildTotalPanel() {
		return null;
	}

	public String getName() {
		return "Raport bonuri";
	}

	public Vector getResult(Hashtable criteria) {
		// The criteria are ignored, so every call returns the full list of bons.
		return RestLogic.getInstance().getBons();
	}

	public void printPreview() {
		String text = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(text);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}
	
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public void refreshTotalPanel() {

	}

	public void writeExcel(File fileName) {

	}

	public void doStuff() {
		// printPreview and printReport pass reportInterface, which stays null until this method
		// has run.
		reportInterface = new BonReportInterface(this);
	}

	public Comparator getComparatorForColumn(int column) {
		return null;
	}

	
}
