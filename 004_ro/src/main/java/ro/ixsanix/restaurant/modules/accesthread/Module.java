/*
 * Starts a background thread at init that loops forever. On each pass it asks ContracteLogic for
 * the contracts matching STATUS_CONTRACT_KEY -1, calls updateContractStatus on each one, then
 * sleeps DateUtils.minutesMillis. The module exposes no views.
 */
package ro.ixsanix.restaurant.modules.accesthread;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
      return "Acces";
	}

	public Collection getViews() {
		Vector result = new Vector();
		return result;
	}

	public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
      final ContracteLogic logic = ContracteLogic.getInstance();
      final long millisSleep = DateUtils.minutesMillis;
      // periodically refresh the status of the contracts
      Thread th = new Thread() {
         public void run() {
            // The loop has no exit condition; an interrupt only ends the current sleep early, and
            // the next pass starts at once.
            while (true) {
               Hashtable criteria = new Hashtable();
               criteria.put(Constants.STATUS_CONTRACT_KEY, -1);
               Vector allActive = logic.getContracte(criteria);
               for (int i=0;i<allActive.size();i++) {
                  // Each result is cast to StatusContractView, so any other element type in the
                  // returned vector would throw a ClassCastException and end the thread.
                  StatusContractView scv = (StatusContractView) allActive.elementAt(i);
                  logic.updateContractStatus(scv);
               }
               try {
                  Thread.sleep(millisSleep);
               } catch (InterruptedException e) { }
            }
         }
      };
      th.start();
	}
}
