/*
 * Grades the contact data of the client held by a PersFizicaViewEntry, checking in order: no
 * email, or neither phone, gives CRITICAL; then no fax gives WARNING; otherwise OK.
 */
package ro.ixsanix.clienti;

import ro.ixsanix.utils.gui.Validators;

public class DataContactPFWarningDefaultImpl implements DateContactWarningInterface
{

    
    
    @Override
    public int getAlertLevel(Object entry)
    {
        // The entry must be a PersFizicaViewEntry; any other type throws ClassCastException here.
        PersFizicaViewEntry pve = (PersFizicaViewEntry) entry;
        ClientPersFizica cpj =  pve.getClientObject();
        String email = cpj.getEmail();
        if(!Validators.correctString(email)) return CRITICAL;
        String fix = cpj.getTelefonFix();
        String mobil = cpj.getTelefonMobil();
        if(!Validators.correctString(fix) && !Validators.correctString(mobil)) return CRITICAL;
        String fax = cpj.getFax();        
        if(!Validators.correctString(fax)) return WARNING;
        return OK;
    }

}
