/*
 * Sets up the Fastsale module with the single FastSaleMain view. init stores the comma-separated
 * -sectii option as a list in FastSaleMain's static sectii field.
 */
package ro.ixsanix.restaurant.modules.fastsale;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.fastsale.FastSaleMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
    public String getModuleName()
    {
        return "Fastsale";
    }

    public Collection getViews()
    {
        Vector views = new Vector();
        // The view class is named as a string, so this literal must follow any rename of
        // FastSaleMain.
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.fastsale.FastSaleMain", getModuleName()));
        return views;
    }

    public void init(String[] cmdLine) throws ModuleInstantiationException
    {

        // cmdLine cu -sectii => lista separata prin virgula

        FastSaleMain.sectii = Utils.splitString(Utils.getCmdlineValue("-sectii", cmdLine, ""), ',');

    }
}
