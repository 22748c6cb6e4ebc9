/*
 * Plugs the handheld server into the module framework: init reads the command-line options and
 * builds a Pda5Server, whose constructor starts the listener thread.
 */
package ro.ixsanix.restaurant.modules.pda5;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module
{

/*-------------------------------------------------------*/
public Module ()
{
}

/*-------------------------------------------------------*/
public String getModuleName ()
{
  return "Pda5-Android";
}

/*-------------------------------------------------------*/
public Collection getViews ()
{
  return null;
}

/*-------------------------------------------------------*/
public void init (String[] args) throws ModuleInstantiationException
{
  try
  {
    String locations = Utils.getCmdlineValue ("-locations", args, "");
    Vector sectii = Utils.splitString (Utils.getCmdlineValue ("-sectii", args, ""), ',');
    // The port comes from -pda4serverport, or 8091 when the option is absent. A non-numeric value
    // throws NumberFormatException, which is an IllegalArgumentException, so it is logged below
    // and no server starts.
    int port = Integer.parseInt (Utils.getCmdlineValue ("-pda4serverport", args, "8091"));
    Vector locationsVector = Utils.splitString (locations, ',');
    Vector allLocations = new Vector ();
    // If the -locations value fails correctString, every location from getLocations(1) is used;
    // otherwise only the locations named in the comma-separated list are used.
    if (!Validators.correctString (locations))
    {
      allLocations = RestLogic.getInstance ().getLocations (1);
    } else
    {
      allLocations = RestLogic.getInstance ().getLocationsByLocationNames (locationsVector);
    }
    // The instance is not stored here; the thread its constructor starts holds a reference to it.
    Pda5Server server = new Pda5Server (sectii, allLocations, port);
  } catch (IllegalArgumentException e)
  {
    Logger.logException (this, e);
  } catch (Exception e)
  {
    Logger.logException (this, e);
  }

}

}
