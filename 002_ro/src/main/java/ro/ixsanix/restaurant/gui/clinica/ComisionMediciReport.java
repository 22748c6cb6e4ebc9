/*
 * A report panel that lists commission entries for a date range, optionally narrowed to one user
 * picked in the "Medic" combo. buildCriteria packs the start, stop and user id into a map that
 * getResult passes to ClinicaLogic, which returns a Vector of ComisionReportEntry rows; those rows
 * are then read from the inherited data field. The Swing table model and the PDF ReportInterface
 * both render the same six columns from each entry, and refreshTotalPanel sums value and
 * commission over all rows. The printCriteria map is shared state: buildCriteria fills it and the
 * PDF interface hands it out as the printed criteria.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.ComisionReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ComisionMediciReport extends AbstractReportPanel {
	private JLabel ospatarLabel;

	private JComboBox medicCombo;

	private JMultilineLabel totalLabel;

	private JMultilineLabel totalComisionLabel;

	private RestLogic logic;

	private ReportInterface pdfReportInterface;

	/**
	 * Human-readable criteria for the printed header, kept across runs; buildCriteria overwrites
	 * start and stop each time.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Column order here must match the switch cases in both the table model and getCellContent,
	 * and the length of types.
	 */
	private static final String[] columns = { LangRoAll.categorie, LangRoAll.produs, LangRoAll.unitati, LangRoAll.pret, LangRoAll.valoare, LangRoAll.comision };

	private static final Class[] types = { String.class, String.class, String.class, String.class, String.class, String.class };

	public ComisionMediciReport() {
		super();
		logic = RestLogic.getInstance();
	}

	/**
	 * Reads medicCombo, so buildCustomParamsPanel must have created the combo before this is
	 * called.
	 */
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, stop);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

		if (ComboUtils.anythingButAllSelected(medicCombo)) {
			User medic = (User) medicCombo.getSelectedItem();
			// The user id goes under the waiter key, so the same key carries a medic filter for
			// this report.
			criteria.put(Constants.WAITER_KEY, medic.getId());
			printCriteria.put(Constants.WAITER_KEY, medic.getName());
		} else {
			// -1 stands for "every user". The print entry is removed so a name from an earlier
			// filtered run does not stay in the printed header.
			criteria.put(Constants.WAITER_KEY, -1);
			printCriteria.remove(Constants.WAITER_KEY);
		}
		return criteria;
	}

	public void printPreview() {
		// pdfReportInterface is only assigned in doStuff, which must run before either print
		// method.
		String pdf = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdf);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface, pdfReportInterface, data);
	}

	public Vector getResult(Hashtable criteria) {
		return ClinicaLogic.getInstance().getComisionReport(criteria);
	}

	public void writeExcel(File file) {
	}

	@Override
	public String getName() {
		return LangRoAll.comision;
	}

	public AbstractTM buildTableModel() {
		return new AbstractTM(columns, types, new TmInterface() {
			public void setValueAt(Object value, int row, int col, Vector data) {
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public Object getValueAt(int row, int col, Vector data) {
				// A null row shows as an empty row instead of throwing.
				ComisionReportEntry entry = (ComisionReportEntry) data.elementAt(row);
				if (entry == null) return null;
				switch (col) {
				case 0:
					return entry.getCategorie();
				case 1:
					return entry.getProdus();
				case 2:
					// Columns 2 to 5 are numeric values turned into text with two decimals, which
					// is why every entry in types is String.
					return Utils.getString2Decimals(entry.getCantitate());
				case 3:
					return Utils.getString2Decimals(entry.getPret());
				case 4:
					return Utils.getString2Decimals(entry.getValoare());
				case 5:
					return Utils.getString2Decimals(entry.getComision());
				}
				return null;
			}

		});
	}

	public JPanel buildTotalPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 0, 0, 0);

		constraints.gridx = 0;
		constraints.gridy = 0;
		totalLabel = new JMultilineLabel();
		totalLabel.setText(LangRoAll.total);
		panel.add(totalLabel, constraints);

		return panel;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 2, 2);

		constraints.gridx = 0;
		constraints.gridy = 0;
		ospatarLabel = new JLabel("Medic");
		panel.add(ospatarLabel, constraints);

		constraints.gridx++;
		medicCombo = new JComboBox();
		panel.add(medicCombo, constraints);

		return panel;
	}

	/**
	 * Needs buildTotalPanel to have created totalLabel first. Sums in float over every row; with
	 * no rows both totals print as 0 formatted with two decimals.
	 */
	public void refreshTotalPanel() {
		float valoare = 0;
		float comision = 0;
		for (int i = 0; i < data.size(); i++) {
			ComisionReportEntry entry = (ComisionReportEntry) data.elementAt(i);
			valoare += entry.getValoare();
			comision += entry.getComision();
		}
		totalLabel.setText(LangRoAll.total + " " + Utils.getString2Decimals(valoare) + " " + LangRoAll.comision + Utils.getString2Decimals(comision));
	}

	public void doStuff() {
		// populate waiters
		ComboUtils.replaceItemsForCombo(medicCombo, RestLogic.getInstance().getWaiters(), false);
		// Built after the combo is filled. getCriteria returns the live printCriteria map, so a
		// print uses the values set by the most recent buildCriteria call.
		pdfReportInterface = new ReportInterface() {
			public String getReportTitle() {
				return getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public int getColumnCount() {
				return columns.length;
			}

			public int getColumnSize(int column) {
				// Categorie and produs return 2 and the four numeric columns return 1, giving the
				// text columns twice the share of the numeric ones.
				return column < 2 ? 2 : 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			// Repeats the table model's column mapping, so a column change has to be made in both
			// places.
			public String getCellContent(Object row, int column) {
				ComisionReportEntry entry = (ComisionReportEntry) row;
				switch (column) {
				case 0:
					return entry.getCategorie();
				case 1:
					return entry.getProdus();
				case 2:
					return Utils.getString2Decimals(entry.getCantitate());
				case 3:
					return Utils.getString2Decimals(entry.getPret());
				case 4:
					return Utils.getString2Decimals(entry.getValoare());
				case 5:
					return Utils.getString2Decimals(entry.getComision());
				}
				return null;
			}

			// An empty string for every column, so the PDF receives no per-column total values.
			public String getTotal(int column) {
				return "";
			}
		};
	}

	public Comparator getComparatorForColumn(int col) {
		return null;
	}

}
