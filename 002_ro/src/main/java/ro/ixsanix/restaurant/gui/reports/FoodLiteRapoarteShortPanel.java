/*
 * Assembles a tabbed panel of four report panels, IncasariReport, SalesReport, NoteReportPanel and
 * MonetarReportPanel, in that tab order. doStuff builds and configures the tabs through init, then
 * lays the tabbed pane out through display.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FoodLiteRapoarteShortPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;

    private IncasariReport incasariReport;
    private SalesReport salesReport;
    private NoteReportPanel notePanel;
    private MonetarReportPanel monetarPanel;

    /**
     * Each report's doStuff runs before it is added, and its getName becomes the tab title.
     */
    private void init(){
        _tabbedPane = new JTabbedPane();

        incasariReport = new IncasariReport();
        incasariReport.doStuff();
        _tabbedPane.add(incasariReport, incasariReport.getName());

        salesReport = new SalesReport();
        salesReport.doStuff();
        _tabbedPane.add(salesReport, salesReport.getName());

        notePanel = new NoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel, notePanel.getName());

        monetarPanel = new MonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());

        // Every tab is cast to ReflectedJPanel, so each added report must extend it; each tab
        // receives the userLogInterface current at this moment and the second-level tab colour.
        int tabCount = _tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ReflectedJPanel refPanel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            refPanel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    public void cleanup() {
    }

    private void display(){
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // One cell with weights of 1 and fill BOTH lets the tabbed pane fill this panel.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);

        add(_tabbedPane, gbc);
    }

    public void doStuff() {
        // display depends on _tabbedPane, which init creates, so this order is required.
        init();
        display();
    }
}
