/*
 * Starts a background thread in the constructor that listens on the given port and hands each
 * accepted socket to a new Pda5ServerConnection, passing itself as both table and location filter.
 * The filters admit locations from the supplied list and tables whose location id belongs to one
 * of them. Errors while accepting are logged and listening goes on; failing to open the server
 * socket ends the thread.
 */
package ro.ixsanix.restaurant.modules.pda5;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;

public class Pda5Server implements TablesFilter, LocationsFilter {
	private int port;
	private Vector<Location> locatii;
	
	/**
	 * Keys are location ids mapped to themselves, so a lookup by a table's location id is non-null
	 * only for configured locations.
	 */
	private Hashtable<Integer,Integer> tablesLocatii=new Hashtable<Integer, Integer>();
	
	public Pda5Server(Vector<String> sectii, Vector<Location> locatii, int port) {
		this.port = port;
		this.locatii = locatii;
		for (Iterator<Location> iterator = locatii.iterator(); iterator.hasNext();) {
			Location localtie = iterator.next();
			tablesLocatii.put(localtie.getId(), localtie.getId());
		}				
		
		final Pda5Server parent= this;
		Thread t = new Thread() {
			public void run() {
				try {
					ServerSocket ss = new ServerSocket(Pda5Server.this.port);
					while (true) {
						try {
							Socket s = ss.accept();
							new Pda5ServerConnection(s, parent, parent);
						} catch (IOException e) {
							Logger.logError(this, e);
						} catch (Throwable th) {
							Logger.logError(this, th);
						}
					}
				} catch (IOException e) {
					Logger.logException(this, e);
				}
			}
		};
		t.setName("Pda4ServerThread");
		t.start();
	}

	
	
	@Override
	public boolean acceptLocation(Location u) {
		return locatii.contains(u);
	}	
	
	
	@Override
	public boolean acceptTable(Table u) {
		// A table passes when its location id was among the locations given to the constructor.
		return tablesLocatii.get(u.getIdLocatie())!=null;
	}
	
}
