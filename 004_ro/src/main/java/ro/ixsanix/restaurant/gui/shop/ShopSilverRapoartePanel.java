/*
 * Builds a reports screen as one tabbed pane of up to nine report panels, using the general
 * classes such as SalesReport, NoteReportPanel and MonetarReportPanel rather than the Shop
 * subclasses beside it. Each panel is built with doStuff before it is added. Afterwards every tab
 * gets this panel's userLogInterface and a shared color, and a mouse listener is attached to the
 * pane. The constructor builds nothing, so doStuff must be called before the panel shows anything.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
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

public class ShopSilverRapoartePanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;

    private IncasariReport incasariReport;
    private SalesReport salesReport;

    private CorrectionsPanel correctionsPanel;
    private NoteReportPanel notePanel;
    private MonetarReportPanel monetarPanel;
    private DocumenteReportPanel documentePanel;

    public ShopSilverRapoartePanel() {
        super();
    }

    private void init()
    {
        _tabbedPane = new JTabbedPane();

        incasariReport = new IncasariReport();
        incasariReport.doStuff();
        _tabbedPane.add(incasariReport, incasariReport.getName());

        salesReport = new SalesReport();
        salesReport.doStuff();
        _tabbedPane.add(salesReport, salesReport.getName());

        // Added only when showCorrectionsPanel is set; otherwise the pane has eight tabs and every
        // later tab sits one index earlier.
        if (VpConfig.getInstance().showCorrectionsPanel) {
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            _tabbedPane.add(correctionsPanel, correctionsPanel.getName());
        }

        notePanel = new NoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel, notePanel.getName());

        // The client report, user log and manager report are held only in locals; after setup they
        // are reached through the tabbed pane, as the loop below does.
        ClientiIncasariReport clientiReport = new ClientiIncasariReport();
        clientiReport.doStuff();
        _tabbedPane.add(clientiReport, clientiReport.getName());

        monetarPanel = new MonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());

        documentePanel = new DocumenteReportPanel();
        documentePanel.doStuff();
        _tabbedPane.add(documentePanel, documentePanel.getName());

        UserLogReport actiuniUtilizatori = new UserLogReport();
        actiuniUtilizatori.doStuff();
        _tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());

        ManagerReport managerReport = new ManagerReport();
        managerReport.doStuff();
        _tabbedPane.add(managerReport, managerReport.getName());

        // userLogInterface is read here, so it must be set on this panel before doStuff. The cast
        // requires every tab to be a ReflectedJPanel.
        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtilsRest.addPiratGuiMouseListenerForReports(_tabbedPane);
    }

    public void cleanup() {
    }

    private void display()
    {
        // A single cell with BOTH fill and full weights lets the tabbed pane take the whole panel.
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
        c.insets = new Insets(0, 0, 0, 0);

        add(_tabbedPane, c);
    }



    /**
     * Implementation of the ReflectedJPanel
     */
    public void doStuff()
    {
        // display depends on init, because it adds _tabbedPane, which stays null until init
        // creates it.
        init();
        display();
    }
}
