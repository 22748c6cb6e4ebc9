/*
 * Builds a tabbed report panel: doStuff first creates and initialises each report tab, then places
 * the tab pane inside this panel. Each tab is constructed, given its own doStuff call and added
 * under its getName title, in the order sales, optional corrections, bronze note, monetar, user
 * log. Once all tabs exist, every tab receives this panel's userLogInterface and the shared
 * level-two tab background colour.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.reports.CorrectionsPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class ShopBronzeRapoartePanel extends ReflectedJPanel implements CleanupRequired {
    private JTabbedPane tabs = null;

    private ShopSalesReport salesReport;
    private CorrectionsPanel correctionsPanel;
    private ShopBronzeNoteReportPanel bronzeNoteReportPanel;
    private ShopMonetarReportPanel monetarReportPanel;

    private void buildTabs() {
        tabs = new JTabbedPane();

        salesReport = new ShopSalesReport();
        salesReport.doStuff();
        tabs.add(salesReport, salesReport.getName());

        // The corrections tab is added only when the config flag is set, so the pane holds four or
        // five tabs and correctionsPanel stays null otherwise.
        if (VpConfig.getInstance().showCorrectionsPanel) {
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            tabs.add(correctionsPanel, correctionsPanel.getName());
        }

        bronzeNoteReportPanel = new ShopBronzeNoteReportPanel();
        bronzeNoteReportPanel.doStuff();
        tabs.add(bronzeNoteReportPanel, bronzeNoteReportPanel.getName());

        monetarReportPanel = new ShopMonetarReportPanel();
        monetarReportPanel.doStuff();
        tabs.add(monetarReportPanel, monetarReportPanel.getName());

        ShopUserLogReport userLogReport = new ShopUserLogReport();
        userLogReport.doStuff();
        tabs.add(userLogReport, userLogReport.getName());

        int tabCount = tabs.getTabCount();
        // This runs after every add so the user log tab is included too; the cast requires each
        // tab component to be a ReflectedJPanel.
        for (int i = 0; i < tabCount; i++) {
            ((ReflectedJPanel) tabs.getComponentAt(i)).setUserLogInterface(userLogInterface);
            tabs.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtils.addPiratGuiMouseListenerForReports(tabs);
    }

    public void cleanup() {
    }

    private void layoutPanel() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        gbc.gridheight = 1;
        gbc.gridwidth = 1;

        // A single grid cell with weights of 1.0 and BOTH fill lets the tab pane take all of this
        // panel's space when it is resized.
        gbc.fill = GridBagConstraints.BOTH;

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);

        add(tabs, gbc);
    }

    public void doStuff() {
        // Order matters here, because layoutPanel adds tabs, which stays null until buildTabs has
        // run.
        buildTabs();
        layoutPanel();
    }
}
