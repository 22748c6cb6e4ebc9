/*
 * Plugs an ERP sales screen into the module system: getViews offers one view keyed by the
 * ErpSalesMainPanel class name and labelled with the module name, and init copies command-line
 * options into static fields of that panel, so every panel instance shares the values set here.
 */
package ro.ixsanix.restaurant.modules.erpsales;

import java.util.Collection;
import java.util.Hashtable;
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

        v.add(new ModuleView(ErpSalesMainPanel.class
                .getName(), getModuleName()));

        return v;
    }

    public void init(String[] params, Hashtable interfaces)
            throws ModuleInstantiationException
    {
        // Locations and sections arrive as comma-separated lists split on ',', each with an empty
        // default when the option is absent.
        Vector locations = Utils.splitString(Utils.getCmdlineValue(
                "-erpsaleslocations", params, ""), ',') ;

        Vector sectii = Utils.splitString(Utils.getCmdlineValue(
                "-erpsalessectii", params, ""), ',') ;

		String extensie = Utils.getCmdlineValue(
                "-erpsalesextensie", params, "") ;

        ErpSalesMainPanel.locationsAsNames = locations ;
        ErpSalesMainPanel.sectii = sectii ;
		// controllerMode is the negation of -controller: the default "true" leaves it false, and
		// any other text turns it on, since Boolean.valueOf accepts only "true", ignoring case.
		ErpSalesMainPanel.controllerMode = !Boolean.valueOf(Utils.getCmdlineValue(
				"-controller", params, "true")).booleanValue() ;

		ErpSalesMainPanel.extensie = extensie ;

		ErpSalesMainPanel.marcajOnly = Boolean.valueOf(Utils.getCmdlineValue(
				"-marcajonly", params, "false")).booleanValue() ;

		ErpSalesMainPanel.erpsalesRefresh= Boolean.valueOf(Utils.getCmdlineValue(
				"-erpsalesrefresh", params, "false")).booleanValue() ;
    }

}
