/*
 * Registers the SMS feature as an application module: init builds an SmsdSender from VpConfig's
 * SMS database settings and installs it on the RestLogic singleton.
 */
package ro.ixsanix.restaurant.modules.sms;

import java.util.Collection;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.sms.SmsdSender;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public String getModuleName() {
        return "Sms";
    }
    
    public Collection getViews(){
        // Null rather than an empty collection, so callers must check for null.
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        VpConfig config = VpConfig.getInstance();
        // The args array is ignored; every connection setting comes from VpConfig.
        SmsdSender sender = SmsdSender.getInstance( config.smsMysqlHost, config.smsMysqlPort, config.smsMysqlDB, config.smsMysqlUser, config.smsMysqlPass );
        RestLogic.getInstance().setSender(sender);
    }

}
