/*
 * Assembles a report panel from a tab pane that doStuff builds first and then lays out to fill the
 * panel. The tabs are sales, corrections when configured, lite note, monetar and user log, each
 * created, initialised through its doStuff call and titled by its getName. A final pass over the
 * tabs hands each one this panel's userLogInterface and gives it the level-two tab background
 * colour.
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

public class ShopLiteRapoartePanel extends ReflectedJPanel implements CleanupRequired {
    private JTabbedPane tabs = null;

    private ShopSalesReport salesReport;
    private CorrectionsPanel correctionsPanel;
    private ShopLiteNoteReportPanel liteNoteReportPanel;
    private ShopMonetarReportPanel monetarReportPanel;

    private void buildTabs() {
        tabs = new JTabbedPane();

        salesReport = new ShopSalesReport();
        salesReport.doStuff();
        tabs.add(salesReport, salesReport.getName());

        // The corrections tab depends on the config flag read at build time; without it there are
        // four tabs and correctionsPanel remains null.
        if (VpConfig.getInstance().showCorrectionsPanel) {
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            tabs.add(correctionsPanel, correctionsPanel.getName());
        }

        liteNoteReportPanel = new ShopLiteNoteReportPanel();
        liteNoteReportPanel.doStuff();
        tabs.add(liteNoteReportPanel, liteNoteReportPanel.getName());

        monetarReportPanel = new ShopMonetarReportPanel();
        monetarReportPanel.doStuff();
        tabs.add(monetarReportPanel, monetarReportPanel.getName());

        ShopUserLogReport userLogReport = new ShopUserLogReport();
        userLogReport.doStuff();
        tabs.add(userLogReport, userLogReport.getName());

        int tabCount = tabs.getTabCount();
        // The tab count is read after the last add, so all four or five tabs are covered; a tab
        // that is not a ReflectedJPanel would make the cast throw ClassCastException.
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

        // With one cell, weights of 1.0 and BOTH fill, the tab pane grows and shrinks with this
        // panel.
        gbc.fill = GridBagConstraints.BOTH;

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);

        add(tabs, gbc);
    }

    public void doStuff() {
        // buildTabs must come first, since layoutPanel adds the tabs field and would otherwise
        // pass null.
        buildTabs();
        layoutPanel();
    }

}
