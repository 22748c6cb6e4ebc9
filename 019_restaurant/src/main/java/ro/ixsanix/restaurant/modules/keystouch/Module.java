/*
 * Registers a Comenzi module that uses the KeysTouchMain order screen and configures it from
 * command-line options. init reads the -locations and -sectii values, splits each on commas, and
 * stores them in static fields of KeysTouchMain. The -sectii list lands in productList, and the
 * settings hold process-wide, so they must be set before the screen reads them.
 */
package ro.ixsanix.restaurant.modules.keystouch;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.KeysTouchMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "Comenzi";
    }

    public Collection getViews() {
        final Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.orders.KeysTouchMain", getModuleName()));
        return views;
    }

    public void init(String[] options) throws ModuleInstantiationException {
        /**
         * avem nevoie de:
         * -locations    locatiile
         * -sectii categorii produse
         */
        String locationsString = Utils.getCmdlineValue("-locations", options, "");
        Vector locationsVector = Utils.splitString(locationsString, ',');
        String categoriiString = Utils.getCmdlineValue("-sectii", options, "");
        Vector categoriiVector = Utils.splitString(categoriiString, ',');
        KeysTouchMain.locationNames = locationsVector;
        KeysTouchMain.productList = categoriiVector;
    }
}
