/*
 * Swing panel for picking one date and, optionally, an hour:minute time, which reports that single
 * moment as both ends of an interval through DateSelectorInterface. Both constructors call
 * initLayout, which calls buildDatePanel to create the labels and the date and time fields.
 * setStartDate and setStopDate write into those same two fields. getDates reads them back, splits
 * the time text and combines the hour and minute with the date through DateUtils.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Interval perioada / data
 */
public class SimpleDateSelector extends JPanel implements DateSelectorInterface {

	private JLabel dateLabel;

	private JLabel timeLabel;

	private MDateEntryField dateField;

	private JTextField timeField;

	/**
	 * Constructor
	 */
	public SimpleDateSelector() {
		// Default is true, so the time label and field are shown.
		initLayout(true);
	}

	/**
	 * 
	 * @param isDate true - daca vrem sa selectam si ora
	 */
	public SimpleDateSelector(boolean isDate) {
		initLayout(isDate);
	}

	public void selectDay() {
	}

	public void selectPeriod() {
		// ignored
	}

	public void setStartDate(final Date date) {
		// Only one date is held, so the start and stop dates are the same value.
		setStopDate(date);
	}

	public void setStopDate(final Date date) {
		dateField.setValue(date);
		final String timeString = DateUtils.getTimeFromDate(date);
		timeField.setText(timeString);
	}

	private JPanel buildDatePanel(final boolean isDate) {
		// data

		final JPanel dateGroup = new JPanel(new GridBagLayout());

		final GridBagConstraints dgb = new GridBagConstraints();

		dgb.weightx = 0;
		dgb.weighty = 0;
		dgb.gridheight = 1;
		dgb.gridwidth = 1;
		dgb.anchor = GridBagConstraints.WEST;
		dgb.fill = GridBagConstraints.NONE;
		dgb.insets = new Insets(0, 0, 0, 0);

		dgb.gridx = 0;
		dgb.gridy = 0;

		dateLabel = new JLabel("Data: ");
		dateGroup.add(dateLabel, dgb);

		dgb.weightx = 1;
		dgb.gridx++;
		dgb.fill = GridBagConstraints.HORIZONTAL;

		// The hidden case still needs this field, because the setters write to it.
		dateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		dateField.setValue(new Date());
		dateField.setEditable(true);

		final MDefaultPullDownConstraints cdateConstraints = new MDefaultPullDownConstraints();
		cdateConstraints.firstDay = Calendar.MONDAY;
		cdateConstraints.changerStyle = 2;

		dateField.setConstraints(cdateConstraints);
		dateField.setToolTipText("Alege data");

		dateField.setMinimum(DateUtils.getStartOfCentury());

		dateField.setShowTodayButton(true);

		dateGroup.add(dateField, dgb);

		dgb.weightx = 0;
		timeLabel = new JLabel("Ora: ");
		// Created even when isDate is false, so setStopDate and getDates can always use timeField;
		// when hidden it keeps "00:00" unless setStopDate writes into it.
		timeField = new JTextField(5);
		timeField.setText("00:00");

		if (isDate) {
			dgb.gridx++;
			dateGroup.add(timeLabel, dgb);

			dgb.gridx++;
			dateGroup.add(timeField, dgb);
		}

		dgb.gridy++;
		dgb.gridx = 0;
		// Spans the four columns of the first row: the date label, the date field, the time label
		// and the time field.
		dgb.gridwidth = 4;
		dateGroup.add(new JLabel("____________________________________"), dgb);

		return dateGroup;
	}

	private void initLayout(final boolean isDate) {
		final JPanel datePanel = buildDatePanel(isDate);

		this.setLayout(new GridBagLayout());
		final GridBagConstraints c0 = new GridBagConstraints();

		c0.gridx = 0;
		c0.gridy = 0;
		c0.weightx = 0;
		c0.weighty = 0;
		c0.gridheight = 1;
		c0.gridwidth = 1;
		c0.anchor = GridBagConstraints.WEST;
		c0.fill = GridBagConstraints.NONE;
		c0.insets = new Insets(5, 5, 5, 0);

		this.add(datePanel, c0);
	}

	/**
	 * Implementare interface
	 */
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Both entries hold the same Date. If dateField.getValue throws ParseException, the exception
	 * is logged and both entries stay null.
	 */
	public Date[] getDates() {
		final Date[] dd = new Date[2];
		try {
			final Date date = dateField.getValue();
			final String timeS = timeField.getText();
			int hour = 0;
			int minute = 0;
			try {
				// "08:30" gives hour 8 and minute 30, and tokens after the second are ignored. "8"
				// throws NoSuchElementException and "ab:cd" throws NumberFormatException; each
				// shows an error dialog and falls back to 0:00. Values such as "25:99" are not
				// range-checked here.
				final StringTokenizer st = new StringTokenizer(timeS, ":");
				hour = Integer.parseInt(st.nextToken());
				minute = Integer.parseInt(st.nextToken());
			} catch (final NumberFormatException nfe) {
				DialogUtils.errorDialog(this, "Timp incorect : " + timeS, "Utilizez 00:00");
				hour = 0;
				minute = 0;
			} catch (final NoSuchElementException nfe) {
				DialogUtils.errorDialog(this, "Timp incorect : " + timeS, "Utilizez 00:00");
				hour = 0;
				minute = 0;
			};
			final Date d = DateUtils.setTimeToDate(date, hour, minute, 0, 0);
			dd[0] = d;
			dd[1] = d;
		} catch (final ParseException e) {
			Logger.logException(this, e);
		};
		return dd;
	}

}
