/*
 * Runs an endless background loop: each pass asks the contract logic for the contracts matching a
 * status filter of -1, hands every returned item to updateContractStatus, then sleeps for the
 * configured interval before starting again.
 */
package ro.ixsanix.restaurant.modules.accesthread;

import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.utils.Constants;

/**
 * Responsabil cu actualizarea starii contractelor.
 */
class ContractStatusUpdater extends Thread
{

  final ContracteLogic contracteLogic;
  final long intervalMillis;
  final Module module;

  ContractStatusUpdater(Module module, ContracteLogic contracteLogic, long intervalMillis)
  {
    this.module = module;
    this.contracteLogic = contracteLogic;
    this.intervalMillis = intervalMillis;
  }

  @Override
  public void run()
  {
    while (true)
    {
      // The filter table is rebuilt on every pass, so each query starts from the same single
      // status condition.
      Hashtable htFilters = new java.util.Hashtable();
      htFilters.put(Constants.STATUS_CONTRACT_KEY, -1);

      //Iterez lista cu contractele filtrate dupa status.
      Vector contracte = contracteLogic.getContracte(htFilters);
      for (int i = 0; i < contracte.size(); i++)
      {
        // Every element must be a StatusContractView; any other type throws ClassCastException,
        // which nothing here catches, and that ends the thread.
        StatusContractView item = (StatusContractView)contracte.elementAt(i);
        contracteLogic.updateContractStatus(
          item);
      }

      //Adorm
      try
      {
        // An interrupt only cuts this sleep short; the loop then begins the next pass at once, so
        // interrupting cannot stop the thread.
        Thread.sleep(intervalMillis);
      }
      catch (InterruptedException e)
      {
        //Intreruperea este ignorata; bucla continua.
      }
    }
  }

}
