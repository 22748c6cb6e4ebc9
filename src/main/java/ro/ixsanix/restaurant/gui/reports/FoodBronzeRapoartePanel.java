/*
 * Builds a food report screen as a tabbed pane of report panels, each run through doStuff and
 * added under its getName title. The corrections tab appears only when VpConfig enables it.
 * doStuff runs init, which builds the tabs, gives each the inherited userLogInterface, tints every
 * tab and then registers a GuiUtils mouse listener. It then runs display, which lays the pane over
 * the whole panel.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.BonReport;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FoodBronzeRapoartePanel extends ReflectedJPanel implements CleanupRequired {

  private JTabbedPane _tabbedPane = null;
  private IncasariReport incasariReport;
  private SalesReport salesReport;
  private CorrectionsPanel correctionsPanel;
  private NoteReportPanel notePanel;
  private MonetarReportPanel monetarPanel;
  private BonReport bonuriPanel;

  public FoodBronzeRapoartePanel() {
  }

  private void init() {
    _tabbedPane = new JTabbedPane();

    // incasari
    incasariReport = new IncasariReport();
    incasariReport.doStuff();
    _tabbedPane.add(incasariReport, incasariReport.getName());

    bonuriPanel = new BonReport();
    bonuriPanel.doStuff();
    _tabbedPane.add(bonuriPanel, bonuriPanel.getName());

    //sales report
    salesReport = new SalesReport();
    salesReport.doStuff();
    _tabbedPane.add(salesReport, salesReport.getName());

    // corrections
    if (VpConfig.getInstance().showCorrectionsPanel) {
      correctionsPanel = new CorrectionsPanel();
      correctionsPanel.doStuff();
      _tabbedPane.add(correctionsPanel, correctionsPanel.getName());
    }

    // notes
    notePanel = new NoteReportPanel();
    notePanel.doStuff();
    _tabbedPane.add(notePanel, notePanel.getName());

    // monetar
    monetarPanel = new MonetarReportPanel();
    monetarPanel.doStuff();
    _tabbedPane.add(monetarPanel, monetarPanel.getName());

    UserLogReport actiuniUtilizatori = new UserLogReport();
    actiuniUtilizatori.doStuff();
    _tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());

    RaportOperatiuni oper = new RaportOperatiuni();
    oper.doStuff();
    _tabbedPane.add(oper, oper.getName());

    ManagerReport managerReport = new ManagerReport();
    managerReport.doStuff();
    _tabbedPane.add(managerReport, managerReport.getName());

    // The tab count is eight without the corrections tab and nine with it, and the loop covers
    // whichever was built; each tab must be a ReflectedJPanel or the cast throws, and all get the
    // same background color.
    int max = _tabbedPane.getTabCount();
    for (int i = 0; i < max; i++) {
      ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
      panel.setUserLogInterface(userLogInterface);
      _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
    }

    // Called only after every tab exists, and on the tabbed pane as a whole rather than on single
    // tabs.
    GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
  }

  public void cleanup() {
  }

  /**
   * One cell with full weight and fill BOTH lets the tabbed pane take all the space of this panel.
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
   * The order matters: display adds _tabbedPane, which only init creates.
   */
  public void doStuff() {
    init();
    display();
  }
}
