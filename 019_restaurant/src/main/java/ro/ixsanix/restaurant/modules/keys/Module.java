/*
 * Registers the Comenzi module backed by the CashRegisterMain order screen and configures that
 * screen from command-line options. init reads the -locations and -sectii values, splits each on
 * commas, and writes the lists into static fields of CashRegisterMain, so it must run before the
 * screen reads them.
 */
package ro.ixsanix.restaurant.modules.keys;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.CashRegisterMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "Comenzi";
    }

    public Collection getViews() {
        final Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.orders.CashRegisterMain", getModuleName()));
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
        // These are static fields, so every CashRegisterMain instance shares the lists, and a
        // later init call replaces them.
        CashRegisterMain.locationNames = locationsVector;
        CashRegisterMain.productCategories = categoriiVector;
    }
}
