/*
 * Program entry point: builds AppInit from the command-line arguments and hands it to the
 * inherited execute, together with the configured title and entity name, an AdminPanelProvider and
 * GuiUtils.currentFrame.
 */
package ro.ixsanix.restaurant.gui;

import java.sql.SQLException;

import ro.ixsanix.restaurant.AppInit;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;

public class Main extends ro.ixsanix.utils.gui.Main {
    public static void main(String[] args) {
        try {
            AppInit init = new AppInit(args);
            Main.execute(args, VpConfig.getInstance().appTitle, VpConfig.getInstance().entityName, init,
                    new AdminPanelProvider(),
                    GuiUtils.currentFrame);
            System.out.println("Ma termin");
        } catch (SQLException sqle) {
            Logger.logException(Main.class, sqle);
            Utils.systemExit();
        }
    }
}
