/*
 * Takes payment for a number of months in advance on a saved fisa. The user enters a month count,
 * which must parse as a positive integer, and then confirms the total computed from the panel's
 * per-month amount. HaLogic.plataCuBonFiscal performs the payment, and the fisa moves to
 * PLATIT_AVANS only when that call returns true.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PayAdvanceReceiptAction implements ActionListener
{
    final Component component;
    final EditFisaPanel panel;

    PayAdvanceReceiptAction(EditFisaPanel panel, Component component)
    {
        this.panel = panel;
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(panel.fisaToEdit != null)
        {
            String luni = "";

            // Prompts again until the text is an integer; a cancelled prompt ends the action.
            while(!Validators.correctInteger(luni))
            {
                luni = DialogUtils.inputDialog(component, "2", "Numar de luni platite in avans");
                if(luni == null)
                {
                    return;
                }
            }

            // The loop guarantees the text passed correctInteger, so this parse works on validated
            // input.
            int nrLuni = Integer.parseInt(luni);

            // Zero and negative counts pass the integer check, so they are rejected here.
            if(nrLuni <= 0)
            {
                DialogUtils.errorDialog(component, "Valoare incorecta", LangRoAll.nuPotContinua);

                return;
            }

            // The int count is promoted to float; for example, 3 months at a dePlataPerLuna of
            // 45.5 gives 136.5.
            float dePlata = nrLuni * panel.dePlataPerLuna;

            if(DialogUtils.confirmDialog(component, "De plata: " + Utils.getString2Decimals(dePlata) + ". Confirmati", LangRoAll.confirmare))
            {
                // Receives the month count, the tire rows, the client id, the dialog parent, the
                // months already paid on the fisa and the fisa id.
                if(HaLogic.getInstance()
                          .plataCuBonFiscal(nrLuni, panel.anvelopeTm.getData(), panel.fisaToEdit.getIdClient(), component,
                                            panel.fisaToEdit.getNrLuniPlatite(), panel.fisaToEdit.getIdFisa()))
                {
                    panel.updateStatus(FisaState.PLATIT_AVANS);
                }
            }
            else
            {
                // Declining the confirmation only reports the cancellation; nothing is paid and
                // the status is unchanged.
                DialogUtils.errorDialog(component, "Operatie anulata", LangRoAll.nuPotContinua);
            }
        }
        else
        {
            // An unsaved fisa has no id to pay against, so the action stops with an error.
            DialogUtils.errorDialog(component, "Fisa nesalvata", LangRoAll.nuPotContinua);
        }
    }
}
