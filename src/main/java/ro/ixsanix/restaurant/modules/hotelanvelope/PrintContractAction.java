/*
 * Prints the contract of the loaded fisa through HaLogic.tiparesteContract. The call gets the
 * fisa's client, id, date, car, km, amount paid and term, the tire rows and the panel's per-month
 * value, discount and amount due. The status becomes CONTRACT_PRINTED only when the call returns
 * true.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintContractAction implements ActionListener
{
    final Component component;
    final EditFisaPanel panel;

    PrintContractAction(EditFisaPanel panel, Component component)
    {
        this.panel = panel;
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Requires panel.fisaToEdit to be non-null, since its fields are read with no check before
        // the call.
        if(HaLogic.getInstance()
                  .tiparesteContract(panel.fisaToEdit.getIdClient(), panel.fisaToEdit.getIdFisa(), panel.fisaToEdit.getData(),
                                     panel.anvelopeTm.getData(), "", component, panel.fisaToEdit.getAuto(), panel.fisaToEdit.getNrKm(),
                                     panel.valoarePerLuna, panel.fisaToEdit.getAchitat(), panel.fisaToEdit.getTermen(), panel.discountPerLuna,
                                     panel.dePlataPerLuna))
        {
            // A false result leaves the status as it was.
            panel.updateStatus(FisaState.CONTRACT_PRINTED);
        }
    }
}
