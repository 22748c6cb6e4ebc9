/*
 * Tabbed container that groups five clinic editing panels: functions, medics, medic schedules,
 * medic percentages and diagnoses. doStuff() builds the tabs first, since buildLayout adds
 * tabbedPane, which is null until buildTabs has run. Every tab receives this panel's
 * userLogInterface.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class ModificariClinicaPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane tabbedPane = null;

    public void doStuff() {
        buildTabs();
        buildLayout();
    }

    /**
     * Does nothing.
     */
    public void cleanup() {
    }

    private void buildTabs() {

        tabbedPane = new JTabbedPane();
        FunctiePanel functiePanel = new FunctiePanel();
        functiePanel.doStuff();
        tabbedPane.add("Functii", functiePanel);
        MedicPanel medicPanel = new MedicPanel();
        medicPanel.doStuff();
        tabbedPane.add("Medici", medicPanel);
        ProgramMediciPanel programMediciPanel = new ProgramMediciPanel();
        programMediciPanel.doStuff();
        tabbedPane.add("Program medici", programMediciPanel);
        // No doStuff() call here, because MediciProcentePanel builds itself in its constructor.
        MediciProcentePanel mediciProcentePanel = new MediciProcentePanel();
        tabbedPane.add("Procente medici", mediciProcentePanel);
        DiagnosticePanel diagnosticePanel = new DiagnosticePanel();
        diagnosticePanel.doStuff();
        tabbedPane.add("Diagnostice", diagnosticePanel);

        // Passes the inherited userLogInterface to each tab; the cast requires every tab added
        // above to be a ReflectedJPanel.
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
            ((ReflectedJPanel) tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
    }

    /**
     * A single cell filling in both directions lets the tabbed pane take the panel's whole area.
     */
    private void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(tabbedPane, gbc);
    }
}
