/*
 * Runs the nota action for a delivery order as a chain of checks, each of which may show an error
 * and stop. It first blocks while pre-order lines remain and a later tab is shown. It may then
 * reassign the order to the current user, ask for a printer, and send pending pre-order sales
 * through marcaj. Next it checks the item count, payment coverage, number of persons, client and
 * details, and treats an order already at payment as a duplicate. Finally it calls nota and may
 * chain into the incasat button.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class NotaActionListener implements ActionListener {
    final Component anchor;

    final JPanel panel;
    final LivrariOrderPanel orderPanel;

    NotaActionListener(LivrariOrderPanel orderPanel, Component anchor, JPanel panel) {
        this.orderPanel = orderPanel;
        this.anchor = anchor;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The check runs only when a tab other than the first is selected, and on failure it
        // switches to tab 0.
        if (orderPanel.tabs.getSelectedIndex() > 0) {
            if (orderPanel.preorderTm.getRowCount() > 0) {
                DialogUtils.errorDialog(anchor, LangRoAll.existaProdNemarcate,
                        LangRoAll.marcatiSauStergeti);
                orderPanel.tabs.setSelectedIndex(0);
                return;
            }
        }
        if (VpConfig.getInstance().livrariReplaceUserAtNota) {
            int userId = orderPanel.main.getCurrentUser().getId();
            orderPanel.logic.setUserToOrder(userId, orderPanel.order);
        }
        // The printer dialog appears only when no printer is forced yet and
        // touch2PrintDialogForNota is set. The choice stays in forcedPrinter until it is reset at
        // the end of this method.
        if ((orderPanel.forcedPrinter == null) && (VpConfig.getInstance().touch2PrintDialogForNota)) {
            orderPanel.forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
        }
        // With notaTriggersBon, pending pre-order sales go through marcaj(true) before any of the
        // order checks below.
        if ((orderPanel.config.notaTriggersBon) && (orderPanel.preorderTm.getAllSales().size() > 0)) {
            orderPanel.marcaj(true, anchor);
        }
        if (orderPanel.order != null) {

            // An ecrMaxItems of zero or less disables the limit; with a limit of 30, an order with
            // 31 rows stops the action.
            int ir = orderPanel.orderTm.getRowCount();
            int maxI = orderPanel.config.ecrMaxItems;
            if ((maxI > 0) && (ir > maxI)) {
                DialogUtils.errorDialog(panel, LangRoAll.maxProducts1 + maxI + LangRoAll.maxProducts2,
                        LangRoAll.atentie);
                return;
            }
            if (orderPanel.config.touch2RequestTipPlataBeforeNota) {
                // Prices are recomputed before the coverage test, so the total compared against
                // the payments is current.
                orderPanel.logic.recomputePrices(orderPanel.order);
                if (!orderPanel.logic.isTotalCovered(orderPanel.order)) {
                    DialogUtils.errorDialog(panel, LangRoAll.tipurileDePlataNuAcopera,
                            LangRoAll.nuPotContinua);
                    return;
                }
            }
            // A count of -1 is treated as no number of persons recorded, and this is handled only
            // for orders not yet at payment.
            if ((orderPanel.logic.getNrPersoaneForOrder(orderPanel.order.getId()) == -1) && (!orderPanel.order.isLaPlata())) {
                // When the count is required, an order with rows stops with an error and an empty
                // order gets 0. Without the requirement, the count defaults to 1 for an order with
                // rows and 0 for an empty order.
                if (orderPanel.config.requestNrPersoaneAtNota) {
                    if (orderPanel.orderTm.getRowCount() > 0) {
                        DialogUtils.errorDialog(panel, LangRoAll.nuAtiAlesNrPers,
                                LangRoAll.nuPotContinua);
                        return;
                    }
                    orderPanel.logic.setNrPersoaneToOrder(orderPanel.order, 0);
                } else {
                    if (orderPanel.orderTm.getRowCount() > 0) {
                        orderPanel.logic.setNrPersoaneToOrder(orderPanel.order, 1);
                    } else {
                        orderPanel.logic.setNrPersoaneToOrder(orderPanel.order, 0);
                    }
                }

            }
            // A client id of zero or less counts as no client.
            if ((orderPanel.config.touch2RequestClientBeforeNota) && (orderPanel.order.getIdClient() <= 0)) {
                DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient,
                        LangRoAll.nuPotContinua);
                return;
            }
            if ((orderPanel.config.touch2RequestDetaliiBeforeNota) && (!Validators.correctString(orderPanel.order.getDetalii()))) {
                DialogUtils.errorDialog(panel, orderPanel.getDetaliiLipsaString(),
                        LangRoAll.nuPotContinua);
                return;
            }
            boolean last = false;
            // An order already at payment makes this a repeat nota. Without allowNoteDuplicate it
            // stops silently; otherwise the user must confirm.
            if ((orderPanel.order != null) && (orderPanel.order.isLaPlata())) {
                last = true;
            }
            if (last) {
                if (!orderPanel.config.allowNoteDuplicate) {
                    return;
                } else {
                    if (!DialogUtils.confirmDialog(panel, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)) {
                        return;
                    }
                }
            }
            orderPanel.nota(e);
            // After nota, tab 1 is selected unless touch3NotaGotoMese is set.
            if (!orderPanel.config.touch3NotaGotoMese) {
                orderPanel.tabs.setSelectedIndex(1);
            }
            // With livrariNotaTriggersIncasat, a first nota clicks the incasat button directly. A
            // repeat nota does so only if the user confirms.
            if (orderPanel.config.livrariNotaTriggersIncasat) {
                if (!last) {
                    orderPanel.incasat.doClick();
                } else {
                    if (!orderPanel.config.allowNoteDuplicate) {
                        return;
                    } else {
                        if (DialogUtils.confirmDialog(panel, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
                            orderPanel.incasat.doClick();
                        }
                    }
                }
            }
            // forcedPrinter is cleared only on this path; every early return above keeps the
            // chosen printer for the next attempt.
            orderPanel.forcedPrinter = null;
        }
    }
}
