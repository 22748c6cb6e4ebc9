/*
 * Report panel that lists events for a date range and an optional client, and sums their totals.
 * buildCriteria packs the dates and the client id, and getResult hands that table to FestiveLogic.
 * The resulting rows, read as FestiveEntry objects from the inherited data vector, feed the totals
 * panel, PDF printing through PrintLogic and Excel export through ExcelUtils. doStuff fills the
 * client combo, attaches the row menu and creates the print model, so it must run after
 * buildCustomParamsPanel has created the combo and before any printing.
 */
package ro.ixsanix.restaurant.gui.festive;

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

import jxl.write.WriteException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FestiveReport extends AbstractReportPanel {
	
	FestiveLogic logic;
	private JComboBox clientiCombo;
	/**
	 * Running sums over the current rows, recomputed from zero by computeTotals on each refresh.
	 */
	private float total;
	private float profit;
	private float cost;
	JLabel totalLabel;
	JLabel profitLabel;
	JLabel costLabel;
	DoubleClicked action;
	/**
	 * Passed to the Excel writer as its criteria table.
	 */
	Hashtable printCriteria = new Hashtable();

	/**
	 * Stays null until doStuff runs, and both print paths use it.
	 */
	private ReportInterface pdfReportInterface;

	public static final String[] columns = new String[] {
		LangRoAll.data, 
		LangRoAll.client,
		LangRoAll.total,
		"Profit",
		"Cost"};
	
	public FestiveReport() {
		logic = FestiveLogic.getInstance();
	}
	
	
	/**
	 * The client key holds -1 whenever the combo's selection is not a Client, for example a null
	 * selection or a non-client entry, which stands for no single client chosen.
	 */
	public Hashtable buildCriteria( Date from, Date to) {
		Hashtable crit = new Hashtable();
		crit.put(Constants.START_KEY, from);
		crit.put(Constants.STOP_KEY, to);
		Object cl = clientiCombo.getSelectedItem();
		if (cl instanceof Client) {
			Client c = (Client) cl;
			// The client id is autoboxed into the table, and -1 is stored the same way in the else
			// branch.
			crit.put(Constants.CLIENT_KEY, c.getId());
		} else {
			crit.put(Constants.CLIENT_KEY, -1);
		}
		return crit;
	}
	
	
	/**
	 * Creates clientiCombo here, so buildCriteria and doStuff depend on this panel being built
	 * first.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gb = new GridBagConstraints();
		gb.insets = new Insets(2,2,2,2);
		gb.gridheight = 1;
		gb.gridwidth = 1;
		gb.weightx=1;
		gb.weighty=1;
		gb.anchor = GridBagConstraints.WEST;
		gb.fill = GridBagConstraints.HORIZONTAL;
		
		gb.gridy = 0;
		gb.gridx = 0;
		JLabel label = new JLabel(LangRoAll.client);
		panel.add(label, gb);
		
		gb.gridx++;
		clientiCombo = new JComboBox();
		panel.add(clientiCombo, gb);
		
		return panel;
	}

	
	public AbstractTM buildTableModel() {
		return new AbstractTM(columns, Utils.getStringClass(columns.length) ,new FestiveReportTableModel(this));
	}


	/**
	 * The three value labels are only created here, so refreshTotalPanel must not run before this
	 * panel is built.
	 */
	public JPanel buildTotalPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gb = new GridBagConstraints();
		gb.insets = new Insets(2,2,2,2);
		gb.gridheight = 1;
		gb.gridwidth = 1;
		gb.weightx=1;
		gb.weighty=1;
		gb.anchor = GridBagConstraints.CENTER;
		gb.fill = GridBagConstraints.HORIZONTAL;
		
		gb.gridy = 0;
		gb.gridx = 0;
		JLabel label = new JLabel(LangRoAll.total);
		panel.add(label, gb);
		
		gb.gridx++;
		totalLabel = new JLabel("");
		panel.add(totalLabel, gb);
		
		
		gb.gridx++;
		label = new JLabel("Profit");
		panel.add(label, gb);
		
		gb.gridx++;
		profitLabel = new JLabel("");
		panel.add(profitLabel, gb);
		
		gb.gridx++;
		label = new JLabel("Costuri");
		panel.add(label, gb);
		
		gb.gridx++;
		costLabel = new JLabel("");
		panel.add(costLabel, gb);
		
		return panel;
	}


	public void setAction(DoubleClicked action) {
		this.action = action;
	}

	
	public String getName() {
		return "Evenimente";
	}

	public Vector getResult(Hashtable criteria) {
		return logic.getFestive(criteria);
	}


	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
	}


	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	/**
	 * Sums first, then formats each sum with two decimals. For example, totals of 100.5 and 49.5
	 * show as 150.00.
	 */
	public void refreshTotalPanel() {
		computeTotals(data);
		totalLabel.setText(Utils.getString2Decimals(total));
		profitLabel.setText(Utils.getString2Decimals(profit));
		costLabel.setText(Utils.getString2Decimals(cost));
	}
	
	/**
	 * Write and I/O failures are logged, not thrown, so the caller gets no sign that the export
	 * failed.
	 */
	public void writeExcel(File fileToWrite) {
		try {
			ExcelUtils.writeExcel(fileToWrite, data, new FestiveReportExcelProcessor(this), printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	public void doStuff() {
		// The boolean argument is passed to ComboUtils as given, and the client list comes back
		// already sorted by ClientLogic.
		ComboUtils.replaceItemsForCombo(clientiCombo, ClientLogic.getInstance().getAllClientsSorted(), true);
		table.addMouseListener(new FestiveRowMenu(this));
		pdfReportInterface = new FestiveReportPrintModel(this);
	}
	
	
	public Comparator getComparatorForColumn(int column) {
		return null;
	}
	
	
	/**
	 * Resets all three sums before adding, so repeated refreshes do not add up. An empty vector
	 * leaves them at zero, and every row must be a FestiveEntry or the cast fails.
	 */
	private void computeTotals(Vector data) {
		total = 0;
		cost = 0;
		profit = 0;
		
		for (int i = 0; i < data.size(); i++) {
			FestiveEntry f = (FestiveEntry) data.elementAt(i);
			total += f.getTotal();
			profit += f.getProfit();
			cost += f.getCost();
		}
	}
	
	
}
