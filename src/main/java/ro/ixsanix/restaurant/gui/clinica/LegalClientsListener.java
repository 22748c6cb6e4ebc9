/*
 * Change listener with a fixed name that reloads the report's legal-client combo from ClientLogic
 * whenever its dataChanged is called.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class LegalClientsListener implements EventListener
{
    final AnalizeReport report;

    LegalClientsListener( AnalizeReport plin )
    {
        report = plin;
    }

    public String getName()
    {
        // Every instance reports this same fixed name.
        return "AnalizeReport_persJuridice";
    }

    public void dataChanged()
    {
        ComboUtils.replaceItemsForCombo( report.clientiPersJuridice,
                                                                            ClientLogic.getInstance()
                                                                                       .getClientiPersJuridice() );
    }
}
