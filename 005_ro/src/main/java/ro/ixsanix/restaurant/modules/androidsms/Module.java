/*
 * Hooks SMS sending into the restaurant logic: init builds a sender that makes one SmsBean per
 * destination and queues it on the AndroidSmsSender singleton, then installs that sender on
 * RestLogic. getViews returns null.
 */
package ro.ixsanix.restaurant.modules.androidsms;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "AndroidSms";
    }

    public Collection getViews() {
        return null;
    }

    /**
     * args and runtimeObjects are not read, so init gives the same result whatever it is passed.
     */
    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        SmsSender sender = new SmsSender() {
            public void sendSms(String text, Collection destinations) {
                // A new bean for every destination, so each queued entry keeps its own destination.
                for (Object destination : destinations) {
                    // Each destination must be a String, or the cast throws ClassCastException.
                    String dest = (String) destination;
                    SmsBean bean = new SmsBean();
                    bean.setMessage(text);
                    bean.setDestination(dest);
                    AndroidSmsSender.getInstance().addSms(bean);
                }
            }
        };
        RestLogic.getInstance().setSender(sender);

    }
}
