/*
 * Listens on the server's port and hands each accepted socket to a new Pda5ServerConnection, which
 * starts its own thread. An error on a single accept is logged and the loop goes on. If the
 * listening socket cannot be opened, the error is logged and the thread ends. Every connection
 * gets the same two filters.
 */
package ro.ixsanix.restaurant.modules.pda5;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.utils.Logger;

class ConnectionAcceptorThread extends Thread
{
final TablesFilter tablesFilter;
final LocationsFilter locationsFilter;
final Pda5Server server;

/*-------------------------------------------------------*/
ConnectionAcceptorThread(Pda5Server pda5Server, TablesFilter tablesFilter, LocationsFilter locationsFilter)
{
  server = pda5Server;
  this.tablesFilter = tablesFilter;
  this.locationsFilter = locationsFilter;
}

/*-------------------------------------------------------*/
public void run ()
{
  try
  {
    ServerSocket socket = new ServerSocket (server.port);
    while (true)
    {
      try
      {
        Socket s = socket.accept ();
        new Pda5ServerConnection (s, tablesFilter, locationsFilter);
      } catch (IOException e2)
      {
        Logger.logException (this, e2);
      } catch (Throwable e)
      {
        Logger.logError (this, e);
      }
    }
  } catch (IOException e1)
  {
    Logger.logException (this, e1);
  }
}

}
