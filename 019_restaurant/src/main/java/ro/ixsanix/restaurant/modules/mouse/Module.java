/*
 * Registers a Comenzi module whose view is MainPanel and configures it from command-line options.
 * The logo file name, logo.gif unless -logo is given, goes to RestLogic, and the comma-split
 * -sectii list becomes the static MainPanel.tableList, so init must run before the panel reads it.
 */
package ro.ixsanix.restaurant.modules.mouse;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.MainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "Comenzi";
    }

    public Collection getViews() {
        final Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.orders.MainPanel", getModuleName()));
        return views;
    }

    public void init(String[] options) throws ModuleInstantiationException {
        String logoName = Utils.getCmdlineValue("-logo", options, "logo.gif");
        RestLogic.getInstance().setLogo(logoName);
        String tableListString = Utils.getCmdlineValue("-sectii", options, "");
        MainPanel.tableList = Utils.splitString(tableListString, ',');
    }
}
