/*
 * Builds a tabbed panel of five financial reports, each created and initialised with doStuff
 * before it is added under its own getName. Once all tabs exist, each receives this panel's user
 * log interface and the second-level tab colour, and GuiUtils attaches its report mouse listener
 * to the tab pane. doStuff is the entry point that builds everything, while cleanup does nothing.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class FinanciarAdvancedPanel extends ReflectedJPanel implements CleanupRequired {
    private JTabbedPane tabbedPane;

    private void buildTabs() {

        setLayout(new GridBagLayout());
        tabbedPane = new JTabbedPane();

        InvoicedCollectedReport invCollRep = new InvoicedCollectedReport();
        invCollRep.doStuff();
        tabbedPane.add(invCollRep, invCollRep.getName());

        InvoicedCollectedCategoriesReport catRep = new InvoicedCollectedCategoriesReport();
        catRep.doStuff();
        tabbedPane.add(catRep, catRep.getName());

        AgedDebtorsReport adr = new AgedDebtorsReport();
        adr.doStuff();
        tabbedPane.add(adr, adr.getName());

        ResumePanel resumePanel = new ResumePanel();
        resumePanel.doStuff();
        tabbedPane.add(resumePanel, resumePanel.getName());

        SituatieParteneriReport situatieRep = new SituatieParteneriReport();
        situatieRep.doStuff();
        tabbedPane.add(situatieRep, situatieRep.getName());

        // The tab count is read once after all tabs are added. Every tab is cast to
        // ReflectedJPanel, so any report added above must extend it.
        for (int i = 0, c = tabbedPane.getTabCount(); i < c; i++) {
            ReflectedJPanel pmui = (ReflectedJPanel) tabbedPane.getComponentAt(i);
            pmui.setUserLogInterface(userLogInterface);
            tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }

        GuiUtils.addPiratGuiMouseListenerForReports(tabbedPane);

        // A single cell with BOTH fill and weights of 1 lets the tab pane take all of the panel's
        // space.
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
