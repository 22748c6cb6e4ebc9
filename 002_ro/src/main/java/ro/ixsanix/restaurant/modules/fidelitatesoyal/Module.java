/*
 * Starts a Soyal reader link from command-line options and hands its access interface to the
 * shared RestLogic instance; it offers no views, returning null from getViews.
 */
package ro.ixsanix.restaurant.modules.fidelitatesoyal;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.acces.soyal.SoyalLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

    public String getModuleName()
    {
        return "fidelitatesoyal";
    }

    public Collection getViews()
    {

        return null;
    }

    public void init(String[] params, Hashtable interfaces)
            throws ModuleInstantiationException
    {
        // Reader id defaults to 1; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of init.
        int soyalReaderId =
                Integer.parseInt(Utils.getCmdlineValue("-soyalreaderid", params,
                                                       "1"));

        String soyalPort = Utils.getCmdlineValue("-soyalport", params);

        System.out.println("params : readerid : " + soyalReaderId + " port : " +
                           soyalPort);

        // The reader is registered under the id followed by "=FoReader", e.g. "1=FoReader" for the
        // default id.
        SoyalLogic sl = new SoyalLogic(soyalPort, soyalReaderId + "=FoReader");

        sl.start();

        try
        {
            // Waits one second after start before asking for the reader's interface; an
            // interruption only shortens the wait and is otherwise ignored.
            Thread.sleep(1000);
        } catch (InterruptedException ie)
        {
        }

        AccesInterface accesInterface = sl.getAccesInterface(soyalReaderId);

        RestLogic.getInstance().setAccesInterface(accesInterface);

        System.out.println("fidelitatesoyal module started: 1");
    }


}
