/*
 * Activity report panel with a single text column, built on AbstractReportPanel. The user picks a
 * section and an optional operator, while the time interval is always the most recent shift.
 * buildCriteria builds the query filter and at the same time fills printCriteria with
 * human-readable values. getResult passes that filter to RestLogic. The combo boxes are created by
 * buildCustomParamsPanel and filled by doStuff, so that method must have run first.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportOperatiuni extends AbstractReportPanel
{
	public static final String[] columns = {"Activitate"};

	private JLabel _categoryLabel;
	private JComboBox _categoryComboBox;
	private JComboBox waiters;
	
	/**
	 * This table lives as long as the panel and is changed in place on each build. Keys that are
	 * not overwritten stay in it unless they are removed explicitly.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * The start and stop arguments are ignored. The interval comes from the last shift that
	 * RestLogic returns.
	 */
	public Hashtable buildCriteria(Date start, Date stop)
	{
		Hashtable criteria = new Hashtable();

		// the interval is always taken from the last shift
		Vector shifts = RestLogic.getInstance().getShifts();
		// lastElement throws NoSuchElementException if no shifts exist.
		Shift s = (Shift) shifts.lastElement();
		Date startShift = s.getStart();
		Date stopShift = s.getStop();

		criteria.put(Constants.START_KEY, startShift);
		criteria.put(Constants.STOP_KEY, stopShift);

		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startShift));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopShift));

       // This needs a selected section; sectie.getName() would throw NullPointerException if the
       // selection were null.
       Sectie sectie = (Sectie)_categoryComboBox.getSelectedItem();
       criteria.put(Constants.SECTIE_KEY, sectie );
       printCriteria.put(Constants.SECTIE_KEY, sectie.getName());
       
       Object o = waiters.getSelectedItem();
       // A selection that is not a User adds no user filter. The old waiter entry is then removed
       // from printCriteria so that an earlier choice does not linger.
       if(o instanceof User) {
            criteria.put("user_fo", o );	// vezi RestLogic getRaportActivitate(Hashtable criteria)
            printCriteria.put(Constants.WAITER_KEY, o);
       } else {
    	   printCriteria.remove(Constants.WAITER_KEY);
       }
       

		return criteria;
	}

    /**
     * There is no date selector, which matches buildCriteria ignoring the dates.
     */
    public DateSelectorInterface getDateSelector()
    {
    	return null;
    }

	public void printReport()
	{
		PrintLogic pl = PrintLogic.getInstance();
		pl.print2ColumnText(data, 1);
	}

	public void printPreview()
	{
  		PrintLogic pl = PrintLogic.getInstance();
		String text = pl.preparePrint2ColumnText(data);
		pl.printPreview(text);
	}

	public Vector getResult(Hashtable criteria)
	{
		return RestLogic.getInstance().getRaportActivitate(criteria);
	}

	public void writeExcel(File file)
	{
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Funnctie neimplementata", LangRoAll.nuPotContinua);
	}

	@Override
	public String getName()
	{
		return "Raport operatiuni";
	}

	/**
	 * One column, typed by Utils.getStringClass for the single column name, with cell values
	 * supplied by OperatiuniTableInterface.
	 */
	public AbstractTM buildTableModel()
	{
	 	tm = new AbstractTM(columns,
 			                Utils.getStringClass(columns.length),
 			                new OperatiuniTableInterface(this));
		return tm;		
	}

	public JPanel buildTotalPanel()
	{
		return null;
	}

	/**
	 * Creates the section and operator combos that buildCriteria and doStuff later read. Labels
	 * sit in column 0 with weight 0, and each combo sits in column 1 with weight 1 so that it
	 * takes the extra width.
	 */
	public JPanel buildCustomParamsPanel()
	{
		_categoryLabel = new JLabel(LangRoAll.sectie);
		_categoryComboBox = new JComboBox();

		JPanel categoryPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		// This overrides the weightx of 1 set above, so the label does not stretch.
		gbc.weightx = 0;
		categoryPanel.add(_categoryLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		categoryPanel.add(_categoryComboBox, gbc);
		// Waiters
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 0;
		categoryPanel.add(new JLabel(LangRoAll.operator), gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		waiters = new JComboBox();
		categoryPanel.add(waiters, gbc);

		return categoryPanel;
	}

	public void refreshTotalPanel()
	{
	}

	/**
	 * Fills the combos from RestLogic. The false flag is passed only for sections; the waiters
	 * call uses the two-argument form.
	 */
	public void doStuff()
	{
		ComboUtils.replaceItemsForCombo(_categoryComboBox,
		                                RestLogic.getInstance().getSectii(), false);
		ComboUtils.replaceItemsForCombo(waiters, RestLogic.getInstance().getWaiters());
	}

	public Comparator getComparatorForColumn(int index)
	{
		return null;
	}
}
