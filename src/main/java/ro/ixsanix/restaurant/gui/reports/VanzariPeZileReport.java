/*
 * Report panel showing per-day sales totals over a date range, with one column per sectie after
 * the date and overall total. buildTableModel must run before buildTotalPanel and
 * refreshTotalPanel, because it loads the sectii list and sizes the label array those methods
 * fill. buildCriteria also records the formatted dates in printCriteria, which the Excel export
 * receives. doStuff creates the interface used for printing.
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

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class VanzariPeZileReport extends AbstractReportPanel {

	/**
	 * Overwrites the start and stop keys in printCriteria on each call, so only the latest range
	 * is kept.
	 */
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, stop);

		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		return criteria;
	}

	public JPanel buildCustomParamsPanel() {
		return null; //no parameters
	}

	public AbstractTM buildTableModel() {
		VanzariPeZileTableModel tableModel = new VanzariPeZileTableModel(this);
		logic = RestLogic.getInstance();
		this.sectii = logic.getSectii();
		this.sectiiLabels = new JLabel[sectii.size()];
		// Two fixed columns plus one per sectie: with three sectii the array holds five names. The
		// sectie order here matches the indices of the labels and the totals.
		this.columns = new String[2 + sectii.size()];
		this.columns[0] = LangRoAll.data;
		this.columns[1] = LangRoAll.total;
		for(int i = 0; i < sectii.size(); i++) {
			Sectie temp = (Sectie)sectii.elementAt(i);
			this.columns[i + 2] = temp.getName();
		}//for

		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), tableModel);
		return tm;
	}//buildTableModel

	/**
	 * Lays the labels left to right on one row: a caption and the overall total, then a caption
	 * and a value label for each sectie. With two sectii, gridx runs from 0 to 5.
	 */
	public JPanel buildTotalPanel() {
		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints totalConstraints = new GridBagConstraints();

		totalConstraints.insets = new Insets(2,2,2,2);
		totalConstraints.gridheight = 1;
		totalConstraints.gridwidth = 1;
		totalConstraints.weightx = 1.0;
		totalConstraints.weighty = 1.0;
		totalConstraints.anchor = GridBagConstraints.CENTER;
		totalConstraints.fill = GridBagConstraints.HORIZONTAL;
		totalConstraints.gridy = 0;
		totalConstraints.gridx = 0;
		totalPanel.add(new JLabel("Total general"), totalConstraints);
		totalConstraints.gridx++;
		this.totalLabel = new JLabel("");
		totalPanel.add(totalLabel, totalConstraints);
		for (int i = 0; i < sectii.size(); i++) {
			Sectie temp = (Sectie) sectii.elementAt(i);
			totalConstraints.gridx++;
			totalPanel.add(new JLabel(LangRoAll.total + temp.getName()), totalConstraints);
			totalConstraints.gridx++;
			this.sectiiLabels[i] = new JLabel("");
			totalPanel.add(sectiiLabels[i], totalConstraints);
		}//for
		return totalPanel;
	}//buildTotalPanel

	public String getName() {
		return "Vanzari pe zile";
	}

	public Vector getResult(Hashtable criteria) {
		return RestLogic.getInstance().getVanzariPeZile(criteria);
	}

	public void printPreview() {
		String toPrint = PrintLogic.getInstance().buildReportPdfText(this.data, this.reportInterface);
		PrintLogic.getInstance().printPreview(toPrint);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, this.reportInterface, this.data);
	}

	public void refreshTotalPanel() {
		// Recreated on each refresh, so sums from an earlier result set never carry over.
		this.totaluri = new float[sectii.size()];
		float total = 0;
		for (int i = 0; i < data.size(); i++) {
			VanzariPeZileEntry entry = (VanzariPeZileEntry) data.elementAt(i);
			total += entry.getTotal();
			for (int j = 0; j < sectii.size(); j++) {
				// Entries with fewer per-sectie values than sectii add nothing to the missing ones
				// and cause no index error. For example, with values [10, 5] and three sectii, the
				// first two sums grow by 10 and 5 and the third stays 0.
				if (entry.getTotalPeSectii().size() > j)
					totaluri[j] += ((Float)entry.getTotalPeSectii().elementAt(j)).floatValue();
			}//for
		}//for
		for (int j = 0; j < sectii.size(); j++) {
			// Each sectie sum is shown with two decimals in the label created at the same index by
			// buildTotalPanel.
			sectiiLabels[j].setText(Utils.getString2Decimals(totaluri[j]));
		}//for
		totalLabel.setText(Utils.getString2Decimals(total));
	}

	public void writeExcel(File file) {
		try {
			// Write and IO errors are only logged.
			ExcelUtils.writeExcel(file, this.data, new VanzariPeZileExcelProcessor(this), this.printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}//writeExcel

	public void doStuff() {
		this.reportInterface = new VanzariPeZileReportInterface(this);
	}

	public Comparator getComparatorForColumn(int col) {
		return null;
	}

	Hashtable printCriteria = new Hashtable();
	private ReportInterface reportInterface;
	/**
	 * Replaced by buildTableModel; the initial one-element array holds only null.
	 */
	String[] columns = new String[1];
	private RestLogic logic;
	JLabel totalLabel;
	JLabel[] sectiiLabels;
	private Vector sectii;
	/**
	 * Per-sectie sums from the last refreshTotalPanel, indexed like sectii.
	 */
	private float[] totaluri;
}
