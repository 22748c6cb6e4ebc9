package ro.ixsanix.restaurant.modules.sms;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.sms.SmsdSender;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {
	public Module() {
	}
	
	@Override
	public String getModuleName() {
		return "Sms";
	}

	@Override
	public Collection getViews() {
		return null;
	}

	@Override
	public void init(String[] args, Hashtable runtimeObjects)
			throws ModuleInstantiationException {
		VpConfig conf = VpConfig.getInstance();
		SmsdSender sender = SmsdSender.getInstance(conf.smsMysqlHost,
																conf.smsMysqlPort,
																conf.smsMysqlDB,
																conf.smsMysqlUser,
																conf.smsMysqlPass);
		RestLogic.getInstance().setSender(sender);
	}

}
