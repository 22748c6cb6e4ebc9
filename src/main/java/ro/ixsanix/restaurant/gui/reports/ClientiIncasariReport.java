/*
 * Lists client payments with their discount over a date range, optionally narrowed to one client
 * and, for a legal-entity client, to one employee. buildCriteria reads the two combos made in
 * buildCustomParamsPanel and writes the formatted dates into printCriteria, which writeExcel uses
 * as header data. getResult sends the criteria and the inherited whatToPrint to
 * RestLogic.getIncasariClienti. updateTotals sums the rows into labels made by buildTotalPanel.
 * doStuff fills the client combo, registers listeners and builds the reportInterface used for
 * printing.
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

import jxl.write.WriteException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ClientiIncasariReport extends AbstractReportPanel {
	private RestLogic logic;
	public static final String[] columns = new String[] { LangRoAll.client, LangRoAll.data, "Incasare", LangRoAll.discount };
	JComboBox clientiAll;
	JComboBox angajati;
	JLabel totalSuma;
	JLabel totalDiscount;
	private ReportInterface reportInterface;
	/**
	 * Persists across runs; only the start and stop entries are written, so the Excel header never
	 * shows a client filter.
	 */
	Hashtable printCriteria = new Hashtable();

	public ClientiIncasariReport() {
		logic = RestLogic.getInstance();
	}

	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable ht = new Hashtable();
		ht.put(Constants.START_KEY, start);
		ht.put(Constants.STOP_KEY, stop);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

		ClientPersJuridica pj = null;
		ClientPersFizica pf = null;
		// The item type chooses the filter. A legal entity puts client_pj, plus client_pf from
		// angajati unless "all" is chosen there. A physical person puts client_pf alone. Any other
		// item, or null (where instanceof is false), adds no client key at all.
		Object obj = clientiAll.getSelectedItem();
		if (obj instanceof ClientPersJuridica) {
			pj = (ClientPersJuridica) obj;
			ht.put("client_pj", pj);

			// The employee combo is read only under a legal-entity client; with a physical person
			// it is ignored.
			if (ComboUtils.anythingButAllSelected(angajati)) {
				ht.put("client_pf", angajati.getSelectedItem());
			}
		} else if (obj instanceof ClientPersFizica) {
			pf = (ClientPersFizica) obj;
			ht.put("client_pf", pf);
		}

		return ht;
	}

	/**
	 * Two label and combo rows. The combos are created empty here, and doStuff fills clientiAll,
	 * so this method must run before doStuff and buildCriteria.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1d;
		c.weighty = 1d;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0d;
		panel.add(new JLabel(LangRoAll.client), c);

		c.gridx++;
		c.weightx = 1d;
		clientiAll = new JComboBox();
		panel.add(clientiAll, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0d;
		panel.add(new JLabel(LangRoAll.angajat), c);

		c.gridx++;
		c.weightx = 1d;
		angajati = new JComboBox();
		panel.add(angajati, c);

		return panel;
	}

	public AbstractTM buildTableModel() {
		// Assigns the inherited tm field.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new ClientiIncasariTableModel(this));
		return tm;
	}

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
		panel.add(new JLabel(LangRoAll.total), c);

		c.gridx++;
		totalSuma = new JLabel("");
		panel.add(totalSuma, c);

		c.gridx++;
		panel.add(new JLabel("Discount "), c);

		c.gridx++;
		totalDiscount = new JLabel("");
		panel.add(totalDiscount, c);

		return panel;
	}

	public Comparator getComparatorForColumn(int idx) {
		return null;
	}

	public String getName() {
		return "Incasari clienti";
	}

	public Vector getResult(Hashtable criteria) {
		// whatToPrint is inherited from AbstractReportPanel and passed through unchanged.
		return logic.getIncasariClienti(criteria, whatToPrint);
	}

	public void printPreview() {
		String txt = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(txt);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	/**
	 * Sums the totals and the discounts as floats; for example, rows of 10.50 and 4.25 give 14.75.
	 * An empty vector shows 0. Every element must be an IncasareClientView, or the cast fails.
	 */
	public void updateTotals(Vector data) {
		float suma = 0;
		float discount = 0;
		for (Iterator it = data.iterator(); it.hasNext();) {
			IncasareClientView view = (IncasareClientView) it.next();
			suma += view.getTotal();
			discount += view.getDiscount();
		}
		totalSuma.setText(Utils.getString2Decimals(suma));
		totalDiscount.setText(Utils.getString2Decimals(discount));
	}

	/**
	 * Recomputes from the inherited data of the latest run.
	 */
	public void refreshTotalPanel() {
		updateTotals(data);
	}

	public void writeExcel(File file) {
		try {
			// The header holds only the dates stored by buildCriteria.
			ExcelUtils.writeExcel(file, data, new ClientiIncasariExcelProcessor(this), printCriteria);
		} catch (WriteException we) {
			Logger.logException(this, we);
		} catch (IOException ioe) {
			Logger.logException(this, ioe);
		}
	}

	public void doStuff() {
		// clientiAll must already exist, so buildCustomParamsPanel has to run before this.
		ComboUtils.replaceItemsForCombo(this.clientiAll, ClientLogic.getInstance().getAllClientsSorted());
		reportInterface = new ClientiIncasariReportInterface(this);

		ClientLogic clogic = ClientLogic.getInstance();
		// The two listeners are registered under different numeric keys.
		clogic.addListener(new ClientiPersJuridiceListener(this), 42);
		clogic.addListener(new ClientiPersFiziceListener(this), 41);
		// The selection listener gets this panel and ClientLogic.
		clientiAll.addActionListener(new ClientSelectionListener(this, clogic));
	}
}
