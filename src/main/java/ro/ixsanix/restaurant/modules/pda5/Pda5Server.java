/*
 * Holds the listening port and, on construction, builds an accept-all table filter and a location
 * filter over the given vector, then starts a ConnectionAcceptorThread that uses them.
 */
package ro.ixsanix.restaurant.modules.pda5;

import java.util.Vector;

import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.restaurant.logic.TablesFilter;

public class Pda5Server
{
    int port;

    public Pda5Server(Vector sectii, Vector locationsVector, int port) {
        this.port = port;
        TablesFilter tablesFilter = new AllTablesFilter(this);
        LocationsFilter locationsFilter = new VectorLocationsFilter(this, locationsVector);
        Thread thread = new ConnectionAcceptorThread(this, tablesFilter, locationsFilter);
        thread.setName("Pda4ServerThread");
        thread.start();
    }
}
