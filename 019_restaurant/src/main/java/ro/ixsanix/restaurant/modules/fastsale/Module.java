/*
 * Registers the Fastsale view by class name. In init it stores the comma-separated -sectii option
 * as FastSaleMain's static section set, splitting an empty string when the option is absent.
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
        Vector v = new Vector();
        v.add( new ModuleView( "ro.ixsanix.restaurant.gui.fastsale.FastSaleMain", getModuleName() ) );
        return v;
    }

    public void init( String[] params ) throws ModuleInstantiationException
    {
        Vector sections = Utils.splitString( Utils.getCmdlineValue( "-sectii", params, "" ), ',' );
        FastSaleMain.sectionSet = sections;
    }
}
