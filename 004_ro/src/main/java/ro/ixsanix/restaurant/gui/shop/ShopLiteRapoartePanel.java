/*
 * Builds the lite shop reports screen as one tabbed pane with sales, optional corrections, notes,
 * cash and user-log tabs, each built with doStuff before it is added. Once the tabs exist, every
 * tab gets this panel's userLogInterface and a shared background color, and a mouse listener is
 * attached to the pane. The constructor builds nothing, so doStuff must be called before the panel
 * shows anything.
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

public class ShopLiteRapoartePanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;

    private ShopSalesReport salesReport;

    private CorrectionsPanel correctionsPanel;
    private ShopLiteNoteReportPanel notePanel;
    private ShopMonetarReportPanel monetarPanel;

    public ShopLiteRapoartePanel() {
        super();
    }

    private void init()
    {
        _tabbedPane = new JTabbedPane();

        salesReport = new ShopSalesReport();
        salesReport.doStuff();
        _tabbedPane.add(salesReport, salesReport.getName());

        // The corrections tab exists only when showCorrectionsPanel is set, so the pane holds four
        // or five tabs, and each tab after sales moves up one index when it is absent.
        if (VpConfig.getInstance().showCorrectionsPanel) {
            correctionsPanel = new CorrectionsPanel();
            correctionsPanel.doStuff();
            _tabbedPane.add(correctionsPanel, correctionsPanel.getName());
        }

        notePanel = new ShopLiteNoteReportPanel();
        notePanel.doStuff();
        _tabbedPane.add(notePanel, notePanel.getName());

        monetarPanel = new ShopMonetarReportPanel();
        monetarPanel.doStuff();
        _tabbedPane.add(monetarPanel, monetarPanel.getName());

        ShopUserLogReport actiuniUtilizatori = new ShopUserLogReport();
        actiuniUtilizatori.doStuff();
        _tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());

        // userLogInterface is read at this moment, so it must be set on this panel before doStuff
        // for the tabs to receive it. Every tab must be a ReflectedJPanel or the cast fails.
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
        // init must come first, because display adds _tabbedPane, which stays null until init
        // creates it.
        init();
        display();
    }
}
