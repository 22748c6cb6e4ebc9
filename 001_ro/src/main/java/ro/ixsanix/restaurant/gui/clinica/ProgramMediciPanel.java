/*
 * Shows the weekly doctors' schedule as a table with a Medic column and seven day columns, loaded
 * from the clinic logic for currentYear and currentWeek. The bottom panel shows that week and
 * year, and has a date selector with a Raport button and a save button. setLabelsForDate derives
 * the year and week from a date and updates both labels. buildData reads the same two fields, so
 * the table always asks for the week the labels show.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProgramMediciPanel extends AbstractListPanel{
	
	ClinicaLogic logic = ClinicaLogic.getInstance();
	
	/**
	 * Both are zero until setLabelsForDate runs; getBottomPanel calls it with today's date.
	 */
	int currentYear; 
	int currentWeek;

	private JLabel weekLabel;

	private JLabel yearLabel;

	
	public String[] buildColumns() {
		return new String[] { "Medic", "Luni", "Marti", "Miercuri", "Joi", "Vineri", "Sambata", "Duminica" };
	}

	public Vector buildData() {
		Vector ret = logic.getProgramMedici(currentYear, currentWeek);
		return ret;
	}

	
	/**
	 * Every column is typed as String, one per header, so eight in all.
	 */
	public Class[] buildTypes() {
		return Utils.getStringClass(buildColumns().length );
	}

	/**
	 * weekLabel and yearLabel are created here, so setLabelsForDate cannot run before this method.
	 */
	public JPanel getBottomPanel() {
		JPanel result = new JPanel (new GridBagLayout ());
		GridBagConstraints g = new GridBagConstraints ();
		
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.NONE;
		g.weightx = 1;
		g.gridheight = 1;
		g.gridwidth = 1;
		// With fill NONE, each component keeps its preferred size in its cell.
		g.insets = new Insets (2, 0, 2, 0);
		
		g.gridx = 0;
		g.gridy = 0;
		result.add (new JLabel ("Saptamana "), g);
		g.gridx++;
		weekLabel = new JLabel("");
		result.add (weekLabel, g);
		g.gridx++;
		result.add (new JLabel ("Anul "), g);
		g.gridx++;
		yearLabel = new JLabel("");
		result.add (yearLabel, g);
		g.gridx++;
		SimpleDateSelector dateSelector = new SimpleDateSelector(false);
		dateSelector.selectDay();
		result.add(dateSelector);
		g.gridx++;
		JButton setDate = new JButton ("Raport");
		setDate.addActionListener (new ProgramDateListener (this, dateSelector));
		result.add (setDate, g);
		
		// Sets the initial week and year from the current date.
		setLabelsForDate(new Date ());
		
		g.gridx++;
		JButton saveBtn = new JButton (LangRoAll.salveaza);
		saveBtn.addActionListener( new ProgramSaveListener(this) );
		result.add (saveBtn, g);
		
		result.setBorder(new TitledBorder (LangRoAll.actiuni));
		
		return result;
	}
	
	/**
	 * The week number is the week in the year that DateUtils gives for the date; for example week
	 * 7 becomes the label text "7".
	 */
	final void setLabelsForDate (Date date) {
		this.currentYear = DateUtils.getYear (date);
		this.currentWeek = DateUtils.getWeekInYear (date);
		weekLabel.setText( currentWeek + "" );
		yearLabel.setText( currentYear + "" );
		
	}

	@Override
	public AbstractTM buildTableModel() {
		// The columns and types come from this panel; the row model is ProgramMediciTableModel,
		// which gets this panel in both of its arguments.
		return new AbstractTM (this.buildColumns(), this.buildTypes(), new ProgramMediciTableModel (this, this));
	}

	@Override
	public void doStuff() {
		display ();
	}
}
