/*
 * Report panel listing referral tickets for a time range, built on the hooks of
 * AbstractReportPanel. buildCustomParamsPanel creates the filter widgets, and buildCriteria turns
 * the range and any filled filters into a query map. getResult passes that map to ClinicaLogic,
 * while a second printCriteria map keeps readable versions of the same filters. Rows go to a
 * five-column string table model, and refreshTotalPanel sums the inherited data into the total
 * label. The widget fields exist only after the build methods run, so buildCustomParamsPanel must
 * precede buildCriteria and buildTotalPanel must precede updateTotals.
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
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class BileteTrimitereReport extends AbstractReportPanel {

	FilterableComboBoxModel clientsComboModel;
	private FilterableComboBoxModel platitoriComboModel;
	private XComboBox clienti, platitori;
	private JTextField serieBilet, numarBilet, codDiagnostic, codParafa, codAsigurat;
	/**
	 * Header texts. Their count also sets how many String column classes buildTableModel creates.
	 */
	public static final String[] columns = {
		"Identificare",
		LangRoAll.produs,
		LangRoAll.cantitate,
		LangRoAll.valoare,
		"Inchidere"
	};
	/**
	 * Lives across report runs, so buildCriteria removes each key whose filter is now empty;
	 * otherwise a filter from an earlier run would still appear in the printed criteria.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JComboBox waiters;
	private JLabel totalSuma;
	
	@Override
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable params = new Hashtable();
		params.put(Constants.START_KEY, start);
		params.put(Constants.STOP_KEY, stop);

		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));

		Object waiter = waiters.getSelectedItem();
		// Any selection that isn't a User, including no selection, adds no operator filter and
		// clears the old one from printCriteria.
		if (waiter instanceof User) {
			params.put("user_fo", waiter);
			printCriteria.put(LangRoAll.utilizator, waiter);
		} else {
			printCriteria.remove(LangRoAll.utilizator);
		}
		
		if (Validators.correctString(serieBilet.getText())) {
			params.put("BILET_SERIE", serieBilet.getText());
			printCriteria.put("BILET_SERIE", serieBilet.getText());
		} else {
			printCriteria.remove("BILET_SERIE");
		}
		if (Validators.correctString(numarBilet.getText())) {
			params.put("BILET_NUMAR", numarBilet.getText());
			printCriteria.put("BILET_NUMAR", numarBilet.getText());
		} else {
			printCriteria.remove("BILET_NUMAR");
		}
		if (Validators.correctString(codAsigurat.getText())) {
			params.put("BILET_COD_ASIGURAT", codAsigurat.getText());
			printCriteria.put("BILET_COD_ASIGURAT", codAsigurat.getText());
		} else {
			printCriteria.remove("BILET_COD_ASIGURAT");
		}
		if (Validators.correctString(codDiagnostic.getText())) {
			params.put("BILET_COD_DIAGNOSTIC", codDiagnostic.getText());
			printCriteria.put("BILET_COD_DIAGNOSTIC", codDiagnostic.getText());
		} else {
			printCriteria.remove("BILET_COD_DIAGNOSTIC");
		}
		if (Validators.correctString(codParafa.getText())) {
			params.put("BILET_COD_PARAFA", codParafa.getText());
			printCriteria.put("BILET_COD_PARAFA", codParafa.getText());
		} else {
			printCriteria.remove("BILET_COD_PARAFA");
		}
		// The payer combo's items must be ClientPersJuridica for this cast to work. The id goes
		// into params as a String, so id 17 becomes "17", while printCriteria gets the company
		// name.
		ClientPersJuridica selectedItem = (ClientPersJuridica) platitori.getSelectedItem();
		if (selectedItem != null) {
			params.put("BILET_PLATITOR", selectedItem.getId() + "");
			printCriteria.put("BILET_PLATITOR", selectedItem.getCompanyName());
		} else {
			printCriteria.remove("BILET_PLATITOR");
		}
		// Same pattern for the client filter, except that the printed value comes from the
		// client's toString.
		ClientPersFizica selectedItem1 = (ClientPersFizica) clienti.getSelectedItem();
		if (selectedItem1 != null) {
			params.put("BILET_CLIENT", selectedItem1.getId() + "");
			printCriteria.put("BILET_CLIENT", selectedItem1.toString());
		} else {
			printCriteria.remove("BILET_CLIENT");
		}
		return params;
	}

	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;
		constraints.gridx = 0;

		result.add(new JLabel("Platitor"), constraints);
		constraints.gridx++;
		// The payer list comes from the same getCaseSanatate source that the ticket form uses, so
		// the report filters by the same payers.
		platitoriComboModel = new FilterableComboBoxModel(ClinicaLogic.getInstance().getCaseSanatate());
		platitori = new XComboBox(platitoriComboModel, true);			
		platitori.setPrototypeDisplayValue("111111111111111111111111111111111");
		result.add(platitori, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		result.add(new JLabel(LangRoAll.client), constraints);
		constraints.gridx++;
		// Clients are loaded once, when the panel is built.
		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted());
		clienti = new XComboBox(clientsComboModel, true);			
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		result.add(clienti, constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		result.add(new JLabel(LangRoAll.operator), constraints);
		constraints.gridx++;
		waiters = new JComboBox();
		result.add(waiters, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		result.add(new JLabel("Serie"), constraints);
		constraints.gridx++;
		serieBilet = new JTextField(20);
		result.add(serieBilet, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		result.add(new JLabel("Numar"), constraints);
		constraints.gridx++;
		numarBilet = new JTextField(20);
		result.add(numarBilet, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		result.add(new JLabel("Cod diagnostic"), constraints);
		constraints.gridx++;
		codDiagnostic = new JTextField(20);
		result.add(codDiagnostic, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		result.add(new JLabel("Cod asigurat"), constraints);
		constraints.gridx++;
		codAsigurat = new JTextField(20);
		result.add(codAsigurat, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		result.add(new JLabel("Cod parafa"), constraints);
		constraints.gridx++;
		codParafa = new JTextField(20);
		result.add(codParafa, constraints);
		return result;
	}

	@Override
	public AbstractTM buildTableModel() {
		// Every column gets the String class, one per header text.
		Class[] columnClasses = Utils.getStringClass(columns.length);
		return new AbstractTM(columns, columnClasses,  new BileteTrimitereTableModel(this));		
	}

	@Override
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.gridy = 0;
		constraints.gridx = 0;
		result.add(new JLabel(LangRoAll.total), constraints);
		constraints.gridx++;
		totalSuma = new JLabel("");
		result.add(totalSuma, constraints);

		return result;		
	}
	
	@Override
	public String getName() {
		return "Bilete trimitere";
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		// whatToPrint is inherited from AbstractReportPanel and passed through together with the
		// built criteria.
		return ClinicaLogic.getInstance().getRaportBileteTrimitere(criteria, false, whatToPrint);
	}

	@Override
	public boolean showXmlButton() {
		return true;
	}

	@Override
	public void exportToXml() {
	}

	@Override
	public void printPreview() {

	}

	@Override
	public void printReport() {

	}

	@Override
	public void refreshTotalPanel() {
		// Totals are recomputed from the inherited data vector each time the panel is refreshed.
		updateTotals(data);
	}

	@Override
	public Comparator getComparatorForColumn(int columnNumber) {
		return null;
	}

	@Override
	public void writeExcel(File f) {

	}

	/**
	 * Each element of data must be a NoteView. suma starts at 0, so an empty vector shows a
	 * formatted zero. For example, rows with sums 12.5 and 7.25 add up to 19.75 before
	 * Utils.getString2Decimals formats the value.
	 */
	public void updateTotals(Vector data) {
		float suma = 0;
		float discount = 0;
		for (Iterator i = data.iterator(); i.hasNext();) {
			NoteView noteView = (NoteView) i.next();
			suma += noteView.getSuma();
			discount += noteView.getDiscount();
		}	
		totalSuma.setText(Utils.getString2Decimals(suma));
	}

	@Override
	public void doStuff() {
		// The operator combo is refilled from RestLogic's waiter list on each doStuff call.
		ComboUtils.replaceItemsForCombo(waiters, RestLogic.getInstance().getWaiters());

		ClientLogic clientLogic = ClientLogic.getInstance();
		// Both listeners receive this report, and each is registered with ClientLogic under its
		// own numeric argument, passed unchanged.
		clientLogic.addListener(new NoteReportPersJuridiceListener(this), 42);
		clientLogic.addListener(new NoteReportPersFiziceListener(this), 41);

	}
}
