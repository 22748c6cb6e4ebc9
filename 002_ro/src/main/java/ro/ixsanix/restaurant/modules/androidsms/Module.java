package ro.ixsanix.restaurant.modules.androidsms;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.SmsSender;

/**
 * Routes the application's SMS sending into the Android queue instead of sending directly.
 */
public class Module implements ro.ixsanix.utils.Module {

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#getModuleName()
   */
  public String getModuleName() {
    return "AndroidSms";
  }

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#getViews()
   */
  public Collection getViews() {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see ro.ixsanix.utils.Module#init(java.lang.String[], java.util.Hashtable)
   */
  public void init(String[] cmdline, Hashtable runtimeProperty) throws ModuleInstantiationException {
    SmsSender sms = new SmsSender() {
      public void sendSms(String message, Collection destinations) {
        // A new bean for every destination, so each queued entry keeps its own destination.
        for (Iterator iter = destinations.iterator(); iter.hasNext();) {
          String dest = (String) iter.next();
          SmsBean bean = new SmsBean();
          bean.setMessage(message);
          bean.setDestination(dest);
          AndroidSmsSender.getInstance().addSms(bean);
        }
      } // sendSms
    }; // anonimous SmsSender
    // Installing this sender is the module's whole effect; nothing is sent until something reads
    // the queue.
    RestLogic.getInstance().setSender(sms);
  }
}
