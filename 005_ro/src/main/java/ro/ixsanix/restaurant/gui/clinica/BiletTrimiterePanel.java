/*
 * Builds a Swing form for a BiletTrimitere record: a payer from ClinicaLogic.getCaseSanatate, a
 * package from getPacheteCAS, text fields for series, number, diagnosis code and name, parafa code
 * and insured code, and a button that uploads a scan file. The caller passes the hosting dialog
 * with setDialog, may preload a record with setBiletToEdit, shows the dialog, and once it closes
 * reads isSave and the getters. The OK button checks fields one by one and sets save only when
 * every check passes. Cancel clears save. Both buttons dispose the dialog only if one was set.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Diagnostic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BiletTrimiterePanel extends JPanel {
	private XComboBox platitori;
	private FilterableComboBoxModel platitoriComboModel;
	private JComboBox pachete;
	private JTextField serie;
	private JTextField numar;
	private JTextField codDiagnostic;
	private JTextField denDiagnostic;
	private JTextField codParafa;
	private JTextField codAsigurat;
	private JButton ataseazaScan;
	private JButton okButton, cancelButton;
	private JDialog dialog;
	/**
	 * Stays false until OK passes all checks, so a dialog closed by its window control also reads
	 * as not saved.
	 */
	private boolean save;
	private boolean edit;
	/**
	 * Stays 0 unless setBiletToEdit or setIdBiletTrimitere assigns it.
	 */
	private int idBiletTrimitere;
	/**
	 * Stays 0 until the upload button stores the id returned by incarcaBiletTrimitere, or
	 * setIdFile assigns one; each new upload replaces the previous value.
	 */
	private int idFile;

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	public BiletTrimiterePanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1.0d;
		c.weighty = 1.0d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;

		// Inside the anonymous listeners `this` is the listener, so the panel is captured here to
		// serve as the parent of the error and confirm dialogs.
		final Component parent = this;

		c.gridy = 0;
		c.gridx = 0;
		this.add(new JLabel("Platitor"), c);
		c.gridx++;
		platitoriComboModel = new FilterableComboBoxModel(ClinicaLogic
				.getInstance().getCaseSanatate());
		platitori = new XComboBox(platitoriComboModel, true);
		// A prototype value fixes the combo's preferred width at the width of this 33-character
		// string, instead of sizing it from the longest payer entry.
		platitori.setPrototypeDisplayValue("111111111111111111111111111111111");
		this.add(platitori, c);
		platitoriComboModel.refresh(ClinicaLogic.getInstance()
				.getCaseSanatate());

		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel("Pachete CAS"), c);
		c.gridx++;
		pachete = new JComboBox();
		ComboUtils.replaceItemsForCombo(pachete, ClinicaLogic.getInstance()
				.getPacheteCAS(), false);
		this.add(pachete, c);

		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel("Serie"), c);
		c.gridx++;
		serie = new JTextField(10);
		this.add(serie, c);

		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel("Numar"), c);
		c.gridx++;
		numar = new JTextField(10);
		this.add(numar, c);

		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel("Cod diagnostic"), c);
		c.gridx++;
		codDiagnostic = new JTextField(10);
		this.add(codDiagnostic, c);

		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel("Diagnostic"), c);
		c.gridx++;
		denDiagnostic = new JTextField(10);
		this.add(denDiagnostic, c);

		// When the code field loses focus, the typed code is looked up. A match overwrites the
		// diagnosis name. An unknown code leaves the name as it was, so it can still be typed by
		// hand.
		codDiagnostic.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				Diagnostic d = ClinicaLogic.getInstance().getDiagnosticByCod(
						codDiagnostic.getText());
				if (d != null) {
					denDiagnostic.setText(d.getName());
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
			}

		});

		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel("Cod parafa"), c);
		c.gridx++;
		codParafa = new JTextField(10);
		this.add(codParafa, c);

		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel("Cod asigurat"), c);
		c.gridx++;
		codAsigurat = new JTextField(10);
		this.add(codAsigurat, c);

		c.gridx = 0;
		c.gridy++;
		// The upload button spans both columns. Width is reset to 1 below so OK and cancel sit
		// side by side.
		c.gridwidth = 2;
		ataseazaScan = new JButton("Incarca biletul");
		this.add(ataseazaScan, c);
		ataseazaScan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {

				String selectedFile = FileDialog
						.getLoadDialogLocation(
								null,
								"Selectati fisierul",
								"gif,png,jpg,tiff,tif,bmp,jpeg,pdf");
				// A null result from the file dialog leaves idFile unchanged.
				if (selectedFile != null) {
					idFile = ClinicaLogic.getInstance()
							.incarcaBiletTrimitere(selectedFile);
				}
			}
		});

		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		okButton = new JButton(LangRoAll.salveaza);
		this.add(okButton, c);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// Checks run in field order. The first failure shows an error, moves focus to that
				// field and returns, so save stays false and the dialog stays open.
				if (platitori.getSelectedItem() == null) {
					DialogUtils.errorDialog(parent, "Completati casa de sanatate",
							LangRoAll.nuPotContinua);
					platitori.requestFocus();
					return;
				} else {
					// The cast assumes every entry in the payer list is a ClientPersJuridica.
					ClientPersJuridica platitor = (ClientPersJuridica) platitori
							.getSelectedItem();
					/*
					 * verificare credit
					 */
					double credit = platitor.getCredit(), valueThisMonth = ClinicaLogic
							.getInstance().getCreditConsumatThisMonth(platitor);
					// The prompt appears only when usage is strictly above credit. With credit
					// 1000, usage 1200 asks for confirmation and declining returns without saving.
					// Usage of exactly 1000 passes with no prompt.
					if (valueThisMonth > credit) {
						if (!DialogUtils.confirmDialog(parent,
								"Credit depasit in luna in curs!! Continuam",
								"ATENTIE !!!")) {
							return;
						}
					}
				}
				if (pachete.getSelectedItem() == null) {
					DialogUtils.errorDialog(parent, "Completati tipul de pachet",
							LangRoAll.nuPotContinua);
					pachete.requestFocus();
					return;
				}
				if (!Validators.correctString(serie.getText())) {
					DialogUtils.errorDialog(parent, "Completati seria biletului",
							LangRoAll.nuPotContinua);
					serie.requestFocus();
					return;
				}
				// The number must pass the integer check, yet it is kept and returned as text by
				// getNumar.
				if (!Validators.correctInteger(numar.getText())) {
					DialogUtils.errorDialog(parent, "Completati numarul biletului",
							LangRoAll.nuPotContinua);
					numar.requestFocus();
					return;
				}
				if (!Validators.correctString(codDiagnostic.getText())) {
					DialogUtils.errorDialog(parent, "Completati codul de diagnostic",
							LangRoAll.nuPotContinua);
					codDiagnostic.requestFocus();
					return;
				}
				if (!Validators.correctString(denDiagnostic.getText())) {
					DialogUtils.errorDialog(parent, "Completati denumire diagnostic",
							LangRoAll.nuPotContinua);
					denDiagnostic.requestFocus();
					return;
				}
				if (!Validators.correctString(codParafa.getText())) {
					DialogUtils.errorDialog(parent, "Completati cod parafa",
							LangRoAll.nuPotContinua);
					codParafa.requestFocus();
					return;
				}
				if (!Validators.correctString(codAsigurat.getText())) {
					DialogUtils.errorDialog(parent, "Completati cod asigurat",
							LangRoAll.nuPotContinua);
					codAsigurat.requestFocus();
					return;
				}
				save = true;
				if (dialog != null)
					dialog.dispose();
			}
		});

		c.gridx++;
		cancelButton = new JButton(LangRoAll.renunta);
		this.add(cancelButton, c);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				save = false;
				if (dialog != null)
					dialog.dispose();
			}
		});

	}

	public boolean isSave() {
		return save;
	}

	/**
	 * Assumes a payer is selected, which OK guarantees. If called with no selection, the null item
	 * throws NullPointerException.
	 */
	public int getIdPlatitor() {
		Client platitor = (Client) platitori.getSelectedItem();
		return platitor.getId();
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
	 * Assumes a package is selected, as OK checks. It relies on the items supplied by
	 * getPacheteCAS being Product instances.
	 */
	public int getIdPachetCAS() {
		Product p = (Product) pachete.getSelectedItem();
		return p.getId();
	}

	/**
	 * Looks up the client and product by the stored ids and selects them. The combos show them as
	 * selected only if those objects equal entries in the lists. It does not touch idFile or the
	 * edit flag, so callers set those with setIdFile and setEdit.
	 */
	public void setBiletToEdit(BiletTrimitere bt) {
		int idPlatitor = bt.getIdPlatitor();
		Client c = ClientLogic.getInstance().getClientById(idPlatitor);
		platitori.setSelectedItem(c);
		int idPachet = bt.getIdPachet();
		Product p = NomeclaturaLogic.getInstance().getProductById(idPachet);
		pachete.setSelectedItem(p);
		serie.setText(bt.getSerie());
		numar.setText(bt.getNumar());
		codDiagnostic.setText(bt.getCodDiagnostic());
		denDiagnostic.setText(bt.getDenumireDiagnostic());
		codAsigurat.setText(bt.getCodAsigurat());
		codParafa.setText(bt.getCodParafa());
		idBiletTrimitere = bt.getId();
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
