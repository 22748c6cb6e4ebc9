/*
 * Module without views that, on init, registers the web application found at
 * ./webapps/afisajclientxml/ under the path /afisajclientxml.
 */
package ro.ixsanix.restaurant.modules.afisajclientxml;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

  public String getModuleName()
  {
    return "AfisajClientXml";
  }

  /** fara gui */
  public Collection getViews()
  {
    // Returns null rather than an empty collection.
    return null;
  }

  public void init(String[] args) throws ModuleInstantiationException
  {
    try
    {
      // Every exception from registration is only logged, so init never throws
      // ModuleInstantiationException and startup continues without the web application.
      Utils.addWebApplication("/afisajclientxml", "./webapps/afisajclientxml/");
    }
    catch (IllegalArgumentException e)
    {
      Logger.logException(this, e);
    }
    catch (IOException e)
    {
      Logger.logException(this, e);
    }
    catch (Exception e)
    {
      Logger.logException(this, e);
    }
  }
}
