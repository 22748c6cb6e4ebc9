/*
 * Module with no views that, at init, builds and starts a SoyalLogic from the "-soyalport" and
 * "-soyalconfig" command-line values.
 */
package ro.ixsanix.restaurant.modules.turnichet;

import java.util.Collection;

import ro.ixsanix.acces.soyal.SoyalLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module{

    public String getModuleName(){
        return "turnichetsoyalin";
    }

    public Collection getViews(){
        // Returns null rather than an empty collection.
        return null;
    }


    public void init(java.lang.String[] params)throws ModuleInstantiationException{
        String cfg = Utils.getCmdlineValue("-soyalconfig", params, "2=InReader,1=OutReader");
        String port = Utils.getCmdlineValue("-soyalport", params);
        System.out.println("params : config : " + cfg + " port : " + port);
        SoyalLogic logic = new SoyalLogic(port, cfg);
        // The started logic is not kept in a field, so this module holds no reference to it after
        // init.
        logic.start();
    }
}
