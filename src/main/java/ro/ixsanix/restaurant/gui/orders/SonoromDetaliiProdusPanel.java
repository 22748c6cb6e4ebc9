/*
 * Form for entering or editing the payer, decision, series and two prices of a product, meant to
 * sit inside a JDialog passed in through setDialog. The caller may load an existing bean with
 * setDetaliiToEdit, shows the dialog, then reads isSave and getBean once it closes. Save checks
 * the fields from top to bottom and stops at the first bad one. Only when every check passes does
 * it copy the values into the bean and set save.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SonoromDetaliiProdusPanel extends JPanel {

	// case de sanatate
	private JComboBox caseSanatate;

	// decizie
	private JTextField decizieField;
	
	// serie
	private JTextField serieField;
	
	// pret decontat
	private JTextField pretDecontatField;

	// pret aditional
	private JTextField pretAditionalField;

	private JButton okButton;
	private JButton cancelButton;
	private JDialog dialog;

	/**
	 * Stays false until a save passes every check. A failed check leaves it unchanged and the
	 * dialog open, and cancel resets it to false.
	 */
	private boolean save;

	/**
	 * Without a dialog, both buttons still update bean and save, but nothing closes.
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Owned by the panel until setDetaliiToEdit swaps in the caller's bean; after that, save
	 * writes straight into that object.
	 */
	private SonoromDetaliiBean bean;

	/**
	 * constructor
	 */
	public SonoromDetaliiProdusPanel() {
		// Each row puts a label in column 0 and its input in column 1, and gridy advances by one
		// per row. Five input rows place the buttons on row 5, with OK in column 0 and cancel in
		// column 1.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		final Component parent = this;
		// casa de sanatate
		c.gridy = 0;
		c.gridx = 0;
		add(new JLabel("CAS"), c);
		c.gridx++;
		// The list items are loaded once, here. The save handler later casts the selection to
		// Client, so the items must be Client objects.
		caseSanatate = new JComboBox(
				ClinicaLogic.getInstance().getCaseSanatate());
		add(caseSanatate, c);
		// decizie
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Decizie"), c);
		c.gridx++;
		decizieField = new JTextField(10);
		add(decizieField, c);
		// serie
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Serie"), c);
		c.gridx++;
		serieField = new JTextField(10);
		add(serieField, c);
		// pret decontat
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Pret decontat"), c);
		c.gridx++;
		pretDecontatField = new JTextField(10);
		add(pretDecontatField, c);
		// pret aditional
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Pret aditional"), c);
		c.gridx++;
		pretAditionalField = new JTextField(10);
		add(pretAditionalField, c);
		// buttons
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		okButton = new JButton(LangRoAll.salveaza);
		add(okButton, c);
		okButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				if ((caseSanatate.getSelectedItem()) == null) {
					DialogUtils.errorDialog(parent, "Completati casa de sanatate",
							LangRoAll.nuPotContinua);
					caseSanatate.requestFocus();
					return;
				}
				if (!Validators.correctString(decizieField.getText())) {
					DialogUtils.errorDialog(parent, "Completati decizia",
							LangRoAll.nuPotContinua);
					decizieField.requestFocus();
					return;
				}
				if (!Validators.correctString(serieField.getText())) {
					DialogUtils.errorDialog(parent, "Completati seria",
							LangRoAll.nuPotContinua);
					serieField.requestFocus();
					return;
				}
				// Invalid prices are also cleared, unlike the text fields, so the user retypes
				// them from empty. For example, if only pret aditional fails, the decision, series
				// and pret decontat stay as typed and the bean is untouched.
				if (!Validators.correctDouble(pretDecontatField.getText())) {
					DialogUtils.errorDialog(parent, "Completati pret decontat",
							LangRoAll.nuPotContinua);
					pretDecontatField.setText("");
					pretDecontatField.requestFocus();
					return;
				}
				if (!Validators.correctDouble(pretAditionalField.getText())) {
					DialogUtils.errorDialog(parent, "Completati pret aditional",
							LangRoAll.nuPotContinua);
					pretAditionalField.setText("");
					pretAditionalField.requestFocus();
					return;
				}
				// Reached only after all five checks pass, so a failed save never leaves the bean
				// half-updated.
				bean.setDecizie(decizieField.getText());
				bean.setPretAditional(Utils.parseDouble(pretAditionalField
						.getText()));
				bean.setPretDecontat(Utils
						.parseDouble(pretDecontatField.getText()));
				// Stores only the id of the chosen Client, not the object itself.
				bean.setIdPlatitor(((Client) caseSanatate
						.getSelectedItem()).getId());
				bean.setSerie(serieField.getText());
				save = true;
				if (dialog != null) {
					dialog.dispose();
				}
				return;
			}
		});
		c.gridx++;
		cancelButton = new JButton(LangRoAll.renunta);
		add(cancelButton, c);
		cancelButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				save = false;
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});

		// Created after the listeners, which read this field only when clicked, so they use this
		// bean or a later one set through setDetaliiToEdit.
		bean = new SonoromDetaliiBean();
	}

	/**
	 * @return the bean
	 */
	public SonoromDetaliiBean getBean() {
		return bean;
	}

	/**
	 * @return the save
	 */
	public boolean isSave() {
		return save;
	}

	/**
	 * @param bt
	 *            the bean to edit
	 */
	public void setDetaliiToEdit(SonoromDetaliiBean bt) {
		// Replaces the panel's bean with bt, so a later save changes bt itself and getBean returns
		// it.
		this.bean = bt;
		// id platitor
		int idPlatitor = bt.getIdPlatitor();
		Client c = ClientLogic.getInstance().getClientById(idPlatitor);
		// Whether the combo shows this Client depends on it matching an entry of the list loaded
		// in the constructor.
		caseSanatate.setSelectedItem(c);
		// decizia
		decizieField.setText(bt.getDecizie());
		// serie
		serieField.setText(bt.getSerie());
		// pret decontat
		pretDecontatField.setText(Utils.getString2Decimals(bt.getPretDecontat()));
		// pret aditional
		pretAditionalField.setText(Utils.getString2Decimals(bt
				.getPretAditional()));
	}
}
