/*
 * Starts the restaurant application. It builds AppInit from the command-line arguments and hands
 * it to the inherited execute, together with the configured title and entity name, a provider for
 * the back-office panel and the current frame. An SQLException thrown during this start-up is
 * logged and the process exits.
 */
package ro.ixsanix.restaurant.gui;

import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.AppInit;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.BoPanelProvider;
import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProguardKeepMethods;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;

public class Main extends ro.ixsanix.utils.gui.Main implements ProguardKeepMethods{
	public static final void startProgram(String[] args){
		try{
			AppInit app=new AppInit(args);
			execute(args,VpConfig.getInstance().appTitle,VpConfig.getInstance().entityName,app,new BoPanelProvider(){
				@Override
				public JPanel getBoPanel(JFrame f) throws CancelException {
					// The back-office panel is the users admin panel, built with RestLogic's
					// shared instance.
					return UsersLogic.getInstance().getAdminPanel(RestLogic.getInstance());
				}
			}, GuiUtils.currentFrame);
			System.out.println("Ma termin");
		}
		catch(SQLException e){
			Logger.logException(Main.class,e);
			Utils.systemExit();
		}
	}
}
