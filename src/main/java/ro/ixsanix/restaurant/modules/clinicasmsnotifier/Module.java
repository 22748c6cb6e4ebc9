/*
 * Sends a fixed SMS greeting at start-up to each number in the comma-separated -clinicasmsnumbers
 * command-line option; it has no views, and getViews returns null, not a collection.
 */
package ro.ixsanix.restaurant.modules.clinicasmsnotifier;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.MailUtils;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module{
    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "clinicasmsnotifier";
    }

    @Override
    public void init(String[] cmdArgs) throws ModuleInstantiationException {
        String params = Utils.getCmdlineValue("-clinicasmsnumbers", cmdArgs);
        // Messages go out one per entry, in list order.
        Vector numbers = Utils.splitString(params, ',');
        for (int i=0;i<numbers.size();i++)
        {
            String s = (String) numbers.elementAt(i);
            MailUtils.sendSms(s, "Bun Venit la clinica Medexample");

        }
    }
}
