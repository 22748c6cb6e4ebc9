/*
 * Saves the StatusContracte contract form, either adding a new contract or updating the one being
 * edited. It reads the client, contract type, promotion, card and partial-payment fields and
 * validates the day count and the card. Before writing, it checks existing contracts on the same
 * card through ContracteLogic. On success it reruns the report, clears the selection and focuses
 * the card field. Any failed check shows an error dialog and returns without saving.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SaveContractListener implements ActionListener {
    final JPanel panel;
    final StatusContracte statusContracte;

    SaveContractListener(StatusContracte statusContracte, JPanel panel) {
        this.statusContracte = statusContracte;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        int i;
        // Stays -1 unless anythingButAllSelected returns true. In that case the selected
        // Promotion's id replaces it; otherwise -1 is stored as the promotion.
        int promotie = -1;
        String card = statusContracte.card.getText();
        String cardTemporar = "";
        Client client = (Client) statusContracte.clientiT.getSelectedItem();
        TipContract tipContract = (TipContract) statusContracte.abonamenteT.getSelectedItem();
        if (ComboUtils.anythingButAllSelected(statusContracte.promotii)) {
            promotie = ((Promotion) statusContracte.promotii.getSelectedItem()).getId();
        }
        if (VpConfig.getInstance().abonamenteAutoGenerateCodCard) {
            card = client.getId() + "_" + tipContract.getId();
        }
        boolean plataPartiala = statusContracte.plataPartiala.isSelected();
        // -1 is stored when partial payment is off. The day count is parsed only when the checkbox
        // is selected.
        int nrPlataPartiala = -1;
        if (plataPartiala) {
            // An invalid day count clears the field, refocuses it and returns before any card
            // check or database call.
            if (Validators.correctInteger(statusContracte.nrZilePlataPartiala.getText())) {
                nrPlataPartiala = Integer.parseInt(statusContracte.nrZilePlataPartiala.getText());
            } else {
                DialogUtils.errorDialog(panel, "Numarul de zile pentru plata trebuie sa fie un numar",
                                        LangRoAll.nuPotContinua);
                statusContracte.nrZilePlataPartiala.setText("");
                statusContracte.nrZilePlataPartiala.requestFocus();
                return;
            }
        }
        if (Validators.correctString(card)) {
            ContracteLogic cs = ContracteLogic.getInstance();
            // All contracts already on this card are loaded once and drive the conflict checks in
            // both branches below.
            Vector status = cs.getStatusContracteByCard(card);
            if (null == statusContracte.toEdit) {
                // For a new contract, an existing entry on the card blocks saving if it has the
                // same contract type or belongs to another client. Example: card held by client 5
                // for type 2; saving client 5 with type 4 passes, while client 7 is refused.
                for (i = 0; i < status.size(); i++) {
                    StatusContractView scv = (StatusContractView) status.elementAt(i);
                    if (scv.getIdTipContract() == tipContract.getId()) {
                        DialogUtils.errorDialog(panel, "Acest card este deja definit pentru tipul de abonament selectat",
                                                LangRoAll.nuPotContinua);
                        return;
                    }
                    if (scv.getIdClient() != client.getId()) {
                        DialogUtils.errorDialog(panel, "Acest card este deja folosit de un alt client",
                                                LangRoAll.nuPotContinua);
                        return;
                    }
                }
                cs.addContract(client.getId(), tipContract.getId(), promotie, card, cardTemporar, plataPartiala,
                               nrPlataPartiala);
            } else {
                for (i = 0; i < status.size(); i++) {
                    StatusContractView scv = (StatusContractView) status.elementAt(i);
                    // The contract being edited is skipped so it does not conflict with its own
                    // stored card.
                    if (scv.getId() == statusContracte.toEdit.getId()) {
                        continue;
                    }
                    if (scv.getIdTipContract() == tipContract.getId()) {
                        DialogUtils.errorDialog(panel, "Acest card este deja definit pentru tipul de abonament selectat",
                                                LangRoAll.nuPotContinua);
                        return;
                    }
                    if (scv.getIdClient() != client.getId()) {
                        DialogUtils.errorDialog(panel, "Acest card este deja folosit de un alt client",
                                                LangRoAll.nuPotContinua);
                        return;
                    }
                }
                // The edited object is updated through its setters with the form values, then
                // written with updateContract.
                statusContracte.toEdit.setIdClient(client.getId());
                statusContracte.toEdit.setIdTipContract(tipContract.getId());
                statusContracte.toEdit.setCard(card);
                statusContracte.toEdit.setCardTemporar(cardTemporar);
                statusContracte.toEdit.setIdPromotie(promotie);
                statusContracte.toEdit.setPlataPartiala(plataPartiala);
                statusContracte.toEdit.setNrZilePlataPartiala(nrPlataPartiala);
                cs.updateContract(statusContracte.toEdit);
            }
            // The report is rerun so it reflects the saved change. After that, the selection is
            // cleared with setObjectToEdit(null).
            statusContracte.raport();
            statusContracte.setObjectToEdit(null);
            statusContracte.card.requestFocus();
        } else {
            // An invalid card shows an error, empties the field and refocuses it; nothing is
            // saved.
            DialogUtils.errorDialog(panel, "Card incorect", LangRoAll.nuPotContinua);
            statusContracte.card.setText("");
            statusContracte.card.requestFocus();
        }
    }
}
