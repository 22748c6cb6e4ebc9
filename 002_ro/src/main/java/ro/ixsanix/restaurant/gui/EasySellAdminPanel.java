/*
 * Shows a two-tab admin view for printer setup and users. Nothing is built until doStuff runs init
 * and then display. Unlike the fuller admin panel, it has no configuration tab and sets no tab
 * colours. cleanup passes on only to the users panel.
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

    private JTabbedPane _tabbedPane = null;
    private PrintersPanel _printersPanel = null;
    private UsersPanel usersPanel;

    private void init()
    {
        _tabbedPane = new JTabbedPane();

        _printersPanel = new PrintersPanel();
        _tabbedPane.add("Configurare imprimanta", _printersPanel);

        usersPanel= new UsersPanel(UsersLogic.getInstance());
        _tabbedPane.add("Utilizatori", usersPanel);
        
        // Each tab is cast to ReflectedJPanel and given this panel's userLogInterface, so that
        // value must be set before doStuff.
        int n = _tabbedPane.getTabCount();
        for (int i=0; i<n;i++)
        {
            ReflectedJPanel panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
        }
    }

    private void display()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, gbc);
    }

    public void doStuff()
    {
        init();
        display();
    }

    /**
     * Only the users panel needs cleanup; the printer tab gets no call.
     */
    public void cleanup() {
        usersPanel.cleanup();
    }
}
