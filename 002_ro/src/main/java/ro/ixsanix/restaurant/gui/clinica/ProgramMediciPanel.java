/*
 * A weekly work-schedule table for doctors, built on AbstractListPanel through its build hooks.
 * Each row is a MedicProgram, with the doctor's name in column 0 and one time string per day,
 * Monday to Sunday, in columns 1–7. currentYear and currentWeek are the shared state. Loading,
 * cell parsing and saving all use them, and only setLabelsForDate changes them. getBottomPanel
 * seeds them from today's date, and until it runs both are 0. The Report button moves to the week
 * of the picked date and reloads, and Save writes every row back for that week.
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
import ro.ixsanix.restaurant.clinicabase.MedicProgram;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProgramMediciPanel extends AbstractListPanel {
    private ClinicaLogic logic = ClinicaLogic.getInstance();
    /**
     * Set only in setLabelsForDate, so the labels, loaded data and saved data always refer to the
     * same week.
     */
    private int currentYear;
    private int currentWeek;
    private JLabel weekLabel;
    private JLabel yearLabel;

    /**
     * Day columns start at index 1, so a day index is column - 1: Luni is day 0 and Duminica is
     * day 6.
     */
    public String[] buildColumns() {
        return new String[]{"Medic", "Luni", "Marti", "Miercuri", "Joi", "Vineri", "Sambata", "Duminica"};
    }

    public Vector buildData() {
        return logic.getProgramMedici(currentYear, currentWeek);
    }

    public Class[] buildTypes() {
        // Every column, including the doctor name, is typed as String.
        return Utils.getStringClass(buildColumns().length);
    }

    public JPanel getBottomPanel() {
        JPanel bottom = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 0, 2, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        bottom.add(new JLabel("Saptamana "), gbc);
        gbc.gridx++;
        weekLabel = new JLabel("");
        bottom.add(weekLabel, gbc);
        gbc.gridx++;
        bottom.add(new JLabel("Anul "), gbc);
        gbc.gridx++;
        yearLabel = new JLabel("");

        bottom.add(yearLabel, gbc);
        gbc.gridx++;
        final SimpleDateSelector dateSelector = new SimpleDateSelector(false);
        dateSelector.selectDay();
        bottom.add(dateSelector);

        gbc.gridx++;
        JButton refresh = new JButton("Raport");
        refresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the first date from the selector is used.
                Date when = dateSelector.getDates()[0];
                // Labels and week must be updated before refreshTable, because buildData reads
                // currentYear and currentWeek.
                setLabelsForDate(when);
                refreshTable();
            }
        });
        bottom.add(refresh, gbc);
        // Seeds year and week from today so the first load has a real week; a date picked later
        // only applies after Report.
        setLabelsForDate(new Date());


        gbc.gridx++;

        JButton save = new JButton(LangRoAll.salveaza);
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Vector<MedicProgram> data = tm.getData();
                // Every row is saved, edited or not, and always under currentYear and currentWeek.
                for (MedicProgram mp : data) {
                    logic.saveMedicProgram(mp, currentYear, currentWeek);
                }
            }
        });
        bottom.add(save, gbc);
        bottom.setBorder(new TitledBorder(LangRoAll.actiuni));
        return bottom;

    }

    private void setLabelsForDate(Date when) {
        currentYear = DateUtils.getYear(when);
        currentWeek = DateUtils.getWeekInYear(when);
        weekLabel.setText("" + currentWeek);
        yearLabel.setText("" + currentYear);
    }


    public AbstractTM buildTableModel() {
        return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public void setValueAt(Object aValue, int row, int column, Vector data) {
                MedicProgram mp = (MedicProgram) data.elementAt(row);
                // Column 3 (Miercuri) becomes day index 2. The same year and week passed here are
                // used when saving.
                boolean result = mp.setTimesFromString(column - 1, (String) aValue, currentYear, currentWeek);
                // A false result from the parse only shows an error dialog; the row's contents
                // after a failed parse depend on MedicProgram.
                if (!result) {
                    DialogUtils.errorDialog(ProgramMediciPanel.this, "Verificati datele", "Format incorect");
                }
            }

            public boolean isCellEditable(int rowIndex, int colIndex) {
                // The doctor-name column is read-only; only the seven day columns can be edited.
                if (colIndex > 0) {
                    return true;
                }
                return false;
            }

            public Object getValueAt(int rowIndex, int colIndex, Vector data) {
                MedicProgram mp = (MedicProgram) data.elementAt(rowIndex);
                switch (colIndex) {
                    case 0:
                        return mp.getNumeMedic();
                    default:
                        return mp.getTimeAsString(colIndex - 1);
                }
            }
        });
    }

    @Override
    public void doStuff() {
        display();
    }
}
