/*
 * Hooks the NativeOnline panel into the module framework and starts its logic. getViews names
 * NativeOnlineMain as the single view. init passes a parameter string and a display name to the
 * NativeOnlineLogic singleton's init.
 */
package ro.ixsanix.restaurant.modules.nativeonline;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.NativeOnlineLogic;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module extends EventGenerator implements ro.ixsanix.utils.Module
{

    /**
     * @see ro.ixsanix.utils.Module#getViews()
     */
    public Collection getViews()
    {
        Vector cView = new Vector();
        cView.add
        (
            new ModuleView
            ( 
                "ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain" 
                ,getModuleName()
            )
        );
        return cView;
    }

    /**
     * @see ro.ixsanix.utils.Module#getModuleName()
     */
    public String getModuleName()
    {
        return "NativeOnline";
    }

    /**
     * @see ro.ixsanix.utils.Module#init(String[])
     */
    public void init(String[] args) throws ModuleInstantiationException
    {
        // The default parameter string is used verbatim whenever -nativeonlineParams is absent.
        String params = Utils.getCmdlineValue("-nativeonlineParams", args,"/dev/ttyS0=4800=1=casier1=eager");
        // The fallback for -name is the params string itself. With neither option given, name
        // becomes "/dev/ttyS0=4800=1=casier1=eager".
        String name = Utils.getCmdlineValue("-name", args, params);
        NativeOnlineLogic.getInstance().init(params, name);
    }

}
