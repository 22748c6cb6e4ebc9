/*
 * Builds a broader report screen from the general report classes rather than shop subclasses. It
 * holds receipts, sales, an optional corrections tab, notes, client receipts, monetary, documents,
 * user log and manager reports, so eight or nine tabs. Each report runs its own doStuff before it
 * is added. After that, every tab gets this panel's userLogInterface and the second-level colour.
 * The constructor only calls super; doStuff must be called to create and lay out the tabbed pane.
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

public class ShopSilverRapoartePanel
        extends ReflectedJPanel
        implements CleanupRequired {
    /**
     * _tabbedPane stays null until init runs. The client, user-log and manager reports are held
     * only in locals, so afterwards they can be reached only through the tabbed pane.
     */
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

    private void init() {
        _tabbedPane = new JTabbedPane();

        incasariReport = new IncasariReport();
        incasariReport.doStuff();
        _tabbedPane.add(incasariReport,
                incasariReport.getName());

        salesReport = new SalesReport();
        salesReport.doStuff();
        _tabbedPane.add(salesReport,
                salesReport.getName());

        // With the flag set there are nine tabs and the corrections tab is third. Without it there
        // are eight, and every later tab moves up one index.
        if (VpConfig.getInstance().showCorrectionsPanel) {
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            _tabbedPane.add(correctionsPanel,
                    correctionsPanel.getName());
        }
        // Uses the base NoteReportPanel, not the shop subclass, so the full base parameter panel
        // is shown here.
        notePanel = new NoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel,
                notePanel.getName());
        ClientiIncasariReport clientiReport = new ClientiIncasariReport();
        clientiReport.doStuff();
        _tabbedPane.add(clientiReport,
                clientiReport.getName());

        monetarPanel = new MonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel,
                monetarPanel.getName());

        documentePanel = new DocumenteReportPanel();
        documentePanel.doStuff();
        _tabbedPane.add(documentePanel,
                documentePanel.getName());

        UserLogReport userLogReport = new UserLogReport();
        userLogReport.doStuff();
        _tabbedPane.add(userLogReport,
                userLogReport.getName());

        
        ManagerReport man = new ManagerReport();
        man.doStuff();
        _tabbedPane.add(man,
                man.getName());


        // count is read after the last tab is added. Every tab must be a ReflectedJPanel, or the
        // cast below throws ClassCastException.
        int count = _tabbedPane.getTabCount();

        for (int i = 0; i < count; i++) {
            ReflectedJPanel panel =
                    (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
    }

    /**
     * Nothing is released here; the reports created in init get no cleanup call from this panel.
     */
    public void cleanup() {

    }


    private void display() {
        // A single cell with fill BOTH and weights 1.0, so the tabbed pane takes all of the
        // panel's space.
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, constraints);
    }

    public void doStuff() {
        // init must run before display, because display adds _tabbedPane, which is null until init
        // creates it.
        init();
        display();
    }


}
