/*
 * Starts the export integration from command-line options: it creates the export client from
 * server address and credentials, requires both level titles, stores them on the client, and once
 * connected attaches export listeners for each channel listed in -exportchannels. Each failure is
 * reported by dialog or log and ends init by returning early.
 */
package ro.ixsanix.restaurant.modules.memshareintegration;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "PrivoviaIntegration";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] cmdArgs) throws ModuleInstantiationException {
        String serverIp = Utils.getCmdlineValue("-ipserver", cmdArgs);
        String username = Utils.getCmdlineValue("-username", cmdArgs);
        String password = Utils.getCmdlineValue("-password", cmdArgs);
        String owner = Utils.getCmdlineValue("-owner", cmdArgs);
        String rawChannels = Utils.getCmdlineValue("-exportchannels", cmdArgs);
        String levelOneTitle = Utils.getCmdlineValue("-levelOneTitle", cmdArgs);
        String levelTwoTitle = Utils.getCmdlineValue("-levelTwoTitle", cmdArgs);

        // The client is created before the titles are checked, so it exists even when init stops
        // for missing titles.
        ExportClient firstInstance = ExportClient.getFirstInstance(serverIp, username, password, owner);

        // Only a null title stops the module; an empty string passes this check.
        if (levelOneTitle == null || levelTwoTitle == null) {

            DialogUtils.errorDialog(GuiUtils.currentFrame, "Setati level one si two - Modul PrivoviaIntegration",
                    "Modulul nu poate fi pornit");

            Logger.logDebug(this, "Modul PrivoviaIntegration levelOneTitle / levelTwoTitle nesetat - nu se face export");
            return;
        }

        // Titles are stored statically before the connection is checked, so they are set even if
        // the connection later fails.
        ExportClient.setLevelOneTitle(levelOneTitle);
        ExportClient.setLevelTwoTitle(levelTwoTitle);

        if (firstInstance != null) {
            ExportClient.getInstance();
            boolean connected = ExportClient.isConnected();

            if (!connected) {
                System.out.println("Not connected to privovia !");
                Logger.logDebug(this, "Not connected to privovia !");
                return;
            }

            // Channel ids are separated by hyphens, e.g. "3-7-12" yields {"3","7","12"};
            // String.split drops trailing empty entries.
            String[] channels = rawChannels.split("-");

            PrivoviaExport.getInstance().initListenersForChannels(channels);

        } else {
            System.out.println("Error privovia connect");
            Logger.logDebug(this, "Error privovia connect");
        }
    }
}
