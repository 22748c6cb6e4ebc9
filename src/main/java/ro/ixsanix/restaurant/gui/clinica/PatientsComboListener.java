/*
 * Change listener named "ProgramPanel_pacienti" that refills the panel's patient combo with all
 * natural persons, sorted, through the panel's refreshCombo.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class PatientsComboListener implements EventListener
{
    final ProgramPanel panel;

    PatientsComboListener( ProgramPanel panelin )
    {
        panel = panelin;
    }

    public void dataChanged()
    {
        panel.refreshCombo( panel.pacienti, ClientLogic.getInstance().getAllPersFiziceSorted() );
    }

    public String getName()
    {
        return "ProgramPanel_pacienti";
    }
}
