/*
 * Receives user, authorization and timezone maps keyed by string; each method returns a boolean.
 */
package ro.ixsanix.acces;

import java.util.Map;

public interface ExternalDeviceListener {
    public boolean syncUsers(Map<String, ExternalReaderBean> users);

    public boolean syncAuth(Map<String, String> auth);

    public boolean syncTimezones(Map<String, String> timezones);
}
