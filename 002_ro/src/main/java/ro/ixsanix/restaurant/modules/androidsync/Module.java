/*
 * Mounts the syncrabbit web application from ./webapps/syncrabbit/ at /syncrabbit on the Jetty
 * Server that the caller supplies in the runtime properties under Runtime_Jetty_Key.
 */
package ro.ixsanix.restaurant.modules.androidsync;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#getModuleName()
   */
  public String getModuleName() {
    return "SyncRabbitServer Android Sync";
  }

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#getViews()
   */
  public Collection getViews() {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#init(java.lang.String[], java.util.Hashtable)
   */
  public void init(String[] cmdline, Hashtable runtimeProperty) throws ModuleInstantiationException {
    // Every failure, including a missing key (null server, then NullPointerException) or a value
    // of the wrong type, is logged and swallowed, so init never throws.
    try {
      Server server = (Server) runtimeProperty.get("Runtime_Jetty_Key");
      server.addWebApplication("/syncrabbit", "./webapps/syncrabbit/");
    } catch (IllegalArgumentException e) {
      Logger.logException(this, e);
    } catch (IOException e) {
      Logger.logException(this, e);
    } catch (Exception e) {
      Logger.logException(this, e);
    }
  }
}
