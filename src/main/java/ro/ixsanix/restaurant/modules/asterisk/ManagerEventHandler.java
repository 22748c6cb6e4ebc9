/*
 * Translates Asterisk manager events into RestLogic calls: bridge events report a pickup and
 * hangup events report a hangup, while other event types are ignored.
 */
package ro.ixsanix.restaurant.modules.asterisk;

import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.BridgeEvent;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.ManagerEvent;

import ro.ixsanix.restaurant.logic.RestLogic;

class ManagerEventHandler implements ManagerEventListener {
    final Module module;

    ManagerEventHandler(final Module module) {
        this.module = module;
    }

    public void onManagerEvent(final ManagerEvent event) {
        if (event instanceof BridgeEvent) {
            final BridgeEvent bridgeEvent = (BridgeEvent) event;
            // A pickup is reported with the caller id of the first bridged channel and the name of
            // the second channel.
            RestLogic.getInstance().pickup(bridgeEvent.getCallerId1(), bridgeEvent.getChannel2());
        }
        if (event instanceof HangupEvent) {
            HangupEvent hangupEvent = (HangupEvent) event;
            RestLogic.getInstance().hangup(hangupEvent.getCallerIdNum(),
                    hangupEvent.getChannel());
        }
    }
}
