/*
 * Registers the DataSync module, whose init reads the server IP, port, location and user from
 * command-line options (defaults localhost and 8080) and starts a DataSyncXmlExporter on its own
 * thread named DataSync. getViews returns null, so the module adds no views.
 */
package ro.ixsanix.restaurant.modules.datasync;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.logic.exports.DataSyncXmlExporter;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
	public Module()
	{
		super();
	}

	public String getModuleName()
	{
		return "DataSync";
	}

	public Collection getViews()
	{
		return null;
	}

	public void init(String[] args, Hashtable runtimeEnvironment)
			throws ModuleInstantiationException
	{
		String serverIP = Utils.getCmdlineValue("-datasyncserverip", args,
				"localhost");
		String serverPort = Utils.getCmdlineValue("-datasyncserverport", args,
				"8080");
		String serverLocation = Utils.getCmdlineValue("-datasynclocation", args,
				"");
		String serverUser = Utils.getCmdlineValue("-datasyncuser", args, "");

		// A non-numeric -datasyncserverport value makes parseInt throw NumberFormatException,
		// which leaves init before any thread is started.
		int port = Integer.parseInt(serverPort);

		// start the data sync thread
		DataSyncXmlExporter dse = new DataSyncXmlExporter(serverIP, port,
				serverLocation, serverUser);
		Thread t = new Thread(dse);
		t.setName("DataSync");
		t.start();
	}
}
