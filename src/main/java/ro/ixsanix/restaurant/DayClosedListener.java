/*
 * Listener that AppInit registers with RestLogic for event 6; each dataChanged call empties the
 * Messenger through deleteAll. getName returns the fixed name "Messenger_DAY_CLOSED".
 */
package ro.ixsanix.restaurant;

import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.messaging.Messenger;

class DayClosedListener implements EventListener {
final Messenger messenger;
final AppInit appInit;

DayClosedListener(AppInit appInit, Messenger messenger) {
		this.appInit = appInit;
		this.messenger = messenger;
	}
	
	public String getName() {
		return "Messenger_DAY_CLOSED";
	}

	public void dataChanged() {
		messenger.deleteAll();
	}
}
