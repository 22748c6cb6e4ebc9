/*
 * Registered under the name EditFisaPanel_persFizice. Each dataChanged reloads the panel's client
 * combo model with the full sorted client list from ClientLogic.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class EditFisaFiziceListener implements EventListener
{
    final EditFisaPanel panel;

    EditFisaFiziceListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public String getName()
    {
        return "EditFisaPanel_persFizice";
    }

    @Override
    public void dataChanged()
    {
        // The whole list is replaced rather than only the changed client.
        panel.clientsComboModel.refresh(ClientLogic.getInstance()
                                       .getAllClientsSorted());
    }
}
