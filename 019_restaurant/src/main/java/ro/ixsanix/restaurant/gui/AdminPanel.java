/*
 * Shows a tabbed admin area holding printer, user and configuration panels. doStuff must run
 * first, to build the tabs and then lay them out; cleanup afterwards releases only the users
 * panel.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.print.gui.PrintersPanel;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.UsersPanel;

public class AdminPanel extends ReflectedJPanel implements CleanupRequired
{
    private JTabbedPane tabs = null;
    private PrintersPanel printersPanel = null;
    private UsersPanel usersPanel;
    private ConfigReport configReport;

    /**
     * Each tab receives this panel's userLogInterface and the level-two tab colour. The cast
     * requires every tab to be a ReflectedJPanel.
     */
    private void buildTabs()
    {
        tabs = new JTabbedPane();
        printersPanel = new PrintersPanel();
        tabs.add(LangRoAll.imprimante, printersPanel);
        usersPanel = new UsersPanel(UsersLogic.getInstance());
        tabs.add(LangRoAll.utilizatori, usersPanel);
        configReport = new ConfigReport();
        tabs.add(LangRoAll.configurare, configReport);
        // Of the three tabs, only the configuration report is initialised here with doStuff.
        configReport.doStuff();
        int compCount = tabs.getTabCount();
        for (int i = 0; i < compCount; i++)
        {
            ((ReflectedJPanel)tabs.getComponentAt(i)).setUserLogInterface(userLogInterface);
            tabs.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void layoutPanel()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1d;
        c.weighty = 1d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        add(tabs, c);
    }

    public void doStuff()
    {
        buildTabs();
        layoutPanel();
    }

    public void cleanup()
    {
        // usersPanel stays null until doStuff has run, so cleanup assumes doStuff was called
        // first.
        usersPanel.cleanup();
    }
}
