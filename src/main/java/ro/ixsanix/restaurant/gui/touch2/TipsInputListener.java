/*
 * Lets the user set the tip on the current order. The logic first computes a tip that pre-fills
 * the input dialog. A valid entry is saved to the order, the sales are reloaded into the order
 * table and the total is refreshed. Negative results from the computation are error codes, and a
 * missing order gives an empty-order error.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TipsInputListener implements ActionListener{

    final JPanel panel;
    final TouchOrder2 parentPanel;

    TipsInputListener(TouchOrder2 parent,final JPanel panel) {
        this.parentPanel=parent;
        this.panel=panel;
    }

    public void actionPerformed(ActionEvent evt) {

        if (parentPanel.order != null) {
            float tipValue = parentPanel.logic.computeTipsForOrder(parentPanel.order);
            // Zero or more is an actual amount; -1 and -2 are the two codes handled below, and any
            // other negative value shows nothing.
            if (tipValue >= 0 ){
                String defaultValue = Utils.getString2Decimals(tipValue);
                String inputValue = DialogUtils.inputDialog(panel,
                                        defaultValue, LangRoAll.totalTips);
                if (Validators.correctFloat(inputValue)){
                    tipValue = Float.parseFloat(inputValue);

                    parentPanel.logic.setTipsToOrder(parentPanel.order, tipValue, null);

                    //afisez setarea
                    Vector sales = parentPanel.logic.getSales(parentPanel.order.getId(),
                                        true, -1, new ScreenSaleInterface(),
                                        parentPanel.clientFilter1);

                     parentPanel.orderTm.updateTable(sales);

                    //actualizare total
                    parentPanel.updateOrderTotal();
                }
                else{
                    DialogUtils.errorDialog(panel,
                                LangRoAll.valoareIncorecta,
                                LangRoAll.nuPotContinua);
                }
            }
            else if (tipValue == -1 ){
                // Going by the messages shown, -1 means the tips product code is not filled in and
                // -2 means it is incorrect.
                DialogUtils.errorDialog(panel,
                            LangRoAll.completatiCodProdusTips,
                            LangRoAll.nuPotContinua);
            }
            else if (tipValue == -2 ){
                DialogUtils.errorDialog(panel,
                            LangRoAll.codProdusTipsIncorect,
                            LangRoAll.nuPotContinua);
            }
        }
        else{
            DialogUtils.errorDialog(panel,
                            LangRoAll.comandaGoala,
                            LangRoAll.nuPotContinua);
        }
    }

}
