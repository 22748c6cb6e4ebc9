/*
 * Builds the reports screen as one tabbed pane with a report panel on each tab. Each panel is
 * created and prepared with doStuff before it is added, and the pane is then laid out to fill this
 * panel. After every tab exists, each one receives this panel's userLogInterface. When piratMode
 * is on, a mouse listener on the tab strip lets an even-numbered multi-click switch the selected
 * report's mode. doStuff is the entry point and runs init before display, because display places
 * the pane that init creates.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.gui.ProfitFacturiReportPanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.BonReport;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RapoartePanel extends ReflectedJPanel implements CleanupRequired {
    /**
     * Created in init, so it stays null until doStuff runs.
     */
    private JTabbedPane _tabbedPane = null;
    /**
     * Only some tabs are kept in fields; other tabs, such as the clients and manager reports, are
     * locals reachable only through _tabbedPane.
     */
    private IncasariReport incasariReport;
    private SalesReport salesReport;
    private CorrectionsPanel correctionsPanel;
    private NoteReportPanel notePanel;
    private MonetarReportPanel monetarPanel;
    private AdaosReportPanel adaosPanel;
    private FoodCostPanel costPanel;
    private DocumenteReportPanel documentePanel;
    private BonReport bonuriPanel;

    private void init() {
        // Tabs appear in the order of the add calls below, so a tab's index is its position in
        // this sequence.
        _tabbedPane = new JTabbedPane();

        incasariReport = new IncasariReport();
        incasariReport.doStuff();
        _tabbedPane.add(incasariReport, incasariReport.getName());

        bonuriPanel = new BonReport();
        bonuriPanel.doStuff();
        _tabbedPane.add(bonuriPanel, bonuriPanel.getName());

        salesReport = new SalesReport();
        salesReport.doStuff();
        _tabbedPane.add(salesReport, salesReport.getName());

        // The corrections tab is optional; when it is left out, every later tab sits one index
        // lower.
        if (VpConfig.getInstance().showCorrectionsPanel) {
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            _tabbedPane.add(correctionsPanel, correctionsPanel.getName());
        }

        notePanel = new NoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel, notePanel.getName());


        ClientiIncasariReport clientiReport = new ClientiIncasariReport();
        clientiReport.doStuff();
        _tabbedPane.add(clientiReport, clientiReport.getName());

        monetarPanel = new MonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());

        adaosPanel = new AdaosReportPanel();
        adaosPanel.doStuff();
        _tabbedPane.add(adaosPanel, adaosPanel.getName());

        // built but not shown as a tab
        costPanel = new FoodCostPanel();
        // doStuff still runs for this panel, but it is not a tab, so the userLogInterface loop
        // below never reaches it.
        costPanel.doStuff();

        documentePanel = new DocumenteReportPanel();
        documentePanel.doStuff();
        _tabbedPane.add(documentePanel, documentePanel.getName());

        UserLogReport actiuniUtilizatori = new UserLogReport();
        actiuniUtilizatori.doStuff();
        _tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());

        RaportOperatiuni oper = new RaportOperatiuni();
        oper.doStuff();
        _tabbedPane.add(oper, oper.getName());

        // built but not shown as a tab
        VanzariPeZileReport vanzariPeZile = new VanzariPeZileReport();
        // Like costPanel, this report is prepared but stays outside the tab loop.
        vanzariPeZile.doStuff();

        ProfitFacturiReportPanel prof = new ProfitFacturiReportPanel();
        prof.doStuff();
        _tabbedPane.add(prof, prof.getName());

        ManagerReport managerReport = new ManagerReport();
        managerReport.doStuff();
        _tabbedPane.add(managerReport, managerReport.getName());

        // Runs after every add, so a tab added after this loop would not receive userLogInterface.
        // Each tab is cast to ReflectedJPanel, so any tab type added here must extend it or the
        // loop throws ClassCastException.
        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
        }
        // The mode-switch listener is installed only when piratMode is set; otherwise clicks on
        // the tab strip just select tabs.
        if(VpConfig.getInstance().piratMode) {
            _tabbedPane.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {

                }

                @Override
                public void mousePressed(MouseEvent e) {
                    boolean shiftPressed = e.isShiftDown();
                    // Shift is required only when dualModeRequestShift is on; with it off, any
                    // press qualifies.
                    if (!VpConfig.getInstance().dualModeRequestShift || (VpConfig.getInstance().dualModeRequestShift && shiftPressed)) {
                        int clickCount = e.getClickCount();
                        // Only even click counts trigger. A quadruple click fires at count 2 and
                        // again at 4, switching the mode twice and ending where it started, while
                        // count 3 does nothing.
                        if (clickCount >= 2 && (clickCount % 2 == 0)) {
                            int index = _tabbedPane.getSelectedIndex();
                            // The selected tab is cast to AbstractReportPanel, so while this
                            // listener is active every tab must extend it or a press throws
                            // ClassCastException.
                            AbstractReportPanel report = (AbstractReportPanel) _tabbedPane.getComponentAt(index);
                            report.switchMode();
                            report.updateForeground(_tabbedPane, index);
                        }
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {

                }

                @Override
                public void mouseEntered(MouseEvent e) {

                }

                @Override
                public void mouseExited(MouseEvent e) {

                }
            });
        }
    }


    @Override
    public void cleanup() {
    }

    private void display() {
        // A single GridBag cell with weights 1.0 and fill BOTH makes the tabbed pane take all of
        // this panel's space as it resizes.
        setLayout(new GridBagLayout());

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


    @Override
    public void doStuff() {
        // init must come first, because display adds _tabbedPane, which init creates.
        init();
        display();
    }
}
