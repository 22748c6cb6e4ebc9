/*
 * Starts a Soyal reader connection on the configured port and hands the access interface of the
 * chosen reader to RestLogic; the module has no views.
 */
package ro.ixsanix.restaurant.modules.fidelitatesoyal;

import java.util.Collection;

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

    public void init( String[] params ) throws ModuleInstantiationException
    {
        // The reader id defaults to 1; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int readerId = Integer.parseInt( Utils.getCmdlineValue( "-soyalreaderid", params, "1" ) );
        String port = Utils.getCmdlineValue( "-soyalport", params );
        System.out.println( "params : readerid : " + readerId + " port : " + port );
        // The reader spec is the id followed by =FoReader, so the default id gives 1=FoReader.
        SoyalLogic logic = new SoyalLogic( port, ((Integer)readerId)+"=FoReader" );
        logic.start();
        try
        {
            // Waits one second after start before asking for the reader's interface; an
            // interruption cuts the wait short and the lookup still runs.
            Thread.sleep( 1000 );
        }
        catch ( InterruptedException ie )
        {
            // oh well
        }
        AccesInterface ai = logic.getAccesInterface( readerId );
        RestLogic.getInstance().setAccesInterface( ai );
        System.out.println( "fidelitatesoyal module started: 1" );
    }
}
