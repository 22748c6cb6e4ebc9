package ro.ixsanix.restaurant.modules.hotelanvelope;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

/**
 * Keeps the report panel's client combo in step with natural-person client changes; registered
 * with id 41 in ListaFisePanel.doStuff.
 */
class ListaFisePanelFiziceListener implements EventListener
{
    final ListaFisePanel panel;

    ListaFisePanelFiziceListener(ListaFisePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public String getName()
    {
        return "ListaFisePanel_persFizice";
    }

    @Override
    public void dataChanged()
    {
        // Same refresh as the legal-person listener: the combo always shows every sorted client,
        // not only natural persons.
        panel.clientsComboModel.refresh(ClientLogic.getInstance()
                                       .getAllClientsSorted());
    }
}
