/*
 * Builds the financial tab set: a cash register panel that shares this panel's ContaLogic
 * instance, followed by four invoice and payment reports. Each tab is initialised with doStuff
 * before it is added. Once all tabs exist, each receives this panel's user log interface and the
 * second-level tab colour, and GuiUtils adds its report mouse listener. The tab pane then fills
 * the panel in a single GridBag cell, and cleanup does nothing.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class FinanciarPanel extends ReflectedJPanel implements CleanupRequired {
    private ContaLogic contaLogic = ContaLogic.getInstance();

    private JTabbedPane tabbedPane;

    private void buildTabs() {

        setLayout(new GridBagLayout());
        tabbedPane = new JTabbedPane();
        // Only this tab gets a fixed title; the report tabs below take their titles from getName.
        RegCasaPanel receptiiPanel = new RegCasaPanel(contaLogic);
        receptiiPanel.doStuff();
        tabbedPane.add(receptiiPanel, "Registru casa");

        FacturiFurnizoriReport nirurile = new FacturiFurnizoriReport();
        nirurile.doStuff();
        tabbedPane.add(nirurile, nirurile.getName());

        FacturiClientiReport clientReport = new FacturiClientiReport();
        clientReport.doStuff();
        tabbedPane.add(clientReport, clientReport.getName());

        IncasariClientiReport incasariReport = new IncasariClientiReport();
        incasariReport.doStuff();
        tabbedPane.add(incasariReport, incasariReport.getName());

        PlatiFurnizoriReport platiReport = new PlatiFurnizoriReport();
        platiReport.doStuff();
        tabbedPane.add(platiReport, platiReport.getName());

        // The count is read once after all five tabs are added. The cast requires every tab to be
        // a ReflectedJPanel so it can receive userLogInterface.
        for (int i = 0, c = tabbedPane.getTabCount(); i < c; i++) {
            ReflectedJPanel pmui = (ReflectedJPanel) tabbedPane.getComponentAt(i);
            pmui.setUserLogInterface(userLogInterface);
            tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtils.addPiratGuiMouseListenerForReports(tabbedPane);

        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 1;
        add(tabbedPane, gridConstraints);
    }

    public void doStuff() {
        buildTabs();
    }

    public void cleanup() {
    }
}
