/*
 * Builds the report screen as one JTabbedPane holding the sales report, an optional corrections
 * report, the shop note report, the monetar report and the user-action log. doStuff runs init,
 * which builds each panel, runs its doStuff and adds it as a tab, then runs display, which makes
 * the pane fill this panel. After all tabs exist, each one gets the user-log interface and tab
 * colour, and a shared mouse listener is attached to the pane.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.reports.CorrectionsPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class ShopBronzeRapoartePanel extends ReflectedJPanel implements CleanupRequired {
    private JTabbedPane _tabbedPane=null;

    private ShopSalesReport salesReport;
    private CorrectionsPanel correctionsPanel;

    private ShopBronzeNoteReportPanel notePanel;

    private ShopMonetarReportPanel monetarPanel;

    private void init(){
        _tabbedPane = new JTabbedPane();

        salesReport = new ShopSalesReport();
        salesReport.doStuff();
        // JTabbedPane.add(Component, Object) uses a String constraint as the tab title, so each
        // tab is titled with the panel's own getName().
        _tabbedPane.add(salesReport, salesReport.getName());

        // The corrections tab exists only when showCorrectionsPanel is set, so there are four or
        // five tabs and later tab indices shift by one.
        if(VpConfig.getInstance().showCorrectionsPanel){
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

        ShopUserLogReport actiuniUtilizatori = new ShopUserLogReport();
        actiuniUtilizatori.doStuff();
        _tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());

        // Each tab must be a ReflectedJPanel for the cast. The loop runs after every tab is added,
        // so each one receives userLogInterface and the colour.
        int max = _tabbedPane.getTabCount();
        for(int i=0;i<max;i++) {
            ReflectedJPanel panel =(ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtilsRest.addPiratGuiMouseListenerForReports(_tabbedPane);
    }
    
    /**
     * Empty: none of the report tabs built here is asked to clean up.
     */
    public void cleanup(){
    }

    private void display(){
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0,0,0,0);
        add(_tabbedPane, c);
    }

    public void doStuff(){
        init();
        display();
    }
}
