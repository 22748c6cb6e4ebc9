package ro.ixsanix.restaurant.modules.accesthread;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module
{

  public String getModuleName()
  {
    return "Acces";
  }

  /**
   * fara GUI-uri
   * @return lista goala
   */
  public Collection getViews()
  {
    return new Vector(); 
  }

  /**
   * <p>Creeaza doar un Thread care itereaza la un anumit interval
   * contractele si le actualizeaza starea.</p>
   * @param args nefolosit
   * @throws ModuleInstantiationException
   */
  public void init(String[] args) throws ModuleInstantiationException
  {
    ContracteLogic logic = ContracteLogic.getInstance();
    //Timeout-ul care determina cate timp adoarme thread-ul de updater intre
    //2 rulari.
    long timeout = DateUtils.minutesMillis;
    // The updater thread is started on every init call and is never stopped or marked as a daemon,
    // so each call adds another endless loop.
    new ContractStatusUpdater(this, logic, timeout).start();
  }

}
