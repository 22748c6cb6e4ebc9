/*
 * Registered under the name EditFisaPanel_persJuridice. On dataChanged it reloads the panel's
 * client combo model with the full sorted client list, the same refresh the persFizice listener
 * does.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

class EditFisaJuridiceListener implements EventListener
{
    final EditFisaPanel panel;

    EditFisaJuridiceListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public String getName()
    {
        return "EditFisaPanel_persJuridice";
    }

    @Override
    public void dataChanged()
    {
        // The whole list is replaced rather than only the changed client.
        panel.clientsComboModel.refresh(ClientLogic.getInstance()
                                       .getAllClientsSorted());
    }
}
