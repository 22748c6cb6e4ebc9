/*
 * A titled form panel that collects a person's name, contact details, company, birth date, birth
 * place, citizenship and nationality in a two column grid of labels and inputs. The constructor
 * builds every input first and only then resets them through initFields, which writes into those
 * inputs. The label provider supplies several row labels while the layout is built, and the
 * citizenship and nationality defaults on every reset. The getters and setters pass text straight
 * to and from the inputs, and the birth date getter falls back to the current date when the entry
 * cannot be parsed.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;

public class NamePanel extends JPanel {

	private JTextField nameField;
	private JTextField firstNameField;
	private JTextField telFixField;
	private JTextField faxField;
	private JTextField telMobilField;
	private JTextField emailField;
	private JTextField webField;
	private JTextField birthPlaceField;
	private JTextField citizenshipField;
	private JTextField nationalityField;
	private JComboBox legalPersonCombo;
	private MDateEntryField birthDateField;

	/**
	 * Read during layout and on each initFields call, so it must stay set for the panel's
	 * lifetime.
	 */
	private PersFizicaLabelProvider labelProvider;

	public NamePanel(PersFizicaLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		// Must run before initFields, which writes into the fields created here; reversing the
		// order would throw a NullPointerException.
		initLayout();
		initFields();
	}

	/**
	 * Resets every field; the two defaults come from the label provider, and the birth date goes
	 * back to today.
	 */
	public void initFields() {
		setNume("");
		setPrenume("");
		setTelFix("");
		setFax("");
		setTelMobil("");
		setEmail("");
		setWeb("");
		// Needs a label provider that is not null, as the constructor asks for it before any field
		// is used.
		setCetatenie(labelProvider.getCetatenieDefault());
		setNationalitate(labelProvider.getNationalitateDefault());
		setLoculNasterii("");
		// The current date and time, the same value the layout already put in the field.
		setDataNasterii(new Date());

		// The combo starts empty, so index 0 is set only once a caller has filled it.
		if (legalPersonCombo.getItemCount() > 0) {
			legalPersonCombo.setSelectedIndex(0);
		}
	}

	private void initLayout() {
		setLayout(new GridBagLayout());

		// One constraints object serves every row; GridBagLayout copies the constraints on add, so
		// changing c afterwards does not move components already added.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		// Fields stretch in width only.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0D;
		// With weighty set on every cell, extra vertical space is shared among all rows instead of
		// gathering at the bottom.
		c.weighty = 1.0D;
		c.gridheight = 1;
		c.gridwidth = 1;
		// Two pixels above and below each row, none at the sides.
		c.insets = new Insets(2, 0, 2, 0);

		// Each row puts its label at gridx 0 and its input at gridx 1, then raises gridy by one,
		// giving twelve rows from 0 to 11.
		c.gridy = 0;
		c.gridx = 0;
		add(new JLabel("Nume (*)"), c);
		c.gridx = 1;
		nameField = new JTextField("");
		add(nameField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Prenume (*)"), c);
		c.gridx = 1;
		firstNameField = new JTextField("");
		add(firstNameField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(labelProvider.getTelFixName()), c);
		c.gridx = 1;
		telFixField = new JTextField("");
		add(telFixField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(labelProvider.getFaxName()), c);
		c.gridx = 1;
		faxField = new JTextField("");
		add(faxField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(labelProvider.getTelefonMobilName()), c);
		c.gridx = 1;
		telMobilField = new JTextField("");
		add(telMobilField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(labelProvider.getEmailName()), c);
		c.gridx = 1;
		emailField = new JTextField("");
		add(emailField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(labelProvider.getPaginaWebName()), c);
		c.gridx = 1;
		webField = new JTextField("");
		add(webField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(labelProvider.getCompanieName()), c);
		c.gridx = 1;
		legalPersonCombo = new JComboBox();
		add(legalPersonCombo, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Data nasterii (dd-MM-yyyy)"), c);
		// After gridx = 0 this moves to column 1, the same as the other rows.
		c.gridx++;

		birthDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		// Starts at today; initFields sets the same again right after the layout is built.
		birthDateField.setValue(new java.util.Date());
		birthDateField.setEditable(true);
		MDefaultPullDownConstraints inEntDtConstr = new MDefaultPullDownConstraints();
		// Same calendar settings as the other date fields in this package.
		inEntDtConstr.firstDay = 2;
		inEntDtConstr.changerStyle = 2;
		birthDateField.setConstraints(inEntDtConstr);
		birthDateField.setToolTipText("Data nasterii");
		birthDateField.setShowTodayButton(true);
		add(birthDateField, c);
		// This row raises gridy after adding its input, whereas the others do it first; the birth
		// place row still lands on the next row.
		c.gridy++;
		// birthPlace
		c.gridx = 0;
		add(new JLabel("Locul nasterii"), c);
		c.gridx = 1;
		birthPlaceField = new JTextField();
		add(birthPlaceField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Cetatenie"), c);
		c.gridx = 1;
		citizenshipField = new JTextField();
		add(citizenshipField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Nationalitate"), c);
		c.gridx = 1;
		nationalityField = new JTextField();
		add(nationalityField, c);

		setBorder(new TitledBorder("Nume"));
	}

	/**
	 * An unparsable date is logged and today is returned, so callers never get an exception here.
	 */
	public Date getDataNasterii() {
		try {
			// getValue can throw ParseException when the typed text does not match the field's
			// date format.
			return birthDateField.getValue();
		} catch (ParseException e) {
			Logger.logException(this, e);
		}
		// The fallback is the current time, so callers cannot tell it apart from a date actually
		// entered as today.
		return new Date();
	}

	public void setDataNasterii(Date date) {
		birthDateField.setValue(date);
	}

	public String getLoculNasterii() {
		return birthPlaceField.getText();
	}

	public void setLoculNasterii(String text) {
		birthPlaceField.setText(text);
	}

	public String getNationalitate() {
		return nationalityField.getText();
	}

	public void setNationalitate(String text) {
		nationalityField.setText(text);
	}

	public String getCetatenie() {
		return citizenshipField.getText();
	}

	public void setCetatenie(String text) {
		citizenshipField.setText(text);
	}

	public String getNume() {
		return nameField.getText();
	}

	public String getPrenume() {
		return firstNameField.getText();
	}

	public void setNume(String text) {
		nameField.setText(text);
	}

	public void setPrenume(String text) {
		firstNameField.setText(text);
	}

	/**
	 * Callers fill this combo; initFields selects its first item if there is one.
	 */
	public JComboBox getPersJuridiceCombo() {
		// Returns the live combo, so items added or selected by callers show in the panel at once.
		return legalPersonCombo;
	}

	/**
	 * Despite the name, this and the other ...Field getters return the text, not the field.
	 */
	public String getTelFixField() {
		return telFixField.getText();
	}

	public void setTelFix(String text) {
		this.telFixField.setText(text);
	}

	public String getFaxField() {
		return faxField.getText();
	}

	public void setFax(String text) {
		this.faxField.setText(text);
	}

	public String getTelMobilField() {
		return telMobilField.getText();
	}

	public void setTelMobil(String text) {
		this.telMobilField.setText(text);
	}

	public String getEmailField() {
		return emailField.getText();
	}

	public void setEmail(String text) {
		this.emailField.setText(text);
	}

	public String getWebField() {
		return webField.getText();
	}

	public void setWeb(String text) {
		this.webField.setText(text);
	}
}
