/*
 * Handles the close-of-day event by running the simple-stock close-day routine. It does so only
 * while the configuration flag fisaStocProcessLaInchidereZi is true.
 */
package ro.ixsanix.restaurant.modules.simplestocks;

import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.config.Config;

/**
 * Descarca stocurile in fisa de stoc, la inchiderea zilei
 */
class CloseDayListener implements EventListener {

    final Module module;

    CloseDayListener(Module module) {
        this.module = module;
    }

    /**
     * 
     * @see ro.ixsanix.utils.EventListener#dataChanged()
     */
    public void dataChanged() {
        // The flag is read again at every event, so a change to the configuration applies at the
        // next close of day without registering the listener again.
        boolean process = Config.getInstance().getBoolean(
                "fisaStocProcessLaInchidereZi");
        if (process) {
            SimpleStockLogic.getInstance().closeDay();
        }
    }

    /**
     * @see ro.ixsanix.utils.EventListener#getName()
     */
    public String getName() {
        return "SimpleStockLogic_closeDay";
    }

}
