/*
 * Groups the clinic editing panels as tabs: functions, doctors, doctor schedules, doctor
 * percentages and diagnoses. doStuff runs init first, which creates and builds each tab panel and
 * passes this panel's userLogInterface to every tab. It then runs display, which lays the tabbed
 * pane out to fill the panel and needs the pane that init creates.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class ModificariClinicaPanel extends ReflectedJPanel implements CleanupRequired
{
  private JTabbedPane _tabbedPane = null;

  public ModificariClinicaPanel()
  {
  }

  public void doStuff()
  {
    init();
    display();
  }

  public void cleanup()
  {

  }

  private void init()
  {
    _tabbedPane = new JTabbedPane();
    FunctiePanel functiePanel = new FunctiePanel();
    functiePanel.doStuff();
    _tabbedPane.add("Functii", functiePanel);

    //MedicPanel
    MedicPanel medicPanel = new MedicPanel();
    medicPanel.doStuff();
    _tabbedPane.add("Medici", medicPanel);

    //ProgramMediciPanel
    ProgramMediciPanel programMediciPanel = new ProgramMediciPanel();
    programMediciPanel.doStuff();
    _tabbedPane.add("Program medici", programMediciPanel);

    //MediciProcentePanel
    MediciProcentePanel procentePanel = new MediciProcentePanel();
    // This tab gets no doStuff call, because its constructor already builds it.
    _tabbedPane.add("Procente medici", procentePanel);

    //DiagnosticePanel
    DiagnosticePanel diagnosticePanel = new DiagnosticePanel();
    diagnosticePanel.doStuff();
    _tabbedPane.add("Diagnostice", diagnosticePanel);

    // The cast holds only while every tab added above is a ReflectedJPanel.
    for (int i = 0, max = _tabbedPane.getTabCount(); i < max; i++)
    {
      ReflectedJPanel component = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
      component.setUserLogInterface(userLogInterface);
    }
  }

  private void display()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;

    gc.weightx = 1;
    gc.weighty = 1;
    gc.gridheight = 1;
    gc.gridwidth = 1;

    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.CENTER;

    gc.insets = new Insets(0, 0, 0, 0);
    add(_tabbedPane, gc);
  }
}
