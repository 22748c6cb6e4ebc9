/*
 * Connects SMS sending through a phone gateway at startup. init reads the gateway credentials from
 * the command line into static fields that the SmsStatus and SmsReport servlets compare against.
 * It mounts the droidsms web application on the shared Jetty server and installs the
 * DroidSmsSender singleton as RestLogic's sender.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Static and read by the servlets on every request; null until init has run.
     */
    public static String droidUser;
    public static String droidPasswd;

    public String getModuleName() {
        return "DroidSms";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        try {
            droidUser = Utils.getCmdlineValue("-droidsmsuser", args, "droidsmsuser");
            droidPasswd = Utils.getCmdlineValue("-droidsmspassword", args, "<droidsms-password>");
            // The server must be stored under "Runtime_Jetty_Key"; if it is absent, the null
            // reference fails on the next line, the catch-all below logs it, and the sender is
            // never installed.
            Server server = (Server) runtimeObjects.get("Runtime_Jetty_Key");
            server.addWebApplication("/droidsms", "./webapps/droidsms/");
            SmsSender sender = DroidSmsSender.getInstance();
            RestLogic.getInstance().setSender(sender);
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
