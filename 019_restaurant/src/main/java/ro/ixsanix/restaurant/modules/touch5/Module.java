/*
 * Registers a module named "Comenzi" whose only view is the TouchMain5 screen, and at init copies
 * command-line settings into static fields of TouchMain2. The "-locations" and "-sectii" values
 * are split on commas into the order and order-line lists, and "-controller" decides whether
 * waiter selection is used.
 */
package ro.ixsanix.restaurant.modules.touch5;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module{

    public String getModuleName(){
        return "Comenzi";
    }


    public Collection getViews(){
        Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.touch5.TouchMain5", this.getModuleName()));
        return views;
    }


    public void init(String[] params)throws ModuleInstantiationException{

        Vector orders = Utils.splitString(Utils.getCmdlineValue("-locations", params, ""), ',');
        Vector orderLines = Utils.splitString(Utils.getCmdlineValue("-sectii", params, ""), ',');
        TouchMain2.orders = orders;
        TouchMain2.orderLines = orderLines;

        String wst = Utils.getCmdlineValue("-controller", params, "true");
        // Waiter selection is the inverse of "-controller": the default "true" turns it off, and
        // any value other than "true" (any case) turns it on.
        TouchMain2.useWaiterSelection = !Boolean.valueOf(wst).booleanValue();
    }
}
