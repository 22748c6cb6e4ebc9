/*
 * Shows a tabbed admin view with printer, user and configuration panels. Nothing is built until
 * doStuff runs init and then display. Each tab receives this panel's userLogInterface and a
 * level-two tab colour. cleanup passes on only to the users panel.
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

    private JTabbedPane _tabbedPane = null;
    private PrintersPanel _printersPanel = null;
    private UsersPanel usersPanel;
    private ConfigReport configPanel;

    private void init()
    {
        _tabbedPane = new JTabbedPane();

        _printersPanel = new PrintersPanel();
        _tabbedPane.add(LangRoAll.imprimante, _printersPanel);

        usersPanel= new UsersPanel(UsersLogic.getInstance());        
        _tabbedPane.add(LangRoAll.utilizatori, usersPanel);
        
        configPanel = new ConfigReport();
        _tabbedPane.add(LangRoAll.configurare, configPanel);
        // Only the configuration tab is started here; the printer and user panels are used as
        // constructed.
        configPanel.doStuff();
        
        int n = _tabbedPane.getTabCount();
        for (int i=0; i<n;i++)
        {
            // Every tab must be a ReflectedJPanel for this cast. userLogInterface has to be set on
            // this panel before doStuff, so each tab gets that value.
            ReflectedJPanel panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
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
     * Only the users panel needs cleanup. The other tabs have no matching call here.
     */
    public void cleanup() {
        usersPanel.cleanup();
    }
}
