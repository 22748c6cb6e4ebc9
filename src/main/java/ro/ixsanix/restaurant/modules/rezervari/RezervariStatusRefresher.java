/*
 * Runnable loop that calls updateStatusAllRoomsPeriodically and then sleeps 60000 ms, one minute,
 * with no exit condition. An interrupt only ends the current sleep early, and the loop goes on.
 */
package ro.ixsanix.restaurant.modules.rezervari;

class RezervariStatusRefresher implements Runnable {
	final RezervariLogic logic;

	RezervariStatusRefresher(RezervariLogic logic) {
		this.logic = logic;
	}

	public void run() {
		while (true) {
			logic.updateStatusAllRoomsPeriodically();
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
			}
		}
	}
}
