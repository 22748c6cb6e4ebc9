/*
 * Report panel listing referral tickets, filtered by a date range and optional payer, client,
 * operator and ticket fields, within the AbstractReportPanel framework. buildCustomParamsPanel
 * creates the filter widgets that buildCriteria and doStuff read, so it has to run before either
 * of them. buildCriteria returns the query map handed to getResult. It also keeps printCriteria in
 * step with the readable form of the active filters. Rows are NoteView objects shown read-only
 * through the table model, and updateTotals sums their amounts into the total label.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class BileteTrimitereReport extends AbstractReportPanel {

	/**
	 * Models behind the payer and client combos, created in buildCustomParamsPanel; the listeners
	 * registered in doStuff refresh clientsComboModel.
	 */
	private FilterableComboBoxModel clientsComboModel, platitoriComboModel;

	private XComboBox clienti, platitori;

	/**
	 * Free-text ticket filters; an entry counts only when Validators.correctString accepts its
	 * text.
	 */
	private JTextField serieBilet, numarBilet, codDiagnostic, codParafa, codAsigurat;

	/**
	 * Five headers, matched by index in getValueAt below.
	 */
	public static final String[] columns = {"Identificare", LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare,
			"Inchidere"};

	/**
	 * Lives across calls, so buildCriteria has to remove the key of each filter that is now empty,
	 * or a value from an earlier run would remain.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Filled in doStuff; only a selected User becomes a criterion.
	 */
	private JComboBox waiters;

	private JLabel totalSuma;

	public BileteTrimitereReport() {
		super();
	}

	/**
	 * Start and stop dates always go into the result under the Constants keys; each other filter
	 * is either put into both maps or removed from printCriteria. Payer and client go into the
	 * result as ids in string form and into printCriteria as readable text. For example, a payer
	 * with id 7 is stored as "7" in the result and as its company name in printCriteria.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		// Any selection that is not a User, including no selection, means no operator filter.
		Object waiter = waiters.getSelectedItem();
		if (waiter instanceof User) {
			result.put("user_fo", waiter);
			printCriteria.put(LangRoAll.utilizator, waiter);
		} else {
			printCriteria.remove(LangRoAll.utilizator);
		}

		if (Validators.correctString(serieBilet.getText())) {
			result.put("BILET_SERIE", serieBilet.getText());
			printCriteria.put("BILET_SERIE", serieBilet.getText());
		} else {
			printCriteria.remove("BILET_SERIE");
		}

		if (Validators.correctString(numarBilet.getText())) {
			result.put("BILET_NUMAR", numarBilet.getText());
			printCriteria.put("BILET_NUMAR", numarBilet.getText());
		} else {
			printCriteria.remove("BILET_NUMAR");
		}

		if (Validators.correctString(codAsigurat.getText())) {
			result.put("BILET_COD_ASIGURAT", codAsigurat.getText());
			printCriteria.put("BILET_COD_ASIGURAT", codAsigurat.getText());
		} else {
			printCriteria.remove("BILET_COD_ASIGURAT");
		}

		if (Validators.correctString(codDiagnostic.getText())) {
			result.put("BILET_COD_DIAGNOSTIC", codDiagnostic.getText());
			printCriteria.put("BILET_COD_DIAGNOSTIC", codDiagnostic.getText());
		} else {
			printCriteria.remove("BILET_COD_DIAGNOSTIC");
		}

		if (Validators.correctString(codParafa.getText())) {
			result.put("BILET_COD_PARAFA", codParafa.getText());
			printCriteria.put("BILET_COD_PARAFA", codParafa.getText());
		} else {
			printCriteria.remove("BILET_COD_PARAFA");
		}

		// The cast expects every payer entry to be a ClientPersJuridica, and another type would
		// throw ClassCastException; a null selection drops the filter.
		ClientPersJuridica c = (ClientPersJuridica) platitori.getSelectedItem();
		if (c != null) {
			result.put("BILET_PLATITOR", c.getId() + "");
			printCriteria.put("BILET_PLATITOR", c.getCompanyName());
		} else {
			printCriteria.remove("BILET_PLATITOR");
		}
		// Same rule as for the payer, with ClientPersFizica entries and toString as the printed
		// value.
		ClientPersFizica cpf = (ClientPersFizica) clienti.getSelectedItem();
		if (cpf != null) {
			result.put("BILET_CLIENT", cpf.getId() + "");
			printCriteria.put("BILET_CLIENT", cpf.toString());
		} else {
			printCriteria.remove("BILET_CLIENT");
		}

		return result;
	}

	/**
	 * Lays out label and control pairs in a two-column grid, with one row per filter: gridx goes
	 * back to 0 and gridy goes up by one for each row. It creates every control that buildCriteria
	 * and doStuff read, so those fields are null until this runs.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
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

		result.add(new JLabel("Platitor"), c);
		c.gridx++;
		platitoriComboModel = new FilterableComboBoxModel(ClinicaLogic.getInstance().getCaseSanatate());

		platitori = new XComboBox(platitoriComboModel, true);
		// A prototype value makes Swing size the combo from that string instead of measuring every
		// entry.
		platitori.setPrototypeDisplayValue("111111111111111111111111111111111");
		result.add(platitori, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.client), c);
		c.gridx++;

		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted());
		clienti = new XComboBox(clientsComboModel, true);
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		result.add(clienti, c);

		c.gridy++;
		c.gridx = 0;

		result.add(new JLabel(LangRoAll.operator), c);
		c.gridx++;
		// Created empty; doStuff fills it from RestLogic.getWaiters().
		waiters = new JComboBox();
		result.add(waiters, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Serie"), c);
		c.gridx++;
		serieBilet = new JTextField(20);
		result.add(serieBilet, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Numar"), c);
		c.gridx++;
		numarBilet = new JTextField(20);
		result.add(numarBilet, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Cod diagnostic"), c);
		c.gridx++;
		codDiagnostic = new JTextField(20);
		result.add(codDiagnostic, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Cod asigurat"), c);
		c.gridx++;
		codAsigurat = new JTextField(20);
		result.add(codAsigurat, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Cod parafa"), c);
		c.gridx++;
		codParafa = new JTextField(20);
		result.add(codParafa, c);

		return result;
	}

	public boolean showXmlButton() {
		return true;
	}

	public void exportToXml() {

	}

	public AbstractTM buildTableModel() {
		// Every column is declared as String because getValueAt returns formatted text for all of
		// them.
		Class[] types = Utils.getStringClass(columns.length);
		AbstractTM tm = new AbstractTM(columns, types, new TmInterface() {
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				NoteView fe = (NoteView) data.elementAt(rowIndex);
				switch (columnIndex) {
					case 0 :
						// Columns 0 and 4 are filled only for rows that have a date; column 0
						// joins getOspatarMasa with the note total at two decimals, separated by a
						// comma.
						return fe.getData() != null ? (fe.getOspatarMasa() + "," + Utils.getString2Decimals(fe.getTotalNota())) : "";
					case 1 :
						return fe.getProdus();
					case 2 :
						return Utils.getString3Decimals(fe.getCantitate());
					case 3 :
						return Utils.getString2Decimals(fe.getSuma());
					case 4 :
						return fe.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(fe.getData()) : "";
				}
				// Reached only for a column index outside 0..4.
				return null;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Every cell is read-only, so the empty setValueAt below is never needed for
				// edits.
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

			}

		});

		return tm;
	}

	/**
	 * Single row: the total caption, then totalSuma, which updateTotals fills.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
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

		result.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		totalSuma = new JLabel("");
		result.add(totalSuma, c);

		return result;
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	public String getName() {
		return "Bilete trimitere";
	}

	public Vector getResult(Hashtable criteria) {

		// Passes the map from buildCriteria to ClinicaLogic, along with false and the inherited
		// whatToPrint, unchanged.
		return ClinicaLogic.getInstance().getRaportBileteTrimitere(criteria, false, whatToPrint);
	}

	public void printPreview() {

	}

	public void printReport() {

	}

	public void refreshTotalPanel() {
		// data is the inherited vector holding the current result rows.
		updateTotals(data);

	}

	public void writeExcel(File reportFile) {

	}

	/**
	 * Adds getSuma over every row and shows the sum at two decimals; an empty vector shows a zero
	 * amount.
	 */
	public void updateTotals(Vector items) {
		double suma = 0;
		double discount = 0;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			NoteView element = (NoteView) iter.next();
			suma += element.getSuma();
			discount += element.getDiscount();
		}
		totalSuma.setText(Utils.getString2Decimals(suma));
	}

	public void doStuff() {
		// Needs waiters to exist, so buildCustomParamsPanel must already have run. Both listeners
		// below reload the client combo from getAllPersFiziceSorted whenever ClientLogic reports a
		// change, so clientsComboModel must exist before any change fires.
		ComboUtils.replaceItemsForCombo(waiters, RestLogic.getInstance().getWaiters());
		ClientLogic clientLogic = ClientLogic.getInstance();
		clientLogic.addListener(new EventListener() {

			public String getName() {
				return "NoteReport_persJuridice";
			}
			public void dataChanged() {
				clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
			}
		}, 42);

		clientLogic.addListener(new EventListener() {

			public String getName() {
				return "NoteReport_persFizice";
			}
			public void dataChanged() {
				clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
			}
		}, 41);
	}

}
