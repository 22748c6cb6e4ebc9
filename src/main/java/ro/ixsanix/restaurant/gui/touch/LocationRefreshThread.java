/*
 * Background loop that wakes once per second and refreshes the panel's current location when its
 * last refresh is older than refreshLocationSeconds.
 */
package ro.ixsanix.restaurant.gui.touch;

import ro.ixsanix.restaurant.VpConfig;

class LocationRefreshThread extends Thread {
	final LocationPanel panel;
	LocationRefreshThread(LocationPanel panel){
		this.panel = panel;
	}
	@Override
	public void run(){
		while (true) {
			// For example, with refreshLocationSeconds at 30, a refresh fires once lastRefresh is
			// more than 30000 ms in the past, provided locatieCurenta is above zero.
			if (panel.lastRefresh + VpConfig.getInstance().refreshLocationSeconds * 1000 < System
					.currentTimeMillis()) {
				if (panel.locatieCurenta > 0)
					panel.refreshLocatie(panel.locatieCurenta);
			}

			try {
				sleep(1000);
			} catch (InterruptedException ie) {
			}
		}
	}
}
