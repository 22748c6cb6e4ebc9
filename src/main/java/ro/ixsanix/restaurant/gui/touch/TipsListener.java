/*
 * Sets the tips amount on the open order. It asks the logic for a suggested value, lets the user
 * edit it and saves the typed amount. It then reloads the order's sales so the table and the total
 * show the change. Negative suggestions are error codes.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TipsListener implements ActionListener {
    final TouchOrder order;
    final Component component;
    
    TipsListener(TouchOrder order, Component component) {
        this.order = order;
        this.component = component;
    }
    
    public void actionPerformed(ActionEvent ae) {
        if (order.order == null) {
            DialogUtils.errorDialog(component, "Nu pot stabili tips la o masa goala",
                    LangRoAll.nuPotContinua);
            return;
        }
        
        // get suggested tips
        float suggested = order.logic.computeTipsForOrder(order.order);
        
        // A suggestion of 0 or more is offered for editing. -1 and -2 each show their own error
        // message, and any other negative value shows nothing.
        if (suggested >= 0) {
            // show a dialog to the user
            String s = DialogUtils.inputDialog(component, Utils.getString2Decimals(suggested),
                    LangRoAll.totalTips);
            
            if (Validators.correctFloat(s)) {
                float f = Float.parseFloat(s);
                order.logic.setTipsToOrder(order.order, f, null);
                // Sales are read again after setting the tips so the table reflects what
                // setTipsToOrder stored. updateTotal follows so the total matches the refreshed
                // table.
                Vector sales =
                    order.logic.getSales(order.order.getId(), true, -1, new ScreenSaleInterface());
                order.tm.updateTable(sales);
                order.updateTotal();
            } else {
                // On invalid input nothing is saved, and the table and total stay as they were.
                DialogUtils.errorDialog(component, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
            }
            
            
        } else {
            // cant find the codprodusTips
            if (suggested == -1) {
                // not found
                DialogUtils.errorDialog(component, LangRoAll.completatiCodProdusTips,
                        LangRoAll.nuPotContinua);
            }
            if (suggested == -2) {
                // found, but there is a mistake in Tips Settings
                DialogUtils.errorDialog(component, LangRoAll.codProdusTipsIncorect,
                        LangRoAll.nuPotContinua);
            }
        }
        
    }

}
