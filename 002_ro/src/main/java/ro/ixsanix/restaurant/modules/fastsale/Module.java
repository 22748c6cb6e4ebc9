/*
 * Registers one view, named by the FastSaleMain class name and labelled with the module name, and
 * on init hands the -sectii option, split on commas with an empty default, to a static field of
 * FastSaleMain.
 */
package ro.ixsanix.restaurant.modules.fastsale;

import java.util.Collection;
import java.util.Hashtable;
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
        Vector v = new Vector();

        v.add(new ModuleView(FastSaleMain.class
                .getName(), getModuleName()));

        return v;
    }

    public void init(String[] params, Hashtable interfaces)
            throws ModuleInstantiationException
    {
        Vector sectii = Utils.splitString(Utils.getCmdlineValue(
                "-sectii", params, ""), ',') ;
        FastSaleMain.sectii = sectii ;
    }

}
