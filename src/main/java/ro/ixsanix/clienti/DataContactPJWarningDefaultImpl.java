/*
 * Grades the contact data of the client held by a PersJuridicaViewEntry: no email, or neither
 * phone, is CRITICAL; then no fax, or no contact person, is WARNING; otherwise OK.
 */
package ro.ixsanix.clienti;

import ro.ixsanix.utils.gui.Validators;

public class DataContactPJWarningDefaultImpl implements DateContactWarningInterface
{

    @Override
    public int getAlertLevel(Object entry)
    {
        PersJuridicaViewEntry pve = (PersJuridicaViewEntry) entry;
        ClientPersJuridica cpj =  pve.getClientObject();
        String email = cpj.getEmail();
        if(!Validators.correctString(email)) return CRITICAL;
        String fix = cpj.getTelefonFix();
        String mobil = cpj.getTelefonMobil();
        if(!Validators.correctString(fix) && !Validators.correctString(mobil)) return CRITICAL;
        String fax = cpj.getFax();        
        if(!Validators.correctString(fax)) return WARNING;
        // Reached only once email, a phone and fax are all present.
        String pers = cpj.getPersoanaContact();
        if(!Validators.correctString(pers)) return WARNING;    
        return OK;
    }

}
