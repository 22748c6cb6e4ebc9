/*
 * Builds a titled form panel for an identity-card record: six label and field pairs stacked in a
 * two-column GridBagLayout, with text fields for series, number, CNP and issuer and two date-entry
 * fields for issue and expiry. Callers push values in through the setters as plain strings and
 * read them back through the getters. The two date getters parse the field text with the same
 * Formatters constant the fields display with, so both sides use one format. initFields blanks the
 * form, and focusAndSelectCNP sends the user back to the CNP field.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;

public class BuletinPanel extends JPanel {

	private JTextField seriaField;

	private JTextField numarField;

	private JTextField cnpField;

	private JTextField sectiaField;

	private MDateEntryField issueDateField;

	private MDateEntryField expiryDateField;

	public BuletinPanel() {
		super();

		initLayout();
	}

	/**
	 * Empties the text of all six fields, including the two date fields that the layout seeded
	 * with today's date.
	 */
	public void initFields() {
		seriaField.setText("");
		numarField.setText("");
		cnpField.setText("");
		issueDateField.setText("");
		expiryDateField.setText("");
		sectiaField.setText("");
	}

	private void initLayout() {
		setLayout(new GridBagLayout());

		// One constraints object is reused for every cell: each row bumps gridy and resets gridx
		// to 0 for the label, then steps gridx to 1 for the field, so rows appear in the order
		// they are added.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		// Two pixels above and below each cell, none at the sides.
		gbc.insets = new Insets(2, 0, 2, 0);
		gbc.gridy = 0;
		gbc.gridx = 0;

		this.add(new JLabel("Seria (*)"), gbc);
		gbc.gridx = gbc.gridx + 1;
		seriaField = new JTextField();
		this.add(seriaField, gbc);

		gbc.gridy = gbc.gridy + 1;
		gbc.gridx = 0;
		this.add(new JLabel("Numarul (*)"), gbc);
		gbc.gridx = gbc.gridx + 1;
		numarField = new JTextField();
		this.add(numarField, gbc);

		gbc.gridy = gbc.gridy + 1;
		gbc.gridx = 0;
		this.add(new JLabel("CNP"), gbc);
		gbc.gridx = gbc.gridx + 1;
		cnpField = new JTextField();
		this.add(cnpField, gbc);

		gbc.gridy = gbc.gridy + 1;
		gbc.gridx = 0;
		this.add(new JLabel("Data eliberarii (dd.MM.yy) "), gbc);
		gbc.gridx = gbc.gridx + 1;

		// Built with the same Formatters constant that getDataEliberarii parses with, so text
		// shown here can be read back by that getter.
		issueDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		issueDateField.setValue(new Date());
		issueDateField.setEditable(true);
		// The pull-down calendar starts its weeks on Monday; changerStyle 2 is handed to the
		// mseries library as is.
		MDefaultPullDownConstraints mdpdc = new MDefaultPullDownConstraints();
		mdpdc.firstDay = Calendar.MONDAY;
		mdpdc.changerStyle = 2;
		issueDateField.setConstraints(mdpdc);
		issueDateField.setToolTipText("Data eliberarii");
		// The field gets DateUtils.getStartOfCentury as its lower bound.
		issueDateField.setMinimum(DateUtils.getStartOfCentury());
		issueDateField.setShowTodayButton(true);

		this.add(issueDateField, gbc);

		gbc.gridy = gbc.gridy + 1;
		gbc.gridx = 0;
		this.add(new JLabel("Data expirarii (dd.MM.yy)"), gbc);
		gbc.gridx = gbc.gridx + 1;

		expiryDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		expiryDateField.setValue(new Date());
		expiryDateField.setEditable(true);
		// A fresh constraints object instead of the one already given to issueDateField, so the
		// two fields do not share it.
		mdpdc = new MDefaultPullDownConstraints();
		mdpdc.firstDay = Calendar.MONDAY;
		mdpdc.changerStyle = 2;
		expiryDateField.setConstraints(mdpdc);
		expiryDateField.setToolTipText("Data expirarii");
		expiryDateField.setMinimum(DateUtils.getStartOfCentury());
		expiryDateField.setShowTodayButton(true);

		this.add(expiryDateField, gbc);

		gbc.gridy = gbc.gridy + 1;
		gbc.gridx = 0;
		this.add(new JLabel("Eliberat de"), gbc);
		gbc.gridx = gbc.gridx + 1;
		sectiaField = new JTextField();
		this.add(sectiaField, gbc);

		setBorder(new TitledBorder("Buletin"));
	}

	public void setSeria(String seria) {
		seriaField.setText(seria);
	}

	public void setNumar(String numar) {
		numarField.setText(numar);
	}

	public void setCnp(String cnp) {
		cnpField.setText(cnp);
	}

	public void setSectia(String sectia) {
		sectiaField.setText(sectia);
	}

	/**
	 * Takes text rather than a Date, so the caller must supply it in the field's format for
	 * getDataEliberarii to parse it back.
	 */
	public void setDataEliberarii(String data) {
		issueDateField.setText(data);
	}

	public void setDataExpirarii(String data) {
		expiryDateField.setText(data);
	}

	public String getSeria() {
		return seriaField.getText();
	}

	public String getSectia() {
		return sectiaField.getText();
	}

	public String getNumar() {
		return numarField.getText();
	}

	public String getCnp() {
		return cnpField.getText();
	}

	/**
	 * Parses the visible text rather than asking the field for its value, using the format the
	 * field was built with.
	 */
	public Date getDataEliberarii() {
		return DateUtils.getDate(issueDateField.getText(), Formatters.SHORT_DATE_FORMAT_RO);
	}

	public Date getDataExpirarii() {
		return DateUtils.getDate(expiryDateField.getText(), Formatters.SHORT_DATE_FORMAT_RO);
	}

	/**
	 * Requests focus, then selects the whole CNP text so the next keystroke replaces it; text of
	 * length 0 or 1 is left unselected.
	 */
	public void focusAndSelectCNP() {
		cnpField.requestFocus();
		String cnp = cnpField.getText();
		if (cnp.length() > 1) {
			cnpField.setSelectionStart(0);
			cnpField.setSelectionEnd(cnp.length());
		}
	}
}
