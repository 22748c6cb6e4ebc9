/*
 * Plugs SMS sending into the restaurant logic. init builds an SmsSender that queues each message
 * through AndroidSmsSender, then registers it on RestLogic. getViews returns null, so this module
 * adds no views.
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

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        SmsSender sender = new SmsSender() {
            public void sendSms(String text, Collection destinations) {
                SmsBean bean = new SmsBean();
                bean.setMessage(text);
                // The same SmsBean object is passed to addSms for every destination; only its
                // destination field changes between calls.
                for (Object destination : destinations) {
                    // Each destination is cast to String, so a non-String element throws
                    // ClassCastException partway through the loop.
                    String dest = (String) destination;
                    bean.setDestination(dest);
                    AndroidSmsSender.getInstance().addSms(bean);
                }
            }
        };
        RestLogic.getInstance().setSender(sender);

    }
}
