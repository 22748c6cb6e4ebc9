/*
 * Offers a start and stop date pair, without time entry, and turns it into a whole-day period.
 * initLayout nests the panels: the start and stop rows plus a separator line sit in a wrapper
 * panel placed at the top left of this panel. getDates is the read path: it takes each field's
 * value, moves start to 00:00:00.000 and stop to 23:59:59.999 of their days, and returns both as a
 * two-element array. The setters only change the field values.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class PeriodOnlyNoTimeDateSelector extends JPanel implements DateSelectorInterface {
	private JLabel startLabel;
	private JLabel stopLabel;

	private MDateEntryField startDateField;
	private MDateEntryField stopDateField;

	public PeriodOnlyNoTimeDateSelector() {
		initLayout();
	}

	public void setStopDate( Date date ) {
		stopDateField.setValue( date );
	}

	public void setStartDate( Date date ) {
		startDateField.setValue( date );
	}

	private JPanel createStartStopPanel() {
		JPanel panel = new JPanel( new GridBagLayout() );

		GridBagConstraints c = new GridBagConstraints();
		// Labels get no extra width and no fill, while each date field takes weight 1 and fills
		// horizontally, so the constraints are switched back and forth before each add.
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets( 0, 0, 0, 0 );

		c.gridx = 0;
		c.gridy = 0;
		startLabel = new JLabel( "Start: " );
		panel.add( startLabel, c );
		c.weightx = 1.0d;
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		startDateField = new MDateEntryField( Formatters.SHORT_DATE_FORMAT_RO );
		startDateField.setValue( new java.util.Date() );
		startDateField.setEditable( true );
		MDefaultPullDownConstraints dtConstr = new MDefaultPullDownConstraints(); 
		dtConstr.firstDay = 2;
		dtConstr.changerStyle = 2;
		startDateField.setConstraints( dtConstr );
		startDateField.setToolTipText( "Alege data start" );
		startDateField.setMinimum( DateUtils.getStartOfCentury() );
		startDateField.setShowTodayButton(true);
		panel.add( startDateField, c );

		c.weightx = 0.0d;
		c.gridy++;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		stopLabel = new JLabel( "Stop: " );
		panel.add( stopLabel, c );
		c.weightx = 1.0d;
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		stopDateField = new MDateEntryField( Formatters.SHORT_DATE_FORMAT_RO );
		stopDateField.setValue( new java.util.Date() );
		stopDateField.setEditable( true );
		MDefaultPullDownConstraints dtConstr2 = new MDefaultPullDownConstraints(); 
		dtConstr2.firstDay = 2;
		dtConstr2.changerStyle = 2;
		stopDateField.setConstraints( dtConstr2 );
		stopDateField.setToolTipText( "Alege data stop" );
		stopDateField.setMinimum( DateUtils.getStartOfCentury());
		stopDateField.setShowTodayButton( true );
		
		panel.add( stopDateField, c );
		
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		// Spans both columns beneath the two rows as a separator line.
		panel.add( new JLabel( "____________________________________" ), c );
		return panel;
	}

	private JPanel createWrapperPanel() {
		JPanel leftPanel = createStartStopPanel();

		JPanel panel = new JPanel( new GridBagLayout() );

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets( 0, 0, 0, 0 );

		c.gridx = 0;
		c.gridy = 0;
		// With a single child, the empty column 0 and row 0 take no space, so placing it at (1, 1)
		// has no visible offset.
		c.gridy++;
		c.gridx = 1;
		c.gridwidth = 2;
		panel.add( leftPanel, c );
		return panel;
	}

	private void initLayout() {
		JPanel wrapper = createWrapperPanel();

		this.setLayout( new GridBagLayout() );

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets( 5, 5, 5, 0 );
		add( wrapper, c );
	}

	public void selectPeriod() {
	}

	public void selectDay() {
	}

	public JPanel getPanel() {
		return this;
	}

	/**
	 * Both entries are assigned only at the end of the try block, so a ParseException from either
	 * date leaves the whole array null, logged but not shown to the user.
	 */
	public Date[] getDates() {
		Date[] data = new Date[2];
		try {
			Date startDate = DateUtils.getStartOfDay( startDateField.getValue() );

			Date startTime = null;
			// Fixed start time, split by the tokenizer below into hour 0 and minute 0.
			String hourText = "00:00";

			int hour = 0;
			int minutes = 0;

			try {
				StringTokenizer tkz = new StringTokenizer( hourText, ":" );
				hour = Integer.parseInt( tkz.nextToken() );
				minutes = Integer.parseInt( tkz.nextToken() );
			} catch ( NumberFormatException | NoSuchElementException nfe ) {
				DialogUtils.errorDialog( this, "Timp incorect : " + hourText, "Utilizez 00:00" );
				hour = 0;
				minutes = 0;
			}

			int second = 0;

			// The start of the start day plus 0 h, 0 min, 0 s and 0 ms, i.e. the very beginning of
			// that day.
			startTime = DateUtils.setTimeToDate( startDate, hour, minutes, second, 0 );

			Date stopDate = DateUtils.getStartOfDay( stopDateField.getValue() );
			Date stopTime = null;
			// Fixed end time, split into hour 23 and minute 59; with second 59 and 999 ms below,
			// the stop is the last millisecond of the stop day.
			hourText = "23:59";
			hour = 0;
			minutes = 0;

			try {
				StringTokenizer tkz = new StringTokenizer( hourText, ":" );
				hour = Integer.parseInt( tkz.nextToken() );
				minutes = Integer.parseInt( tkz.nextToken() );
			} catch ( NumberFormatException | NoSuchElementException nfe ) {
				DialogUtils.errorDialog( this, "Timp incorect : " + hourText, "Utilizez 00:00" );
				hour = 0;
				minutes = 0;
			}

			second = 59;
			int ms = 999;

			// Example: a stop field showing the 5th gives the 5th at 23:59:59.999, so a period
			// from the 5th to the 5th covers that whole day.
			stopTime = DateUtils.setTimeToDate( stopDate, hour, minutes, second, ms );

			data[0] = startTime;
			data[1] = stopTime;
		} catch ( ParseException e ) {
			Logger.logException( this , e );
		}
		return data;
	}
}
