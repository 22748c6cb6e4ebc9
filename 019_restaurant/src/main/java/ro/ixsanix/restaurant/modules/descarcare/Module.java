/*
 * Registers a background module with no views. Its init starts one DocumentProcessor thread over
 * the shared RestLogic instance, but only when the descarcare function is licensed; otherwise init
 * does nothing.
 */
package ro.ixsanix.restaurant.modules.descarcare;

import java.util.Collection;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module
{

    public String getModuleName()
    {
        return  "Descarcare Thread";
    }

    public Collection getViews()
    {
        return null;
    }

    public void init( final String[] args ) throws ModuleInstantiationException
    {
        if ( LicenseManager.getInstance().isFunctionLicensed("descarcare") )
        {
            DocumentProcessor documentProcessor = new DocumentProcessor( RestLogic.getInstance() );
            documentProcessor.start();
        }
    }
}
