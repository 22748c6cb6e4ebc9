package ro.ixsanix.restaurant.modules.hotelanvelope;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

/**
 * Keeps the report panel's client combo in step with legal-person client changes; registered with
 * id 42 in ListaFisePanel.doStuff.
 */
class ListaFisePanelJuridiceListener implements EventListener
{
    final ListaFisePanel panel;

    ListaFisePanelJuridiceListener(ListaFisePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public String getName()
    {
        return "ListaFisePanel_persJuridice";
    }

    @Override
    public void dataChanged()
    {
        // Refills the client combo from the full sorted client list whenever the legal-person
        // client data this listener is registered for changes.
        panel.clientsComboModel.refresh(ClientLogic.getInstance()
                                       .getAllClientsSorted());
    }
}
