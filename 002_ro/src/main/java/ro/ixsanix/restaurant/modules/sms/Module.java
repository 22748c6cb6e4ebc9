/*
 * Creates the SMS sender from the sms MySQL host, port, database, user and password held in
 * VpConfig, then installs it as RestLogic's sender when init runs.
 */
package ro.ixsanix.restaurant.modules.sms;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.sms.SmsdSender;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Sms";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable context) throws ModuleInstantiationException {
		VpConfig config = VpConfig.getInstance();
		SmsdSender smsdSender = SmsdSender.getInstance(config.smsMysqlHost, config.smsMysqlPort, config.smsMysqlDB,
				config.smsMysqlUser, config.smsMysqlPass);
		RestLogic.getInstance().setSender(smsdSender);
	}
}
