/*
 * Month-and-year picker panel that implements DateSelectorInterface with a single read-only date
 * field shown in month-year format. The field starts at the current date. Day and period selection
 * are no-ops, and setting the start or the stop date writes the same field. getDates turns the
 * field's value into the last millisecond before the date one month later.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;

public class MonthYearDateSelector extends JPanel
    implements DateSelectorInterface {
    private JLabel label;
    private MDateEntryField dateField;

    public MonthYearDateSelector() {
        super();
        initLayout();
    }

    /**
     * Left empty, so the day/period switch of the interface has no effect on this selector.
     */
    @Override
    public void selectDay() {
    }

    @Override
    public void selectPeriod() {
    }

    @Override
    public void setStartDate(Date startDate) {
        // The start date goes into the same field as the stop date, so whichever setter is called
        // last decides the value shown.
        setStopDate(startDate);
    }

    @Override
    public void setStopDate(Date stopDate) {
        dateField.setValue(stopDate);

        DateUtils.getTimeFromDate(stopDate);
    }

    private JPanel createDatePanel() {
        JPanel datePanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;

        label = new JLabel("Data: ");
        datePanel.add(label, gbc);

        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The field cannot be typed into. The pull-down constraints built next get firstDay and
        // changerStyle values and are attached to the field.
        dateField = new MDateEntryField(Formatters.MONTH_YEAR_HUMAN_FORMAT);
        dateField.setValue(new Date());
        dateField.setEditable(false);

        MDefaultPullDownConstraints daySelectorConstraints = new MDefaultPullDownConstraints();
        daySelectorConstraints.firstDay = 2;
        daySelectorConstraints.changerStyle = 4;
        dateField.setConstraints(daySelectorConstraints);
        dateField.setToolTipText("Alege luna");

        datePanel.add(dateField, gbc);

        return datePanel;
    }

    private void initLayout() {
        JPanel datePanel = createDatePanel();

        setLayout(new GridBagLayout());

        GridBagConstraints lc = new GridBagConstraints();
        lc.gridx = 0;
        lc.gridy = 0;
        lc.weightx = 0;
        lc.weighty = 0;
        lc.gridheight = 1;
        lc.gridwidth = 1;
        lc.anchor = GridBagConstraints.WEST;
        lc.fill = GridBagConstraints.NONE;
        lc.insets = new Insets(5, 5, 5, 0);

        add(datePanel, lc);
    }

    /**
     * Returns the component itself, so callers working through the interface can add it to a
     * layout.
     */
    public JPanel getPanel() {
        return this;
    }

    /**
     * Returns an array of Dates describing the start and 
     * stop dates selected by the user.
     */
    public Date[] getDates() {
        Date stopDate = null;

        Date[] dates = new Date[2];

        try {
            Date firstDay = dateField.getValue();
            Date nextMonthFirstDay = DateUtils.advanceOneMonth(firstDay);
            // Taking one millisecond off the date one month ahead gives the last instant before
            // it. For example, a next-month date of 1 April 00:00:00.000 gives 31 March
            // 23:59:59.999.
            stopDate = DateUtils.addMillisToDate(nextMonthFirstDay, -1L); // last mille of the last day of the currently displayed month
            // Both slots get the same instant. On a ParseException both stay null, and the
            // two-element array is still returned.
            dates[0] = stopDate;
            dates[1] = stopDate;
        } catch (ParseException e) {
            Logger.logException(this, e);
        }

        return dates;
    }
}
