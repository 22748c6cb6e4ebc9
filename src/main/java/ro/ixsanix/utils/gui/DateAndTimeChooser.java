/*
 * Pairs a date-entry field, seeded with today, with a time text field preset to 00:00, and
 * getDateAndTime joins the two into one Date through DateUtils.setTimeToDate2. When withTime is
 * false the time field is still built but never added to the panel, so the user cannot edit it and
 * it is passed on with its 00:00 text.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DateAndTimeChooser extends JPanel {

	private MDateEntryField dateField;

	private JTextField timeField;

	/**
	 * Shows the time field.
	 */
	public DateAndTimeChooser(String toolTipText) {
		this(toolTipText, true);
	}

	public DateAndTimeChooser(String toolTipText, boolean withTime) {
		super();
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		dateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		dateField.setValue(new Date());
		dateField.setEditable(true);
		MDefaultPullDownConstraints mdpdc = new MDefaultPullDownConstraints();
		mdpdc.firstDay = Calendar.MONDAY;
		mdpdc.changerStyle = 2;
		dateField.setConstraints(mdpdc);
		dateField.setToolTipText(toolTipText);
		dateField.setMinimum(DateUtils.getStartOfCentury());
		dateField.setShowTodayButton(true);

		gbc.gridx = 0;
		gbc.gridy = 0;
		add(dateField, gbc);

		timeField = new JTextField();
		timeField.setText("00:00");

		if (withTime) {
			gbc.gridx = gbc.gridx + 1;
			add(timeField, gbc);
		}
	}

	public Date getDateAndTime() {
		try {
			// getValue throws ParseException when the date text cannot be read; that case shows an
			// error dialog over GuiUtils.currentFrame and returns null, so callers must check for
			// null.
			Date date = dateField.getValue();

			return DateUtils.setTimeToDate2(date, timeField);

		} catch (ParseException e) {
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Va rugam completati corect data", LangRoAll.nuPotContinua);
			return null;
		}
	}

	public void today() {
		dateField.setValue(new Date());
	}

	/**
	 * Timestamp is a Date subclass, so it goes straight to the date field; the time field is not
	 * updated from it.
	 */
	public void setDate(Timestamp ts) {
		dateField.setValue(ts);
	}
}
