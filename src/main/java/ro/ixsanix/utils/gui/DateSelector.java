/*
 * Lets the user pick either a single day or a period with start and stop date and time, switched
 * by two radio buttons in one ButtonGroup. Each radio's listener enables its own inputs and
 * disables the other's, and initLayout clicks the day radio so the panel starts in day mode.
 * getDates turns the active inputs into a two-element array: in day mode the start and end of the
 * chosen day; in period mode the start date at the typed time and the stop date at the last
 * millisecond of the typed minute. Both builders run inside initLayout, which needs the radios
 * created before it groups them.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class DateSelector extends JPanel implements DateSelectorInterface {

    private JLabel dayLabel;

    private JLabel periodLabel;

    private JLabel startLabel;

    private JLabel stopLabel;

    private JLabel startTimeLabel;

    private JLabel stopTimeLabel;

    private JRadioButton dayRadio;

    private JRadioButton periodRadio = null;

    private MDateEntryField startDateField;

    private MDateEntryField stopDateField;

    private MDateEntryField dayDateField;

    /**
     * Both time fields hold hour:minute text that getDates splits on the colon.
     */
    private JTextField startTimeField;
    private JTextField stopTimeField;


    public DateSelector() {
        super();

        initLayout();
    }

    /**
     * Sets the stop date and writes the time part of stop, as DateUtils.getTimeFromDate formats
     * it, into the stop time field.
     */
    public void setStopDate(Date stop) {
        stopDateField.setValue(stop);
        String stopTime = DateUtils.getTimeFromDate(stop);
        stopTimeField.setText(stopTime);
    }

    public void setStartDate(Date start) {
        startDateField.setValue(start);
        String startTime = DateUtils.getTimeFromDate(start);
        startTimeField.setText(startTime);
    }

    /**
     * Builds two rows of label, date field, time label and five-column time field; only the date
     * fields get weightx 1 and horizontal fill, so extra width goes to them. The defaults cover a
     * whole day, today 00:00 to today 23:59.
     */
    private JPanel buildDatePanel() {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        startLabel = new JLabel("Start: ");
        ret.add(startLabel, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        startDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        startDateField.setValue(new Date());
        startDateField.setEditable(true);
        MDefaultPullDownConstraints mdpdc = new MDefaultPullDownConstraints();
        mdpdc.firstDay = Calendar.MONDAY;
        mdpdc.changerStyle = 2;
        startDateField.setConstraints(mdpdc);
        startDateField.setToolTipText("Alege data start");
        startDateField.setMinimum(DateUtils.getStartOfCentury());
        startDateField.setShowTodayButton(true);
        ret.add(startDateField, gbc);

        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        startTimeLabel = new JLabel("Ora: ");
        ret.add(startTimeLabel, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        startTimeField = new JTextField(5);
        startTimeField.setText("00:00");
        ret.add(startTimeField, gbc);

        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        stopLabel = new JLabel("Stop: ");
        ret.add(stopLabel, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        stopDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        stopDateField.setValue(new Date());
        stopDateField.setEditable(true);
        mdpdc = new MDefaultPullDownConstraints();
        mdpdc.firstDay = Calendar.MONDAY;
        mdpdc.changerStyle = 2;
        stopDateField.setConstraints(mdpdc);
        stopDateField.setToolTipText("Alege data stop");
        stopDateField.setMinimum(DateUtils.getStartOfCentury());
        stopDateField.setShowTodayButton(true);
        ret.add(stopDateField, gbc);

        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        stopTimeLabel = new JLabel("Ora: ");
        ret.add(stopTimeLabel, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        stopTimeField = new JTextField(5);
        stopTimeField.setText("23:59");
        ret.add(stopTimeField, gbc);

        return ret;
    }

    /**
     * buildDatePanel runs first, so the start and stop fields exist before either radio listener
     * can touch them.
     */
    private JPanel buildOptionsPanel() {
        JPanel dpanel = buildDatePanel();

        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        dayRadio = new JRadioButton();
        // Day mode enables only dayDateField and disables all eight period components.
        dayRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setDayEnabled(true);
                setPeriodEnabled(false);
            }
        });
        ret.add(dayRadio, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        dayLabel = new JLabel("Zi");
        ret.add(dayLabel, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        dayDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        dayDateField.setValue(new Date());
        dayDateField.setEditable(true);
        MDefaultPullDownConstraints mdpdc = new MDefaultPullDownConstraints();
        mdpdc.firstDay = Calendar.MONDAY;
        mdpdc.changerStyle = 2;
        dayDateField.setConstraints(mdpdc);
        dayDateField.setToolTipText("Alege data start");
        dayDateField.setMinimum(DateUtils.getStartOfCentury());
        dayDateField.setShowTodayButton(true);
        ret.add(dayDateField, gbc);

        gbc.gridx = 0;
        gbc.gridy = gbc.gridy + 1;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        periodRadio = new JRadioButton();
        periodRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setPeriodEnabled(true);
                setDayEnabled(false);
            }
        });
        ret.add(periodRadio, gbc);
        gbc.gridx = gbc.gridx + 1;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        periodLabel = new JLabel("Perioada");
        ret.add(periodLabel, gbc);
        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;
        // gridwidth 3 lets the period panel span the radio, label and day-field columns; it stays
        // 3 for the separator label below.
        gbc.gridwidth = 3;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ret.add(dpanel, gbc);
        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;
        ret.add(new JLabel("___________________________________"), gbc);

        return ret;
    }

    /**
     * The options panel is built before the ButtonGroup, because the radios only exist once
     * buildOptionsPanel has run.
     */
    private void initLayout() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        add(buildOptionsPanel(), gbc);

        ButtonGroup bg = new ButtonGroup();
        bg.add(dayRadio);
        bg.add(periodRadio);
        // doClick fires the action listener, not just the selection, so the day field starts
        // enabled and the period inputs start disabled.
        dayRadio.doClick();
    }

    private void setDayEnabled(boolean enabled) {
        dayDateField.setEnabled(enabled);
    }

    private void setPeriodEnabled(boolean enabled) {
        startLabel.setEnabled(enabled);
        startDateField.setEnabled(enabled);
        startTimeLabel.setEnabled(enabled);
        startTimeField.setEnabled(enabled);
        stopLabel.setEnabled(enabled);
        stopDateField.setEnabled(enabled);
        stopTimeLabel.setEnabled(enabled);
        stopTimeField.setEnabled(enabled);
    }

    public boolean isDaySelected() {
        return dayRadio.isSelected();
    }

    public boolean isPeriodSelected() {
        return periodRadio.isSelected();
    }

    public void selectPeriod() {
        periodRadio.doClick();
    }

    public void selectDay() {
        dayRadio.doClick();
    }

    /**
     * Returns the panel itself for callers that only know DateSelectorInterface.
     */
    public JPanel getPanel() {
        return this;
    }

    /**
     * Both elements stay null if a date field cannot be parsed, since the ParseException is only
     * logged. Example in period mode: start time 08:30 and stop time 17:45 give the start day at
     * 08:30:00.000 and the stop day at 17:45:59.999.
     */
    public Date[] getDates() {
        Date[] ret = new Date[2];
        try {
            Date start = null;
            Date stop = null;
            if (isDaySelected()) {
                start = dayDateField.getValue();
            } else {
                start = startDateField.getValue();
            }
            // Start is floored to midnight in both modes; in day mode that is its final value.
            start = DateUtils.getStartOfDay(start);

            if (isDaySelected() == false) {
                String time = startTimeField.getText();
                int hour = 0;
                int min = 0;
                try {
                    // Text like 8:30 yields hour 8 and minute 30, and tokens after the second are
                    // ignored; there is no range check, so 25:70 is passed on as is. Text with no
                    // colon runs out of tokens and throws NoSuchElementException, and non-digits
                    // throw NumberFormatException; both fall back to 00:00 after an error dialog.
                    StringTokenizer st = new StringTokenizer(time, ":");
                    hour = Integer.parseInt(st.nextToken());
                    min = Integer.parseInt(st.nextToken());
                } catch (NumberFormatException nfe) {
                    hour = 0;
                    min = 0;
                    DialogUtils.errorDialog(this, "Timp incorect : " + time, "Utilizez 00:00");
                } catch (NoSuchElementException nsee) {
                    hour = 0;
                    min = 0;
                    DialogUtils.errorDialog(this, "Timp incorect : " + time, "Utilizez 00:00");
                }
                start = DateUtils.setTimeToDate(start, hour, min, 0, 0);
            }

            if (isDaySelected())
                stop = DateUtils.getEndOfDay(start);
            else {
                stop = stopDateField.getValue();
                stop = DateUtils.getStartOfDay(stop);
                String time = stopTimeField.getText();
                int hour = 0;
                int min = 0;
                try {
                    StringTokenizer st = new StringTokenizer(time, ":");
                    hour = Integer.parseInt(st.nextToken());
                    min = Integer.parseInt(st.nextToken());
                } catch (NumberFormatException nfe) {
                    hour = 0;
                    min = 0;
                    DialogUtils.errorDialog(this, "Timp incorect : " + time, "Utilizez 00:00");
                } catch (NoSuchElementException nsee) {
                    hour = 0;
                    min = 0;
                    DialogUtils.errorDialog(this, "Timp incorect : " + time, "Utilizez 00:00");
                }
                // Seconds 59 and milliseconds 999 make the stop cover the whole typed minute; a
                // bad stop time falls back to 00:00 and so becomes 00:00:59.999 on the stop day.
                stop = DateUtils.setTimeToDate(stop, hour, min, 59, 999);
            }

            ret[0] = start;
            ret[1] = stop;
        } catch (ParseException pe) {
            Logger.logException(this, pe);
        }
        return ret;
    }
}
