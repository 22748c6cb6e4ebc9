/*
 * Runs forever, calling processOrdersByTipPlata for the payment type in VpConfig.tipPlataRosu and
 * then sleeping. The setting is read again every cycle, so a change applies at the next pass. An
 * empty or invalid value skips processing but still waits out the full sleep.
 */
package ro.ixsanix.restaurant.modules.tipplatachanger;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.Validators;

/**
 * 
 * Din 10 min in 10 min proceseaza notele pentru tipul de plata "Rosu"
 * configurat.
 */
class TipPlataThread extends Thread {

    final Module module;

    TipPlataThread(Module module) {
        super();
        this.module = module;
    }

    public void run() {
        while (true) {
            String tipPlataRosu = VpConfig.getInstance().tipPlataRosu;
            if (Validators.correctString(tipPlataRosu)) {
                RestLogic.getInstance().processOrdersByTipPlata(tipPlataRosu);
            }
            try {
                // 10 min
                Thread.sleep(2 * 3 * 100000);
            } catch (InterruptedException e) {
            }
        }
    }
}
