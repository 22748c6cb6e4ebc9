/*
 * Starts a background thread, named after the module, that loops forever: each pass reads
 * tipPlataRosu from the VpConfig singleton and, when it passes Validators.correctString, hands it
 * to RestLogic.processOrdersByTipPlata, then sleeps.
 */
package ro.ixsanix.restaurant.modules.tipplatachanger;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "TipPlataChanger";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable hashtable)
			throws ModuleInstantiationException {
		Thread TipPlataThread = new Thread() {
			
			public void run() {
				while(true) {
					// The field is read again on every pass, so a new value is used on a later
					// cycle without restarting.
					String tpStr = VpConfig.getInstance().tipPlataRosu;
					if(Validators.correctString(tpStr)) {
						RestLogic.getInstance().processOrdersByTipPlata(tpStr);						
					}
					try {//10min
						// 600000 ms is ten minutes; an interrupt only ends the current wait early
						// and does not stop the loop.
						Thread.sleep(600000);
					} catch (InterruptedException ex) {
					}
				}
			}			
		};
		TipPlataThread.setName(getModuleName());
		TipPlataThread.start();
	}
}
