/*
 * Registers this module's SMS adapter as the sender on the RestLogic singleton when init runs, so
 * SMS sent by the restaurant logic are queued for the Android sender; the module supplies no
 * views.
 */
package ro.ixsanix.restaurant.modules.androidsms;

import java.util.Collection;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "AndroidSms";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        SmsSenderAdapter smsSenderAdapter = new SmsSenderAdapter(Module.this);
        RestLogic.getInstance().setSender(smsSenderAdapter);
    }
}
