package ro.ixsanix.restaurant.modules.webcontrol;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

/**
 * Allows the user to change some parameters of the application using
 * a web interface.
 */
public class Module implements ro.ixsanix.utils.Module {

   /**
    * Returns the module name.
    * @return The module name.
    */
    public String getModuleName() {
        return "WebControl";
    }

   /**
    * Returns the list of views of this module.
    * @return The list of views.
    */
    public Collection getViews() {
        return null;
    }

   /**
    * Initializes the module by registering the webcontrol web application.
    * Errors are logged, not thrown.
    * @param args the command line arguments. They are ignored.
    * @throws ModuleInstantiationException declared by the module contract.
    */
    public void init(String[] args) throws ModuleInstantiationException {
        try {
            Utils.addWebApplication("/webcontrol",
                                                   "./webapps/webcontrol/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
