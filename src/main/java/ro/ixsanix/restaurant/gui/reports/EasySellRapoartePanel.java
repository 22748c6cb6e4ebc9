/*
 * Builds a report screen as one tabbed pane holding seven report panels, each prepared by its own
 * doStuff call before being added under the title its getName returns. Nothing is built in the
 * constructor. A caller must run doStuff, where init fills the tabs and passes the inherited
 * userLogInterface to each, and display then places the pane in this panel.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class EasySellRapoartePanel extends ReflectedJPanel implements CleanupRequired {

  private JTabbedPane _tabbedPane = null;
  private IncasariReport incasariReport;
  private SalesReport salesReport;
  private CorrectionsPanel correctionsPanel;
  private NoteReportPanel notePanel;
  private MonetarReportPanel monetarPanel;

  public EasySellRapoartePanel() {
  }

  private void init() {
    _tabbedPane = new JTabbedPane();

    // incasari
    incasariReport = new IncasariReport();
    incasariReport.doStuff();
    _tabbedPane.add(incasariReport, incasariReport.getName());

    //sales report
    salesReport = new SalesReport();
    salesReport.doStuff();
    _tabbedPane.add(salesReport, salesReport.getName());

    // corrections
    correctionsPanel = new CorrectionsPanel();
    correctionsPanel.doStuff();
    _tabbedPane.add(correctionsPanel, correctionsPanel.getName());

    // notes
    notePanel = new NoteReportPanel();
    notePanel.doStuff();
    _tabbedPane.add(notePanel, notePanel.getName());

   // clienti incasari
    ClientiIncasariReport clientiReport = new ClientiIncasariReport();
    clientiReport.doStuff();
    _tabbedPane.add(clientiReport, clientiReport.getName());

   
    // monetar
    monetarPanel = new MonetarReportPanel();
    monetarPanel.doStuff();
    _tabbedPane.add(monetarPanel, monetarPanel.getName());

    UserLogReport actiuniUtilizatori = new UserLogReport();
    actiuniUtilizatori.doStuff();
    _tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());

    // Every tab is cast to ReflectedJPanel, so a tab of any other type would throw
    // ClassCastException here; userLogInterface is read at this moment, so it must be set before
    // doStuff for the tabs to receive it.
    int max = _tabbedPane.getTabCount();
    for (int i = 0; i < max; i++) {
      ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
      panel.setUserLogInterface(userLogInterface);
    }
  }

  public void cleanup() {
  }

  /**
   * A single grid cell with weights of 1.0 and fill BOTH makes the tabbed pane cover the whole
   * panel and resize with it.
   */
  private void display() {
    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(0, 0, 0, 0);
    add(_tabbedPane, c);
  }


  /**
   * init has to come first because display adds _tabbedPane, which is null until init creates it.
   */
  public void doStuff() {
    init();
    display();
  }
}
