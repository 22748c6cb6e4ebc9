/*
 * Builds a tabbed pane of report panels for the back office and places it so it fills this panel.
 * Each report is created, initialised with its own doStuff, and added with its getName as the tab
 * title, and the corrections tab is added only when the configuration flag is on. Once all tabs
 * exist, each one receives this panel's userLogInterface and a shared tab background colour, and a
 * mouse listener from GuiUtils is attached to the pane. doStuff runs createTabs before layoutTabs,
 * because the layout adds the tabs field that createTabs fills, and cleanup has no work to do.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.reports.ClientiIncasariReport;
import ro.ixsanix.restaurant.gui.reports.CorrectionsPanel;
import ro.ixsanix.restaurant.gui.reports.DocumenteReportPanel;
import ro.ixsanix.restaurant.gui.reports.IncasariReport;
import ro.ixsanix.restaurant.gui.reports.ManagerReport;
import ro.ixsanix.restaurant.gui.reports.MonetarReportPanel;
import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.restaurant.gui.reports.SalesReport;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class ShopSilverRapoartePanel extends ReflectedJPanel implements CleanupRequired {

  /**
   * Only some reports are kept in fields, while the clients, user-log and manager reports exist
   * only as locals inside createTabs.
   */
  private JTabbedPane tabs = null;
  private IncasariReport incasariReport;
  private SalesReport salesReport;
  private CorrectionsPanel correctionsPanel;
  private NoteReportPanel noteReportPanel;
  private MonetarReportPanel monetarReportPanel;
  private DocumenteReportPanel documentsReportPanel;

  private void createTabs(){
    tabs = new JTabbedPane();

    incasariReport = new IncasariReport();
    incasariReport.doStuff();
    tabs.add(incasariReport, incasariReport.getName());

    salesReport = new SalesReport();
    salesReport.doStuff();
    tabs.add(salesReport, salesReport.getName());

    // The number of tabs is therefore 8 or 9, depending on this flag.
    if(VpConfig.getInstance().showCorrectionsPanel){
      correctionsPanel = new CorrectionsPanel();
      correctionsPanel.doStuff();
      tabs.add(correctionsPanel, correctionsPanel.getName());
    }

    noteReportPanel = new NoteReportPanel();
    noteReportPanel.doStuff();
    tabs.add(noteReportPanel, noteReportPanel.getName());

    ClientiIncasariReport clientiIncasariReport = new ClientiIncasariReport();
    clientiIncasariReport.doStuff();
    tabs.add(clientiIncasariReport, clientiIncasariReport.getName());

    monetarReportPanel = new MonetarReportPanel();
    monetarReportPanel.doStuff();
    tabs.add(monetarReportPanel, monetarReportPanel.getName());

    documentsReportPanel = new DocumenteReportPanel();
    documentsReportPanel.doStuff();
    tabs.add(documentsReportPanel, documentsReportPanel.getName());

    UserLogReport userLogReport = new UserLogReport();
    userLogReport.doStuff();
    tabs.add(userLogReport, userLogReport.getName());

    ManagerReport managerReport = new ManagerReport();
    managerReport.doStuff();
    tabs.add(managerReport, managerReport.getName());

    // This runs after every tab is added, so the optional corrections tab is also covered. The
    // cast on each tab relies on every report added above being a ReflectedJPanel.
    int tabsCount = tabs.getTabCount();
    for(int i=0; i<tabsCount; i++){
      ((ReflectedJPanel)tabs.getComponentAt(i)).setUserLogInterface(userLogInterface);
      tabs.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
    }

    GuiUtils.addPiratGuiMouseListenerForReports(tabs);
  }

  public void cleanup() {
  }

  /**
   * One cell with weight 1.0 in both directions and no insets, so the tab pane takes all of this
   * panel.
   */
  private void layoutTabs(){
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
    gbc.insets = new Insets(0,0,0,0);

    add(tabs, gbc);
  }

  public void doStuff() {
    createTabs();
    layoutTabs();
  }
}
