/*
 * Sets up the DroidSms module: reads the gateway user and password from the command line into
 * static fields, registers the /droidsms web application and makes the DroidSmsSender singleton
 * RestLogic's SMS sender. It contributes no views.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Static and filled only by init, so both fields stay null until init has run.
     */
    public static String droidUser;
    public static String droidPasswd;

    public String getModuleName() {
        return("DroidSms");
    }

    public Collection getViews() {
        // Returns null rather than an empty collection, so whatever reads the views must handle
        // null.
        return(null);
    }

    public void init(String[] cmdLine) throws ModuleInstantiationException {
        try {
            droidUser = Utils.getCmdlineValue(
                                        "-droidsmsuser", 
                                        cmdLine, 
                                        "droidsmsuser");
            droidPasswd = Utils.getCmdlineValue(
                                        "-droidsmspassword", 
                                        cmdLine, 
                                        "CHANGE_ME");

            Utils.addWebApplication("/droidsms", "./webapps/droidsms/"); 

            DroidSmsSender sender = DroidSmsSender.getInstance();
            RestLogic logic = RestLogic.getInstance();
            // Any exception at an earlier step is logged and skips the rest, so the sender may be
            // left uninstalled; init never actually throws ModuleInstantiationException.
            logic.setSender(sender);
        }
        catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        }
        catch (IOException e) {
            Logger.logException(this, e);
        }
        catch (Exception e) {
            Logger.logException(this, e);
        }
    }

}
