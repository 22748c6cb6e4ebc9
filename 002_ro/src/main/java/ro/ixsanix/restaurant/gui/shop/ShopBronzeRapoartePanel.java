/*
 * Builds the shop reports screen as a tabbed pane of sales, optional corrections, notes,
 * ShopMonetarReportPanel and user-log reports. Each report runs doStuff() and is then added under
 * the title returned by its getName(). The corrections tab is added only when showCorrectionsPanel
 * is set; otherwise correctionsPanel stays null and every later tab moves up one index.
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
    private JTabbedPane _tabbedPane = null;
    private ShopSalesReport salesReport;
    private CorrectionsPanel correctionsPanel;
    private ShopBronzeNoteReportPanel notePanel;
    private ShopMonetarReportPanel monetarPanel;

    private void init() {

        _tabbedPane = new JTabbedPane();

        salesReport = new ShopSalesReport();
        salesReport.doStuff();
        // Passing a String as the second argument to JTabbedPane.add makes it the tab title.
        _tabbedPane.add(salesReport, salesReport.getName());

        if (VpConfig.getInstance().showCorrectionsPanel) {
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            _tabbedPane.add(correctionsPanel, correctionsPanel.getName());
        }

        notePanel = new ShopBronzeNoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel, notePanel.getName());

        monetarPanel = new ShopMonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());

        ShopUserLogReport userLogReport = new ShopUserLogReport();
        userLogReport.doStuff();
        _tabbedPane.add(userLogReport, userLogReport.getName());

        // Every tab gets the user log interface and the tab colour. Each tab must be a
        // ReflectedJPanel, or the cast fails.
        int cnt = _tabbedPane.getTabCount();
        for (int i = 0; i < cnt; i++) {
            ((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }

        // add mouseListener to tabbedPane
        GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);

    }

    @Override
    public void cleanup() {

    }

    private void display() {

        setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.gridheight = 1;
        g.gridwidth = 1;
        g.fill = GridBagConstraints.BOTH;
        g.anchor = GridBagConstraints.CENTER;
        g.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, g);
    }

    public void doStuff() {
        init();
        display();
    }
}
