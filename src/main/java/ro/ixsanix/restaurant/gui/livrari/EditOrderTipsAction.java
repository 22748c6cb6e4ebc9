/*
 * Shows the tips the logic computes for the current order and lets the user enter a new total.
 * Valid input is applied through the logic, then the order's sales are loaded again into the table
 * and the total is refreshed. A negative result from the tips computation is an error code, not an
 * amount.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class EditOrderTipsAction implements ActionListener {
    final LivrariOrderPanel orderPanel;
    final JPanel panel;

    EditOrderTipsAction(LivrariOrderPanel orderPanel, JPanel panel) {
        this.orderPanel = orderPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (orderPanel.order != null) {
            float tips = orderPanel.logic.computeTipsForOrder(orderPanel.order);
            // Zero or more is a real amount. The values -1 and -2 have their own messages below,
            // and any other negative value shows nothing.
            if (tips >= 0) {
                String input = DialogUtils.inputDialog(panel, Utils.getString2Decimals(tips),
                        LangRoAll.totalTips);
                // Input that fails the float check shows an error, and the tips stay unchanged.
                if (Validators.correctFloat(input)) {
                    float newTips = Float.parseFloat(input);
                    orderPanel.logic.setTipsToOrder(orderPanel.order, newTips, null);
                    // The sales are read again after the tips change so the table shows the
                    // updated rows.
                    Vector res = orderPanel.logic.getSales(orderPanel.order.getId(), true,
                            -1, new ScreenSaleInterface());
                    orderPanel.orderTm.updateTable(res);
                    orderPanel.updateOrderTotal();
                } else {
                    DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
                }
            } else {
                // Going by the messages, -1 means no tips product code is filled in and -2 means
                // the code is wrong.
                if (tips == -1) {
                    DialogUtils.errorDialog(panel, LangRoAll.completatiCodProdusTips,
                            LangRoAll.nuPotContinua);
                } else if (tips == -2) {
                    DialogUtils.errorDialog(panel, LangRoAll.codProdusTipsIncorect, LangRoAll.nuPotContinua);
                }
            }
        } else {
            DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
        }
    }
}
