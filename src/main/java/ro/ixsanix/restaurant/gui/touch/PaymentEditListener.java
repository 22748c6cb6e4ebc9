/*
 * Starts editing the amount for one payment type. If an order is open, it switches the shared
 * TouchOrder to payment keyboard mode, pre-fills the suggested amount for that type and shows it
 * labelled with the type's name.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Component;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;

class PaymentEditListener implements TipPlataButtonPushed {
    final TouchOrder order;
    final Component component;
    
    PaymentEditListener(TouchOrder order, Component component) {
        this.order = order;
        this.component = component;
    }
    public void startEditSuma(TipPlata tipPlata) {
        
        // canRunOperations is false when no order is open, so an empty table shows an error
        // instead.
        if (!order.op.canRunOperations()) {
            DialogUtils.errorDialog(component, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
            return;
        }
        
        // keyboard in payment mode
        order.kb_mode = 2;
        // The suggested amount is derived from the order table's total.
        order.cantitateCurenta = order.logic.getSumaForPlata(order.order, tipPlata.getId(), 
                order.tm.getTotal(), -1);
        
        order.tipPlata = tipPlata;
        
        String s = Utils.getString2Decimals( order.cantitateCurenta );
        
        order.setSelectie(order.selectie, s, order.tipPlata.getLabel());

    }
}
