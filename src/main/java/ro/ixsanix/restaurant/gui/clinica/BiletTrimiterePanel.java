/*
 * Form that collects one referral ticket: the Platitor and Pachete CAS combos and six text fields.
 * The constructor lays out label/field rows and hands the panel itself to the listeners for the
 * scan, save and cancel buttons and the diagnosis-code field. A caller fills it with
 * setBiletToEdit and setEdit for an existing ticket and shows it in the dialog passed to
 * setDialog. It then reads isSave and the getters to store the values.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BiletTrimiterePanel extends JPanel {

	XComboBox platitori;

	private FilterableComboBoxModel platitoriComboModel;
	JComboBox pachete;
	JTextField serie, numar, codDiagnostic, denDiagnostic, codParafa, codAsigurat;

	private JButton ataseazaScan, okButton, cancelButton;
	JDialog dialog;
	/**
	 * Read by callers after the dialog closes. No method of this class sets it, so it stays false
	 * unless code elsewhere in the package assigns it.
	 */
	boolean save;
	private boolean edit;
	/**
	 * Id of the ticket being edited, set by setBiletToEdit; it stays 0 for a new ticket.
	 */
	private int idBiletTrimitere;
	/**
	 * Starts at 0 and changes only through setIdFile or direct package access.
	 * BiletTrimitereListener passes it on as the last argument of both the add and update calls.
	 */
	int idFile;

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Each row puts a label at gridx 0 and its field at gridx 1, then advances gridy and resets
	 * gridx. One constraints object is reused for every row, so any setting changed for one row,
	 * such as gridwidth, must be restored for the next.
	 */
	public BiletTrimiterePanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		BiletTrimiterePanel panel = this;
		constraints.gridy = 0;
		constraints.gridx = 0;

		add(new JLabel("Platitor"), constraints);
		constraints.gridx++;
		platitoriComboModel = new FilterableComboBoxModel(ClinicaLogic.getInstance().getCaseSanatate());
		platitori = new XComboBox(platitoriComboModel, true);			
		// A long prototype string fixes the combo's preferred width, so the width doesn't depend
		// on the lengths of the payer names.
		platitori.setPrototypeDisplayValue("111111111111111111111111111111111");
		add(platitori, constraints);
		platitoriComboModel.refresh(ClinicaLogic.getInstance().getCaseSanatate());
		constraints.gridy++;
		constraints.gridx = 0;

		add(new JLabel("Pachete CAS"), constraints);
		constraints.gridx++;
		pachete = new JComboBox();
		ComboUtils.replaceItemsForCombo(pachete, ClinicaLogic.getInstance().getPacheteCAS(), false);
		add(pachete, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		add(new JLabel("Serie"), constraints);
		constraints.gridx++;
		serie = new JTextField(10);
		add(serie, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		add(new JLabel("Numar"), constraints);
		constraints.gridx++;
		numar = new JTextField(10);
		add(numar, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		add(new JLabel("Cod diagnostic"), constraints);
		constraints.gridx++;
		codDiagnostic = new JTextField(10);
		add(codDiagnostic, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		add(new JLabel("Diagnostic"), constraints);
		constraints.gridx++;
		denDiagnostic = new JTextField(10);
		add(denDiagnostic, constraints);
		// The listener is attached only after denDiagnostic has been created, so every field
		// exists by the time it receives the panel.
		codDiagnostic.addFocusListener(new DiagnosticCodeFocusListener(this));
		constraints.gridy++;
		constraints.gridx = 0;
		add(new JLabel("Cod parafa"), constraints);
		constraints.gridx++;
		codParafa = new JTextField(10);
		add(codParafa, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		add(new JLabel("Cod asigurat"), constraints);
		constraints.gridx++;
		codAsigurat = new JTextField(10);
		add(codAsigurat, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		// The scan button spans both columns. gridwidth is then set back to 1 so the save and
		// cancel buttons sit side by side on the next row.
		constraints.gridwidth = 2;
		ataseazaScan = new JButton("Incarca biletul");
		add(ataseazaScan, constraints);
		ataseazaScan.addActionListener(new LoadFileAction(this));
		constraints.gridwidth = 1;
		constraints.gridy++;
		constraints.gridx = 0;
		okButton = new JButton(LangRoAll.salveaza);
		add(okButton, constraints);
		okButton.addActionListener(new SaveActionListener(this, panel));
		constraints.gridx++;
		cancelButton = new JButton(LangRoAll.renunta);
		add(cancelButton, constraints);
		cancelButton.addActionListener(new CancelActionListener(this));
	}

	public boolean isSave() {
		return save;
	}

	/**
	 * Casts the selected item to Client. With nothing selected the cast yields null and getId
	 * throws, so a payer must be chosen before this is called.
	 */
	public int getIdPlatitor() {
		return ((Client)platitori.getSelectedItem()).getId();
	}

	public String getSerie() {
		return serie.getText();
	}

	public String getNumar() {
		return numar.getText();
	}

	public String getCodDiagnostic() {
		return codDiagnostic.getText();
	}

	public String getDiagnostic() {
		return denDiagnostic.getText();
	}

	public String getCodParafa() {
		return codParafa.getText();
	}

	public String getCodAsigurat() {
		return codAsigurat.getText();
	}

	public String getScanFile() {
		return "";
	}

	/**
	 * Same rule as getIdPlatitor: a Product must be selected in pachete, or getId runs on null.
	 */
	public int getIdPachetCAS() {
		return ((Product)pachete.getSelectedItem()).getId();
	}

	/**
	 * Turns the stored ids back into objects through ClientLogic and NomeclaturaLogic and selects
	 * them. A non-editable JComboBox only selects an item equal to one already in its list, so
	 * pachete keeps its current selection if the looked-up Product isn't among getPacheteCAS().
	 * The ticket id is kept for the later update call.
	 */
	public void setBiletToEdit(BiletTrimitere trimitere) {
		int idPlatitor = trimitere.getIdPlatitor();
		Client clientById = ClientLogic.getInstance().getClientById(idPlatitor);
		platitori.setSelectedItem(clientById);
		int idPachet = trimitere.getIdPachet();
		Product productById = NomeclaturaLogic.getInstance().getProductById(idPachet);
		pachete.setSelectedItem(productById);
		serie.setText(trimitere.getSerie());
		numar.setText(trimitere.getNumar());
		codDiagnostic.setText(trimitere.getCodDiagnostic());
		denDiagnostic.setText(trimitere.getDenumireDiagnostic());
		codAsigurat.setText(trimitere.getCodAsigurat());
		codParafa.setText(trimitere.getCodParafa());
		idBiletTrimitere = trimitere.getId();
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isEdit() {
		return edit;
	}

	public int getIdBiletTrimitere() {
		return idBiletTrimitere;
	}

	public void setIdBiletTrimitere(int idBiletTrimitere) {
		this.idBiletTrimitere = idBiletTrimitere;
	}

	public int getIdFile() {
		return idFile;
	}

	public void setIdFile(int idFile) {
		this.idFile = idFile;
	}
}
