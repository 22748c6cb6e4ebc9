/*
 * Groups six financial report panels into one tabbed panel. init creates each report and calls its
 * doStuff before adding it as a tab titled by its getName. It then hands every tab the container's
 * userLogInterface, colours the tabs and attaches the shared report mouse listener. doStuff is the
 * public entry point and only delegates to init.
 */
package ro.ixsanix.contabilitate.gui;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FinanciarAdvancedPanel extends ReflectedJPanel implements CleanupRequired
{
    private JTabbedPane _tabbedPane;

    private void init()
    {
        setLayout(new GridBagLayout());

        _tabbedPane = new JTabbedPane();

        ProfitFacturiReportPanel prof = new ProfitFacturiReportPanel();
        prof.doStuff();
        _tabbedPane.add(prof, prof.getName());

        InvoicedCollectedReport invoicedCollectedGeneral =  new InvoicedCollectedReport();
        invoicedCollectedGeneral.doStuff();
        _tabbedPane.add(invoicedCollectedGeneral, invoicedCollectedGeneral.getName());

        InvoicedCollectedCategoriesReport invoicedCollectedCategories = new InvoicedCollectedCategoriesReport();
        invoicedCollectedCategories.doStuff();
        _tabbedPane.add(invoicedCollectedCategories, invoicedCollectedCategories.getName());

        AgedDebtorsReport aged = new AgedDebtorsReport();
        aged.doStuff();
        _tabbedPane.add(aged, aged.getName());

        ResumePanel resumePanel = new ResumePanel();
        resumePanel.doStuff();
        _tabbedPane.add(resumePanel, resumePanel.getName());

        SituatieParteneriReport situatieParteneri = new SituatieParteneriReport();
        situatieParteneri.doStuff();
        _tabbedPane.add(situatieParteneri, situatieParteneri.getName());

        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++)
        {
            // Every tab component must be a ReflectedJPanel or this cast fails; the current
            // userLogInterface reference is handed over here, so it must be set before doStuff.
            ReflectedJPanel panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
        GridBagConstraints c = new GridBagConstraints();
        // BOTH fill with weights of 1 lets the tab pane take all the space the panel receives.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(_tabbedPane, c);
    }

    public void doStuff()
    {
        init();
    }

    public void cleanup()
    {
    }

}
