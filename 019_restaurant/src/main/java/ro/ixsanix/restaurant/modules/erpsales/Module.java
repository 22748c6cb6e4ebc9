/*
 * Registers the ErpSales view by class name and, in init, copies command-line options into static
 * fields of ErpSalesMainPanel, so init must run before that panel reads them.
 */
package ro.ixsanix.restaurant.modules.erpsales;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.erpsales.ErpSalesMainPanel;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

    public String getModuleName()
    {
        return "ErpSales";
    }

    public Collection getViews()
    {
        Vector v = new Vector();
        v.add( new ModuleView( "ro.ixsanix.restaurant.gui.erpsales.ErpSalesMainPanel", getModuleName() ) );
        return v;
    }

    public void init( String[] params ) throws ModuleInstantiationException
    {
        // Location and section lists are split on commas; a missing option defaults to an empty
        // string before splitting.
        Vector locationNames = Utils.splitString( Utils.getCmdlineValue("-erpsaleslocations", params, "" ) , ',' );
        Vector tableFilter = Utils.splitString( Utils.getCmdlineValue("-erpsalessectii", params, "" ) , ',' );
        String extension = Utils.getCmdlineValue( "-erpsalesextensie", params, "" );
        ErpSalesMainPanel.locationNames = locationNames;
        ErpSalesMainPanel.tableFilter = tableFilter;
        // touch2Enabled is the inverse of -controller, which defaults to true. An absent option or
        // "true" gives false, and any other value, such as "no", gives true because
        // Boolean.valueOf treats it as false.
        ErpSalesMainPanel.touch2Enabled = !(Boolean.valueOf(Utils.getCmdlineValue("-controller", params, "true")).booleanValue());
        ErpSalesMainPanel.extension = extension;
        ErpSalesMainPanel.inhibitOrderActions = Boolean.valueOf(Utils.getCmdlineValue("-marcajonly", params, "false")).booleanValue();
        ErpSalesMainPanel.autoRefreshOrders = Boolean.valueOf(Utils.getCmdlineValue("-erpsalesrefresh", params, "false")).booleanValue();
    }

}
