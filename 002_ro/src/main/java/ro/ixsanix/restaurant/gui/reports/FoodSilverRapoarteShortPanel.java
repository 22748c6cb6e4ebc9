/*
 * Assembles a tabbed panel of report panels in this tab order: IncasariReport, SalesReport,
 * NoteReportPanel, ClientiIncasariReport, MonetarReportPanel, AdaosReportPanel,
 * DocumenteReportPanel and ManagerReport. doStuff builds and configures them through init, then
 * lays the tabbed pane out through display. A FoodCostPanel is also created and initialised and
 * kept in a field.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class FoodSilverRapoarteShortPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;

    private IncasariReport incasariReport;
    private SalesReport salesReport;
    private NoteReportPanel notePanel;
    private MonetarReportPanel monetarPanel;
    private AdaosReportPanel adaosPanel;
    private FoodCostPanel costPanel;
    private DocumenteReportPanel documentePanel;


    /**
     * Each report's doStuff runs before it is added, so its getName can title the tab.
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

        ClientiIncasariReport clientiIncasariReport = new ClientiIncasariReport();
        clientiIncasariReport.doStuff();
        _tabbedPane.add(clientiIncasariReport, clientiIncasariReport.getName());

        monetarPanel = new MonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());

        adaosPanel = new AdaosReportPanel();
        adaosPanel.doStuff();
        _tabbedPane.add(adaosPanel, adaosPanel.getName());

        // the food cost panel is built but not shown as a tab
        costPanel = new FoodCostPanel();
        // It is not added to the tabbed pane, so the loop below gives it no userLogInterface or
        // tab colour.
        costPanel.doStuff();

        documentePanel = new DocumenteReportPanel();
        documentePanel.doStuff();
        _tabbedPane.add(documentePanel, documentePanel.getName());

        ManagerReport managerReport = new ManagerReport();
        managerReport.doStuff();
        _tabbedPane.add(managerReport, managerReport.getName());

        // Every tab is cast to ReflectedJPanel, so each added report must extend it; each tab gets
        // the userLogInterface current at this moment and the second-level colour.
        int tabCount = _tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ReflectedJPanel refPanel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            refPanel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }

        // Applied once, after the last tab has been added.
        GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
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
        // init must come first, since display adds _tabbedPane, which is null until init runs.
        init();
        display();
    }
}
