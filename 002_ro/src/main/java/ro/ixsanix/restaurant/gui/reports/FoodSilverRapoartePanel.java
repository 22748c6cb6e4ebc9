/*
 * Assembles a tabbed container of report panels in this tab order: IncasariReport, BonReport,
 * SalesReport, an optional CorrectionsPanel, NoteReportPanel, ClientiIncasariReport,
 * MonetarReportPanel, AdaosReportPanel, DocumenteReportPanel, UserLogReport, RaportOperatiuni and
 * ManagerReport. doStuff calls init to build every report and configure the tabs, then calls
 * display so the tabbed pane fills this panel. A FoodCostPanel is also created, initialised and
 * kept in a field. Once every tab exists, GuiUtils.addPiratGuiMouseListenerForReports is applied
 * to the tabbed pane as a whole.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.BonReport;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class FoodSilverRapoartePanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;

    private IncasariReport incasariReport;
    private SalesReport salesReport;
    private CorrectionsPanel correctionsPanel;
    private NoteReportPanel notePanel;
    private MonetarReportPanel monetarPanel;
    private AdaosReportPanel adaosPanel;
    private FoodCostPanel costPanel;
    private DocumenteReportPanel documentePanel;
    private BonReport bonuriPanel;

    /**
     * Each report's doStuff runs before it is added, so its getName can title the tab; the order
     * of the add calls is the tab order.
     */
    private void init(){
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

        // The corrections tab exists only when VpConfig's showCorrectionsPanel flag is set at
        // build time; otherwise correctionsPanel stays null and every later tab sits one index
        // lower.
        if (VpConfig.getInstance().showCorrectionsPanel){
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            _tabbedPane.add(correctionsPanel, correctionsPanel.getName());
        }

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
        // Because it is not in the tabbed pane, the loop below never reaches it, so it gets no
        // userLogInterface or tab colour.
        costPanel.doStuff();

        documentePanel = new DocumenteReportPanel();
        documentePanel.doStuff();
        _tabbedPane.add(documentePanel, documentePanel.getName());

        UserLogReport userLogReport = new UserLogReport();
        userLogReport.doStuff();
        _tabbedPane.add(userLogReport, userLogReport.getName());

        RaportOperatiuni raportOperatiuni = new RaportOperatiuni();
        raportOperatiuni.doStuff();
        _tabbedPane.add(raportOperatiuni, raportOperatiuni.getName());

        ManagerReport managerReport = new ManagerReport();
        managerReport.doStuff();
        _tabbedPane.add(managerReport, managerReport.getName());

        // Every tab is cast to ReflectedJPanel, so each added report must extend it or the cast
        // throws ClassCastException; userLogInterface is read here, so it has to be set before
        // doStuff.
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
        // One cell with weights of 1 and fill BOTH lets the tabbed pane take all of this panel's
        // space.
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
        // init must run before display, because display adds _tabbedPane, which init creates.
        init();
        display();
    }
}
