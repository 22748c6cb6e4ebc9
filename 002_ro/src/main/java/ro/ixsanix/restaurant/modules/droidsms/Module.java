/*
 * Plugs the DroidSms feature into the application. init reads the client user name and password
 * from the command-line arguments into static fields that the servlets compare against. It then
 * mounts the droidsms web application on the shared Jetty server and registers the DroidSmsSender
 * singleton as RestLogic's SMS sender.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	/**
	 * Set by init and read on every request by GetSmsToSend, SmsReport and SmsStatus.
	 */
	public static String droidUser;
	public static String droidPasswd;
	
    public String getModuleName() { return "DroidSms"; }

    public Collection getViews() { return null; }

	public void init(String[] args, Hashtable runtimeObjects)
			throws ModuleInstantiationException {
		// Any exception is logged and init returns normally, so the steps after the failing one
		// are skipped.
		try {
			
			droidUser = Utils.getCmdlineValue("-droidsmsuser", args, "droidsmsuser");
			droidPasswd = Utils.getCmdlineValue("-droidsmspassword", args, "PASSWORD_PLACEHOLDER");
			
			// The Jetty server is taken from runtimeObjects under the key "Runtime_Jetty_Key".
			Server server = ((Server) runtimeObjects.get("Runtime_Jetty_Key"));
			server.addWebApplication("/droidsms", "./webapps/droidsms/");
			
			DroidSmsSender dss = DroidSmsSender.getInstance();
			RestLogic.getInstance().setSender(dss);
			
		} catch (IllegalArgumentException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (Exception e) {
			Logger.logException(this, e);
		}		
		
	}
	
}
