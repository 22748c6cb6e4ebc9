/*
 * Shows and edits a weekly timetable of doctors, with one row per doctor holding a name column and
 * seven day columns. The selected year and week live in currentYear and currentWeek. buildData
 * loads rows for that week from ClinicaLogic, and cell edits and saves are applied against the
 * same week. In the bottom panel, the date selector and the Raport button pick a new week, update
 * the labels and reload the table. The save button writes every row back for the current week.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.MedicProgram;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProgramMediciPanel extends AbstractListPanel
{
    private ClinicaLogic logic;

    /**
     * Shared by loading, editing and saving; it stays zero until setLabelsForDate runs.
     */
    private int currentYear;

    private int currentWeek;

    private JLabel weekLabel;

    private JLabel yearLabel;

    public ProgramMediciPanel() {
        super();
        logic = ClinicaLogic.getInstance();
    }

    public String[] buildColumns() {
        return new String[]{"Medic","Luni","Marti","Miercuri","Joi","Vineri","Sambata","Duminica"};
    }

    /**
     * Each element is a MedicProgram, which the table model casts rows to.
     */
    public Vector buildData() {
        return logic.getProgramMedici(currentYear,currentWeek);
    }

    /**
     * Every column is typed as String, with one entry per column from buildColumns, eight in all.
     */
    public Class[] buildTypes() {
        return Utils.getStringClass(buildColumns().length);
    }

    public JPanel getBottomPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx=1.0;
        c.gridheight=1;
        c.gridwidth=1;
        c.insets = new Insets(2,0,2,0);

        c.gridx=0;
        c.gridy=0;
        result.add(new JLabel("Saptamana "),c);
        c.gridx++;
        weekLabel = new JLabel("");
        result.add(weekLabel,c);
        c.gridx++;
        result.add(new JLabel("Anul "),c);
        c.gridx++;
        yearLabel = new JLabel("");
        result.add(yearLabel,c);
        c.gridx++;
        final SimpleDateSelector sds = new SimpleDateSelector(false);
        sds.selectDay();
        result.add(sds);
        c.gridx++;
        JButton raport = new JButton("Raport");
        raport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Only the first selected date is used, and the week that contains it becomes
                // current.
                Date [] dates = sds.getDates();
                Date start = dates[0];
                setLabelsForDate(start);
                refreshTable();
            }
        });
        result.add(raport,c);
        // This must come after weekLabel and yearLabel are created, because setLabelsForDate
        // writes to them; it starts the panel on today's week.
        setLabelsForDate(new Date());
        c.gridx++;
        JButton adaugare = new JButton(LangRoAll.salveaza);
        adaugare.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Saves each row separately, with one saveMedicProgram call per doctor, all
                // stamped with the week currently shown.
                Iterator iter = tm.getData().iterator();
                while (iter.hasNext()) {
                    MedicProgram element = (MedicProgram) iter.next();
                    logic.saveMedicProgram(element,currentYear,currentWeek);
                }
            }
        });
        result.add(adaugare,c);
        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        return result;
    }

    /**
     * Derives year and week-of-year from the date with DateUtils, then shows both numbers in the
     * labels.
     */
    private void setLabelsForDate(Date start) {
        currentYear = DateUtils.getYear(start);
        currentWeek = DateUtils.getWeekInYear(start);
        weekLabel.setText(""+currentWeek);
        yearLabel.setText(""+currentYear);
    }

    public AbstractTM buildTableModel() {
        final JComponent parent = this;
        AbstractTM tm = new AbstractTM(buildColumns(),buildTypes(), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                MedicProgram mp = (MedicProgram) data.elementAt(rowIndex);
                String value = (String) aValue;
                // The day index is the column minus one, so column 1 (Luni) maps to 0 and column 7
                // (Duminica) maps to 6. When the text is rejected, an error dialog is shown.
                if (!mp.setTimesFromString(columnIndex - 1,value,currentYear,currentWeek)) {
                    DialogUtils.errorDialog(parent,"Verificati datele","Format incorect");
                }
            }
            // Column 0 holds the doctor name and is read-only; the day columns can be edited.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (columnIndex > 0) {
                    return true;
                }
                return false;
            }
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                MedicProgram mp = (MedicProgram) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0 : return mp.getNumeMedic();
                    // Day columns use the same minus-one offset as setValueAt, so reading and
                    // writing address the same day.
                    default : return mp.getTimeAsString(columnIndex-1);
                }

            }
        });
        return tm;
    }

    /**
     * Nothing more is needed here beyond displaying the panel.
     */
    public void doStuff() {
        display();
    }
}
