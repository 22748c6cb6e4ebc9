/*
 * Shows a tabbed admin area with just printer and user panels. doStuff builds the tabs and lays
 * them out, and cleanup releases the users panel.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.print.gui.PrintersPanel;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.users.gui.UsersPanel;

public class EasySellAdminPanel extends ReflectedJPanel implements CleanupRequired
{

    private JTabbedPane tabs = null;
    private PrintersPanel printersPanel = null;
    private UsersPanel usersPanel;

    /**
     * Passes this panel's userLogInterface to both tabs, which the cast requires to be
     * ReflectedJPanel instances. No tab colours are set here.
     */
    private void buildTabs()
    {
        tabs = new JTabbedPane();
        printersPanel = new PrintersPanel();
        tabs.add("Configurare imprimanta", printersPanel);
        usersPanel = new UsersPanel(UsersLogic.getInstance());
        tabs.add("Utilizatori", usersPanel);
        int compCount = tabs.getTabCount();
        for (int i = 0; i < compCount; i++)
        {
            ((ReflectedJPanel)tabs.getComponentAt(i)).setUserLogInterface(userLogInterface);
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
        // usersPanel is only created in doStuff, so cleanup must come after it.
        usersPanel.cleanup();
    }

}
