/*
 * Report panel whose rows are what RestLogic.getNecesarReport returns for the items entered in a
 * linked AchizitiiProdusePanel, shown as produs, UM, Necesar, Existent and De achizitionat. Rows
 * reach the table through NecesarReportTmInterface, an Excel file through
 * NecesarReportExcelProcessor, and the printer through PrintLogic with the adapter that doStuff
 * creates. setProdusePanel must be called before getResult, and doStuff before printing, because
 * those methods use the objects the two calls store.
 */
package ro.ixsanix.restaurant.gui.achizitii;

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
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AchizitiiNecesarReport extends AbstractReportPanel{
	/**
	 * NecesarReportExcelProcessor.getColumns also returns this array, so the table and the
	 * spreadsheet share one column order; buildTableModel types every column as String.
	 */
	public static final String columns[] = {
			LangRoAll.produs,
			"UM",
			"Necesar",
			"Existent",
			"De achizitionat"
		};
	private ReportInterface reportInterface;
	private AchizitiiProdusePanel produsePanel;

	public AchizitiiProdusePanel getProdusePanel() {
		return produsePanel;
	}

	public void setProdusePanel(AchizitiiProdusePanel produsePanel) {
		this.produsePanel = produsePanel;
	}

	/**
	 * The date range is ignored and an empty table is returned, because getResult takes its input
	 * from the linked panel instead.
	 */
	public Hashtable buildCriteria(Date from, Date to){
		return new Hashtable();
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}
	
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(
				columns,
				Utils.getStringClass(columns.length),
				new NecesarReportTmInterface(this)
		);
		return tm;
	}
	
	public JPanel buildTotalPanel() {
		return null;
	}
	
	public String getName() {
		return "Necesar";
	}
	
	/**
	 * The params are ignored; the result depends only on the panel's current rows and the
	 * inherited whatToPrint value.
	 */
	public Vector getResult(Hashtable params) {
		RestLogic logic = RestLogic.getInstance();
		return logic.getNecesarReport(produsePanel.getProduse(), whatToPrint);
	}
	
	public void printPreview() {
		String reportText = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(reportText);
	}
	
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}
	
	public void refreshTotalPanel() {
		//NoOp
	}
	
	/**
	 * Write failures are only logged, so callers get no sign that the file was not written.
	 */
	public void writeExcel(File file) {
		try{
			ExcelUtils.writeExcel(
					file, 
					data, 
					new NecesarReportExcelProcessor(this), 
					new Hashtable());
		}catch(WriteException e){
			Logger.logException(this, e);
		}catch(IOException e){
			Logger.logException(this, e);
		}
	}

	public void doStuff() {
		reportInterface = new NecesarReportAdapter(this);
	}

	public Comparator getComparatorForColumn(int col) {
		return null;
	}

	public DateSelectorInterface getDateSelector() {
		return null;
	}

}
