package ro.ixsanix.utils.gui;

import java.util.Date;

import javax.swing.JPanel;

/**
 * Alegerea unei zile sau a unei perioade pentru un raport.
 */
public interface DateSelectorInterface {

	public void selectDay();

	public void selectPeriod();

	public void setStartDate(Date startDate);

	public void setStopDate(Date stopDate);

	public JPanel getPanel();

	/**
	 * {start, stop} pentru perioada aleasa.
	 */
	public Date[] getDates();
}
