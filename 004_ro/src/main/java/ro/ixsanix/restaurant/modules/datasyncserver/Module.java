/*
 * Starts the data-sync server side from command-line options. init first stores the router flag in
 * the static VpConfig.isSyncRouter. It then requires a valid port and channel list and checks the
 * database unique code the same way the client module does. The channel table is built once and
 * shared by DataSyncServerLogic, which also receives the fiscal-receipt print flag, and by
 * DataSyncClientLogic. A DataSyncGsonServer is started with a fixed localhost address and the
 * configured port.
 */
package ro.ixsanix.restaurant.modules.datasyncserver;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.logic.exports.DataSyncChannel;
import ro.ixsanix.restaurant.logic.exports.DataSyncClientLogic;
import ro.ixsanix.restaurant.logic.exports.DataSyncGsonServer;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "DataSyncServer";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable runtimeObjects)
			throws ModuleInstantiationException {

		String isRouterS = Utils.getCmdlineValue("-isdatasyncrouter", args,"false");
		// Boolean.parseBoolean gives true only for the text true in any letter case, so TRUE gives
		// true while yes or the false default give false.
		Boolean isRouter = Boolean.parseBoolean(isRouterS);
		VpConfig.isSyncRouter=isRouter;
		
		String serverPortS = Utils.getCmdlineValue("-datasyncserverport", args);
		String channelsS = Utils
				.getCmdlineValue("-datasyncserverchannels", args);
		// The same parse rule applies: any value other than true in some letter case leaves the
		// print flag off.
		Boolean printBonFiscal = Boolean.parseBoolean(Utils.getCmdlineValue("-datasyncprintbonfiscal", args, "false"));
		String fallBackLocation = Utils.getCmdlineValue("-datasynclocation",
				args, "");
		String fallBackUser = Utils.getCmdlineValue("-datasyncuser", args, "");

		// No server IP is needed here, only the port and the channel list. The port must pass the
		// integer check because Integer.parseInt is applied to it below.
		if (!(Validators.correctInteger(serverPortS) && Validators
				.correctString(channelsS))) {
			throw new ExceptionInInitializerError(
					"Cannot initialize module datasync. Channel missing !");
		} else {
			// verifica daca este setat codUnicDatabase
			String codDb = VpConfig.getInstance().codUnicDatabase;
			if (codDb == null ||codDb.equals("") || codDb.isEmpty()) {
				DialogUtils
						.errorDialog(GuiUtils.currentFrame,
								"codUnicDatabase nesetat, programul se inchide",
								LangRoAll.nuPotContinua);
				Utils.systemExit();
			}

			// porneste server, ca server
			Hashtable<String, DataSyncChannel> channels = DataSyncClientLogic
					.buildChannels(channelsS);
			// The print flag is set on the instance that getFirstInstance returns, right after the
			// server logic is first obtained.
			DataSyncServerLogic
					.getFirstInstance(channels).setPrintBonFiscal(printBonFiscal);

			// porneste server, ca client sa comunice cu managerul cel mare
			DataSyncGsonServer.getFirstInstance("tcp://localhost:33336",
					"datasync_client", "datasync_server",
					Integer.parseInt(serverPortS));

			DataSyncClientLogic
					.getFirstInstance(channels, fallBackLocation, fallBackUser);

		}
	}

}
