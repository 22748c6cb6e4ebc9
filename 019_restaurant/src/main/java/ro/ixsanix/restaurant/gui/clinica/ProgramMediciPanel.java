/*
 * Shows and edits a weekly table of doctor schedules, one row per DoctorSchedule from
 * ClinicaLogic, with the doctor title in column 0 and Monday to Sunday in columns 1 to 7. The year
 * and week fields pick the week that is loaded, shown, parsed and saved. The bottom panel sets
 * them from today's date and resets them from the date selector when the report button is pressed,
 * then reloads the table. The save button writes every row back for that same year and week.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.DoctorSchedule;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 *<p><b>Fereastra pentru programul saptamanal al medicilor</b></p>
 */

public class ProgramMediciPanel extends AbstractListPanel {
    /* ATTRIBUTES */
    private ClinicaLogic clinicData = ClinicaLogic.getInstance();
    /**
     * Only applyDate sets year and week. Loading, cell formatting, cell parsing and saving all
     * read them.
     */
    private int year;
    private int week;

    /* OTHER COMPONENTS */
    private JLabel weekLabel;
    private JLabel yearLabel;

    public String[] buildColumns() {
        return new String[] { "Medic", "Luni", "Marti", "Miercuri", "Joi",
                "Vineri", "Sambata", "Duminica" };
    }

    /**
     * Which week is loaded depends on the year and week most recently set by applyDate.
     */
    public Vector buildData() {
        return clinicData.buildAppointments(year, week);
    }

    public Class[] buildTypes() {
        // Every column is typed as String, one type for each of the 8 column headers.
        return Utils.getStringClass(buildColumns().length);
    }

    public JPanel getBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(2, 0, 2, 0);
        
        constraints.gridx =0;
        constraints.gridy=0;
        panel.add(new JLabel("Saptamana "), constraints);
        
        constraints.gridx++;
        weekLabel = new JLabel("");
        panel.add(weekLabel, constraints);
        
        constraints.gridx++;
        panel.add(new JLabel("Anul "), constraints);
        
        constraints.gridx++;
        yearLabel = new JLabel("");
        panel.add(yearLabel, constraints);
        
        constraints.gridx++;
        final SimpleDateSelector selector = new SimpleDateSelector(false);
        selector.selectDay();
        panel.add(selector);
        
        constraints.gridx++;
        JButton button = new JButton("Raport");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the first selected date is used. applyDate runs before refreshTable so that
                // the reload reads the new year and week.
                Date selectedDate = selector.getDates()[0];
                applyDate(selectedDate);
                refreshTable();
            }
        });
        panel.add(button, constraints);
        // This call must come after weekLabel and yearLabel are created, because applyDate writes
        // their text. It starts the panel on the current week.
        applyDate(new Date());
        
        constraints.gridx++;
        button = new JButton(LangRoAll.salveaza);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The cast assumes the model's rows are DoctorSchedule objects, as buildData
                // supplies them. Each row is saved under the week currently shown.
                for (DoctorSchedule schedule : (Vector<DoctorSchedule>)tm.getData()) {
                    clinicData.saveSchedule(schedule, year, week);
                }
            }
        });
        panel.add(button, constraints);
        panel.setBorder(new TitledBorder(LangRoAll.actiuni));
        return panel;
    }
    
    
    
    /**
     * Sets the year and ISO-like week from the date and mirrors them in the labels; for example,
     * week 7 is shown as "7".
     */
    private void applyDate(Date date)
    {
        year = DateUtils.getYear(date);
        week = DateUtils.getWeekInYear(date);
        
        weekLabel.setText(""+week);
        yearLabel.setText(""+year);
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public void setValueAt(Object newVal, int row, int col, Vector data) {
                // Column col maps to day slot col-1, so Luni (column 1) is slot 0 and Duminica
                // (column 7) is slot 6. A false result only triggers the error dialog.
                boolean formatOK = ((DoctorSchedule)data.elementAt(row)).parseSlot(col-1, (String)newVal, year, week);
                if (!formatOK) {
                    DialogUtils.errorDialog(ProgramMediciPanel.this, "Verificati datele", "Format incorect");
                }
            }
            
            public boolean isCellEditable(int row, int col) {
                // Column 0 holds the doctor title and is read-only. All day columns are editable.
                if (col > 0) {
                    return true;
                } else return false;
            }
            
            public Object getValueAt(int row, int col, Vector data) { 
                DoctorSchedule sched = (DoctorSchedule)data.elementAt(row);
                switch (col) {
                    case 0:
                        return sched.getTitle();
                    default:
                    	// Uses the same col-1 day-slot mapping as setValueAt.
                    	return sched.formatSlot(col-1);
                }
            }
        });
    }
    
    @Override
    public void doStuff() {
        display();
            
    }

}
