/*
 * Handles a button action that takes an advance payment for several months on a saved fisa and
 * bills it with an invoice. Its inputs come from the EditFisaPanel it was built with: the fisa,
 * the table data, the monthly price and the client selected in the combo. Dialogs ask for the
 * month count, a confirmation of the total and, if configured, a form number. Then
 * HaLogic.plataCuFactura is called, and the panel is marked PLATIT_AVANS only when that call
 * returns true.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Same flow as the receipt payment, but issues an invoice to the client currently selected in the
 * combo.
 */
class PayAdvanceInvoiceAction implements ActionListener
{
    /**
     * Parent component for every dialog this action opens.
     */
    final Component component;
    final EditFisaPanel panel;

    PayAdvanceInvoiceAction(EditFisaPanel panel, Component component)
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

            // Prompts again until the text passes correctInteger, with 2 offered as the default;
            // cancelling returns without any message.
            while(!Validators.correctInteger(luni))
            {
                luni = DialogUtils.inputDialog(component, "2", "Numar de luni platite in avans");
                if(luni == null)
                {
                    return;
                }
            }

            int nrLuni = Integer.parseInt(luni);

            // Zero or negative month counts are rejected only after parsing.
            if(nrLuni <= 0)
            {
                DialogUtils.errorDialog(component, "Valoare incorecta", LangRoAll.nuPotContinua);

                return;
            }

            // Example: 4 months at a monthly price of 12.25 gives 49.0, shown with two decimals in
            // the confirmation.
            float dePlata = nrLuni * panel.dePlataPerLuna;

            if(DialogUtils.confirmDialog(component, "De plata: " + Utils.getString2Decimals(dePlata) + ". Confirmati", LangRoAll.confirmare))
            {
                String nrTipizat = "";

                // Asks for the form number only when facturareRequestNrTipizat is set, and repeats
                // until it is non-empty or cancelled; otherwise "" is sent.
                while(Config.getInstance()
                            .getBoolean("facturareRequestNrTipizat") && !Validators.correctString(nrTipizat))
                {
                    nrTipizat = DialogUtils.inputDialog(component, "", "Introduceti numar tipizat");
                    if(nrTipizat == null)
                    {
                        return;
                    }
                }


                // Unlike the receipt flow, the client comes from the combo, not from the fisa, and
                // the monthly price and form number are passed too.
                if(HaLogic.getInstance()
                          .plataCuFactura(nrLuni, panel.anvelopeTm.getData(), (Client) panel.clienti.getSelectedItem(), component,
                                          panel.fisaToEdit.getNrLuniPlatite(), panel.fisaToEdit.getIdFisa(), panel.dePlataPerLuna, nrTipizat, "",
                                          ""))
                {
                    panel.updateStatus(FisaState.PLATIT_AVANS);
                }
            }
            else
            {
                // Declining the confirmation is reported as a cancelled operation.
                DialogUtils.errorDialog(component, "Operatie anulata", LangRoAll.nuPotContinua);
            }
        }
        else
        {
            DialogUtils.errorDialog(component, "Fisa nesalvata", LangRoAll.nuPotContinua);
        }
    }
}
