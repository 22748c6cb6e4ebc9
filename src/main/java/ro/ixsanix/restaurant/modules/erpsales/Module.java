/*
 * Sets up the ErpSales module, which offers one view, ErpSalesMainPanel, titled with the module
 * name. init copies command-line options into static fields of that panel.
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
        Vector views = new Vector();
        // The panel class is named by a string literal, so renaming or moving ErpSalesMainPanel
        // means updating this text too.
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.erpsales.ErpSalesMainPanel", getModuleName()));
        return views;
    }

    public void init(String[] cmdLine) throws ModuleInstantiationException
    {

        // Both option values are comma-separated lists split by Utils.splitString; both default to
        // an empty string when the flag is absent.
        Vector locationsAsNames = Utils.splitString(Utils.getCmdlineValue("-erpsaleslocations", cmdLine, ""), ',');
        Vector sectii = Utils.splitString(Utils.getCmdlineValue("-erpsalessectii", cmdLine, ""), ',');
        String extensie = Utils.getCmdlineValue("-erpsalesextensie", cmdLine, "");
        ErpSalesMainPanel.locationsAsNames = locationsAsNames;
        ErpSalesMainPanel.sectii = sectii;
        // The flag is inverted: with no -controller the default "true" gives controllerMode false.
        // Since Boolean.valueOf is true only for "true" in any case, "-controller false" or
        // "-controller yes" both give true.
        ErpSalesMainPanel.controllerMode = !Boolean.valueOf(Utils.getCmdlineValue("-controller", cmdLine, "true")).booleanValue();
        ErpSalesMainPanel.extensie = extensie;
        // Boolean.valueOf yields false for anything other than "true" in any case, so a misspelled
        // value leaves these options off.
        ErpSalesMainPanel.marcajOnly = Boolean.valueOf(Utils.getCmdlineValue("-marcajonly", cmdLine, "false")).booleanValue();
        ErpSalesMainPanel.erpsalesRefresh = Boolean.valueOf(Utils.getCmdlineValue("-erpsalesrefresh", cmdLine, "false")).booleanValue();

    }

}
