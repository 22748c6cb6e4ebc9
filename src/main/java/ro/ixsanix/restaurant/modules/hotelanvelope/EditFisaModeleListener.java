/*
 * Registered under the name EditFisaPanel_modele. Each dataChanged reloads the panel's tire model
 * combo with the model list from the HaLogic singleton.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import ro.ixsanix.utils.EventListener;

class EditFisaModeleListener implements EventListener
{
    final EditFisaPanel panel;

    EditFisaModeleListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public String getName()
    {
        return "EditFisaPanel_modele";
    }

    @Override
    public void dataChanged()
    {
        // The combo contents are replaced wholesale with the current list.
        panel.modelsComboModel.refresh(HaLogic.getInstance()
                                    .getModeleAnvelope());
    }
}
