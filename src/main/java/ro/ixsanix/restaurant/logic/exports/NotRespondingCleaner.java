/*
 * Background thread that, once a second, scans the notRespondingIps map of IP to Date on the
 * exporter. It removes each entry whose time is more than ten minutes old, so that IP is tried
 * again.
 */
package ro.ixsanix.restaurant.logic.exports;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import ro.ixsanix.utils.Logger;

class NotRespondingCleaner extends Thread{

	final DataSyncXmlExporter exporter;
	
	NotRespondingCleaner( DataSyncXmlExporter exporter){
		super();
		this.exporter = exporter;
	}	
	
	public  void run(){
		while( true){
			Set keySet = exporter.notRespondingIps.keySet();
			for( Iterator it = keySet.iterator(); it.hasNext();){
				String ip = (String)it.next();
				Date date = (Date)exporter.notRespondingIps.get( ip);
				// 10 * 60 * 1000 ms is ten minutes: an entry stamped at minute 0 is removed on the
				// first scan after minute 10.
				if( ( new Date().getTime() - date.getTime()) > 10 * 60 * 1000){
					Logger.logDebug( this, "Retry notResponding ip : " + ip);
					exporter.notRespondingIps.remove( ip);
				}
			}
			try {
				Thread.sleep( 1000);
			} catch ( InterruptedException e) {}
		}
	}
}
