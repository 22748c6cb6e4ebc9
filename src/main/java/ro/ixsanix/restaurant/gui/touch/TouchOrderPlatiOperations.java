/*
 * Adapter that lets the shared payments code work on the touch screen's current order. It reports
 * whether an order is open and supplies totals and suggested amounts from the order table. After
 * each added payment it refreshes the payment labels.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

class TouchOrderPlatiOperations implements PlatiOperationsInterface {

    final TouchOrder order;
    
    TouchOrderPlatiOperations(TouchOrder order) {
        this.order = order;
    }
    public boolean canRunOperations() {
        if (order.order == null) return false;
        else return true;
    }
    /**
     * The amount comes from the order table's total, with -1 as the last argument whatever param
     * is.
     */
    public double getSumaForPlata(int idTipPlata, int param) {
        return order.logic.getSumaForPlata(order.order, idTipPlata, order.tm.getTotal(), -1);
    }
    public void addPlata(Plata plata) {
        order.logic.addPlataToOrder(order.order, plata);
        
        // Payments are reloaded from the logic after the add, so the labels show the stored list,
        // including the new payment.
        Vector plati = order.logic.getPlatiForOrder(order.order.getId());
        
        TipPlataProvider.getInstance().updatePlatiLabels(plati, order.op);
    }
    public double getTotal() {
        return order.tm.getTotal();
    }
    public int getClientIndex() {
        return -1;
    }
    public boolean filterTipPlata(TipPlata tipPlata) {
        return true;
    }
    

}
