/*
 * A background thread that keeps a LocationPanel2 current. It waits 15 seconds, then checks once a
 * second whether refreshLocationSeconds have passed since panel.lastRefresh, and if so reloads the
 * panel's current location.
 */
package ro.ixsanix.restaurant.gui.touch2;

import ro.ixsanix.restaurant.VpConfig;

class LocationRefreshThread extends Thread {

    final LocationPanel2 panel;

    LocationRefreshThread(LocationPanel2 panel) {
        this.panel = panel;
    }

    public void run() {
        try {
            sleep(15000);
        } catch (InterruptedException e) {
        }
        while (true) {
            // For example, with refreshLocationSeconds at 30 and lastRefresh at time T, the first
            // check after T+30000 ms triggers the reload. The check is repeated every second after
            // that.
            if (panel.lastRefresh + VpConfig.getInstance().refreshLocationSeconds * 1000 < System.currentTimeMillis()) {
                // A location id of 0 or less means no location is selected, so nothing is
                // reloaded.
                if (panel.locatieCurenta > 0) {
                    panel.refreshLocatie(panel.locatieCurenta);
                }
            }

            try {
                sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }
}//LocationRefreshThread
