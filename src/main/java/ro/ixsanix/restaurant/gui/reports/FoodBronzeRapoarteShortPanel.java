/*
 * Builds a shorter report screen: a tabbed pane with five fixed report panels, each run through
 * doStuff and added under its getName title. doStuff runs init, which builds the tabs, hands each
 * the inherited userLogInterface, colors them and registers a GuiUtils mouse listener, and then
 * display, which fits the pane to the whole panel.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FoodBronzeRapoarteShortPanel extends ReflectedJPanel implements CleanupRequired {

  private JTabbedPane _tabbedPane = null;
  private IncasariReport incasariReport;
  private SalesReport salesReport;
  private NoteReportPanel notePanel;
  private MonetarReportPanel monetarPanel;

  public FoodBronzeRapoarteShortPanel() {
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

    // notes
    notePanel = new NoteReportPanel();
    notePanel.doStuff();
    _tabbedPane.add(notePanel, notePanel.getName());

    // monetar
    monetarPanel = new MonetarReportPanel();
    monetarPanel.doStuff();
    _tabbedPane.add(monetarPanel, monetarPanel.getName());

    ManagerReport managerReport = new ManagerReport();
    managerReport.doStuff();
    _tabbedPane.add(managerReport, managerReport.getName());

    // Five tabs are always present here; each must be a ReflectedJPanel or the cast throws, and
    // userLogInterface is read now, so it must be set before doStuff.
    int max = _tabbedPane.getTabCount();
    for (int i = 0; i < max; i++) {
      ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
      panel.setUserLogInterface(userLogInterface);
      _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
    }

    // Registered once the tabs are all added.
    GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
  }

  public void cleanup() {
  }

  /**
   * Weights of 1.0 with fill BOTH make the tabs fill and follow the panel's size.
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
   * init must run before display, since display adds the pane init creates.
   */
  public void doStuff() {
    init();
    display();
  }
}
