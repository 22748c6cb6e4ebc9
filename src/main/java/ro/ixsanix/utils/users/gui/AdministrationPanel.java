/*
 * Tabbed administration window built from the panels that UsersLogic grants to the user in the
 * static loggedUser. setLoggedUser must be called before doStuff, which builds the tabs in init
 * and lays them out in display. cleanup forwards cleanup to each tab, logs the logout and clears
 * loggedUser. openCount counts windows displayed but not yet cleaned up.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ro.ixsanix.users.GuiPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AdministrationPanel extends ReflectedJPanel implements CleanupRequired{
	private JTabbedPane _main = null;
	private UsersLogic usersLogic = UsersLogic.getInstance();
	
	/**
	 * Static, so every instance shares it and UsersPanel reads it directly; cleanup on any
	 * instance sets it to null.
	 */
	public static User loggedUser;
	public static int openCount=0;

	public void setLoggedUser(User loggedUser) {
		AdministrationPanel.loggedUser = loggedUser;
	}

	private void init() {
		_main = new JTabbedPane();
		
		Collection rights = usersLogic.getBoLevelOnePanels(loggedUser);
		
		Iterator i = rights.iterator();
		while (i.hasNext()) {
			GuiPanel guiPanel = (GuiPanel) i.next();
			
			Collection children = usersLogic.getChildrenForPanel(guiPanel.getId(),loggedUser.getId(), loggedUser);
			
			usersLogic.buildGui(_main, children, loggedUser, usersLogic,1);
		}		
	}
	
	
	
	public void doStuff() {
		init();
		display();
	}

	public void cleanup() {
		openCount--;
		Component comps[] = _main.getComponents();
		for (int i =0;i<comps.length;i++) {
			try {
				// A tab that does not implement CleanupRequired throws ClassCastException, which
				// is logged before the loop moves on.
				CleanupRequired cl = (CleanupRequired) comps[i];
				cl.cleanup();
			} catch (ClassCastException e) {
				Logger.logException(this, e);
			}
		}
		if (loggedUser != null)
			usersLogic.addUserLogCommit(loggedUser.getId(), LangRoAll.logout);
		// If other windows are still counted, a warning is queued with invokeLater; for example,
		// two open windows with one closed leaves openCount at 1.
		if (openCount > 0)
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							DialogUtils.errorDialog(GuiUtils.currentFrame,
									"Aveti mai multe deschide ferestre de administrare ! Este recomandat sa le inchideti pe toate !",
									LangRoAll.eroare
							);
						}
					}
			);

		loggedUser = null;
	}
	
	private void display() {
		openCount++;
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

		add(_main, c);

	}
}
