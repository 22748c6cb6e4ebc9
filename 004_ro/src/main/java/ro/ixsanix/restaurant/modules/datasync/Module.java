/*
 * Starts the data-sync client side from command-line options. init reads the server IP, port and a
 * channel specification, and throws ExceptionInInitializerError if any of them fails validation.
 * It shows an error dialog and calls Utils.systemExit when the database unique code is unset or
 * when the specification yields anything other than one channel. It then builds the channel table
 * once and passes it to DataSyncServerLogic and DataSyncClientLogic. It also connects a
 * DataSyncGsonClient over tcp to the given server under the single channel's name.
 */
package ro.ixsanix.restaurant.modules.datasync;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.logic.exports.DataSyncChannel;
import ro.ixsanix.restaurant.logic.exports.DataSyncClientLogic;
import ro.ixsanix.restaurant.logic.exports.DataSyncGsonClient;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "DataSync";
	}

	/**
	 * Contributes no views, and callers get null rather than an empty collection.
	 */
	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable runtimeObjects)
			throws ModuleInstantiationException {

		String serverIp = Utils.getCmdlineValue("-datasyncserverip", args);
		String serverPortS = Utils.getCmdlineValue("-datasyncserverport", args);
		String channel = Utils.getCmdlineValue("-datasyncchannel", args);
		// Location and user have an empty default when the options are absent, and are only passed
		// on to DataSyncClientLogic.
		String fallBackLocation = Utils.getCmdlineValue("-datasynclocation",
				args, "");
		String fallBackUser = Utils.getCmdlineValue("-datasyncuser", args, "");

		// IP, port and channel must all pass validation, and the port must pass the integer check
		// because it is joined into the tcp address below.
		if (!(Validators.correctString(serverIp)
				&& Validators.correctInteger(serverPortS) && Validators
					.correctString(channel))) {
			throw new ExceptionInInitializerError(
					"Cannot initialize module datasync. Channel missing !");
		} else {
			// verifica daca este setat codUnicDatabase
			String codDb = VpConfig.getInstance().codUnicDatabase;
			// The check runs before any sync object is started.
			if (codDb == null || codDb.equals("") || codDb.isEmpty()) {
				DialogUtils
						.errorDialog(GuiUtils.currentFrame,
								"codUnicDatabase nesetat, programul se inchide",
								LangRoAll.nuPotContinua);
				Utils.systemExit();
			}

			Hashtable<String, DataSyncChannel> channels = DataSyncClientLogic
					.buildChannels(channel);
			String channelName = "";
			// Exactly one channel is required, so the loop below runs once and only copies that
			// channel's name for the client connection.
			if (channels.size() != 1) {
				DialogUtils.errorDialog(GuiUtils.currentFrame,
						"Configurare -datasynchannel incorecta, setati 1 (singur) canal !",
						LangRoAll.nuPotContinua);
				Utils.systemExit();
			} else {
				Set channelsKeys = channels.keySet();
				for (Iterator it = channelsKeys.iterator(); it.hasNext();) {
					String key = (String) it.next();
					DataSyncChannel dataSyncChannel = channels.get(key);
					channelName = dataSyncChannel.getChannelName();
				}
			}
			// The server logic is obtained first, then the connection to the manager, then the
			// client logic over the same channels table.
			DataSyncServerLogic.getFirstInstance(channels);// porneste ca un
															// server

			DataSyncGsonClient.getFirstInstance(
					"tcp://" + serverIp + ":" + serverPortS, "datasync_server",
					"datasync_client", null, channelName);// se conecteaza la
															// manager
			DataSyncClientLogic.getFirstInstance(channels, fallBackLocation,
					fallBackUser);
		}
	}

}
