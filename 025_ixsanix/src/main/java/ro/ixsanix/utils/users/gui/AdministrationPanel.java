/*
 * Builds the back-office tab desktop for the user held in the static loggedUser field, and tears
 * it down when the session ends. doStuff first fills a JTabbedPane with GUI built from the user's
 * top-level panels and their children, then makes it fill this panel. cleanup later asks each tab
 * to clean up and records a logout entry. loggedUser must be set before doStuff or cleanup, and
 * cleanup needs doStuff to have run first so that tabbedPane is not null.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JTabbedPane;

import ro.ixsanix.users.GuiPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
* panel ce contine componentele "desktopului" BO, cate un tab pentru fiecare panel
*/
public class AdministrationPanel extends ReflectedJPanel
        implements CleanupRequired
{
    private JTabbedPane tabbedPane = null;
    private UsersLogic usersLogic = UsersLogic.getInstance();
    /**
     * This field is static, so the value set through the instance setter is shared by every
     * AdministrationPanel.
     */
    public static User loggedUser;

    public void setLoggedUser(User param)
    {
        AdministrationPanel.loggedUser = param;
    }


    private void buildTabs()
    {
        tabbedPane = new JTabbedPane();

        //de aici pornesc: toate panel-urile de nivel unu (fara parinte)
        Collection boLevelOnePanels = usersLogic.getBoLevelOnePanels(loggedUser);
        for (GuiPanel panel : (Collection<GuiPanel>) boLevelOnePanels)
        {

            // Children are looked up for each top-level panel, and buildGui adds them to the
            // shared tabbedPane, passing 1 as its last argument.
            Collection childrenForPanel = usersLogic.getChildrenForPanel(panel.getId(),
                    loggedUser.getId(),
                    loggedUser);
            usersLogic.buildGui(tabbedPane, childrenForPanel, loggedUser, usersLogic,
                    1);
        } //end for
        ;
    }

    @Override
    public void doStuff()
    {
        buildTabs();
        layoutTabs();
    }

    public AdministrationPanel()
    {
        super();
    }


    public void cleanup()
    {
        Component[] components = tabbedPane.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            try
            {
                // A tab that does not implement CleanupRequired throws ClassCastException here.
                // The exception is logged and the loop goes on, so such a tab does not stop the
                // cleanup of the remaining tabs.
                CleanupRequired cleanupRequired = (CleanupRequired) components[i];
                cleanupRequired.cleanup();
            }
            catch (ClassCastException e)
            {
                /*
                * componentele care nu implementeaza CleanupRequired
                * sunt doar logate
                */
                Logger.logException(this, e);
            }
        } //end for
        ;
        //logam inchiderea sesiunii
        usersLogic.addUserLogCommit(loggedUser.getId(), LangRoAll.logout);
    }

    private void layoutTabs()
    {
        // A single cell with weights of 1 and BOTH fill makes the tab pane take the whole panel as
        // it is resized.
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
        add(tabbedPane, gbc);
    }


}
