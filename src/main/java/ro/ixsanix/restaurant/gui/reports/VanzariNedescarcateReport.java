/*
 * Report panel listing vanzari nedescarcate over a start-stop range. The criteria hold only the
 * two dates, RestLogic supplies the rows, and a three-column string table shows sectie, produs and
 * cantitate. printReport and printPreview use the interface that doStuff creates, and doStuff also
 * attaches the row popup menu to the table. Excel export goes through UnshippedSalesExcelProcessor
 * together with printCriteria.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class VanzariNedescarcateReport extends AbstractReportPanel implements CleanupRequired {

	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, stop);
		return criteria;
	}//buildCriteria

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview() {
		String html = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(html);
	}

	public Vector getResult(Hashtable criteria) {
		return RestLogic.getInstance().getVanzariNedescarcate(criteria);
	}

	/**
	 * Write and IO failures are logged, not rethrown, so the caller gets no sign that the file was
	 * not written.
	 */
	public void writeExcel(File file) {
		try {
			ExcelUtils.writeExcel(file, this.data, new UnshippedSalesExcelProcessor(this), printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public String getName() {
		return "Vanzari nedescarcate";
	}

	/**
	 * Stores the model in the inherited tm field as well as returning it.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new UnshippedSalesTableModel(this));
		return tm;
	}

	/**
	 * This report has no total panel and no custom parameters panel, and refreshTotalPanel does
	 * nothing.
	 */
	public JPanel buildTotalPanel() {
		return null;
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	public void refreshTotalPanel() {
	}

	public void doStuff() {
		this.reportInterface = new UnshippedSalesReportModel(this);
		this.table.addMouseListener(new UnshippedSalesMenu(this));
	}

	public Comparator getComparatorForColumn(int col) {
		return null;
	}

	private ReportInterface reportInterface;
	public static final String[] columns = {
			LangRoAll.sectie,
			LangRoAll.produs,
			LangRoAll.cantitate
	};

	/**
	 * Passed to the Excel export; this class puts no entries in it.
	 */
	Hashtable printCriteria = new Hashtable();
	public void cleanup() {}
}
