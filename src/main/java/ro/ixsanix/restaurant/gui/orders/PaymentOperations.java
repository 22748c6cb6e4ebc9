/*
 * Adapts the order panel to the payment interface. Operations require an existing order. Amounts
 * and totals come from the logic and the order table model. Each added payment is stored, and then
 * the payment labels are rebuilt.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

class PaymentOperations
    implements PlatiOperationsInterface
{

    final OrderPanel panel;

    PaymentOperations(OrderPanel orderpanel)
    {
        panel = orderpanel;
        
    }

    @Override
    public boolean canRunOperations()
    {
        if (panel._order == null)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public double getSumaForPlata(int i, int j)
    {
        // The parameter j is unused, and the client index passed is -1, the same value
        // getClientIndex returns.
        return panel.logic.getSumaForPlata(panel._order, i, panel._orderTableModel.getTotal(), -1);
    }

    public void addPlata(Plata plata)
    {
        panel.logic.addPlataToOrder(panel._order, plata);
        // All payments are reread from the order after the add, so the labels show the stored list
        // rather than only the new payment.
        Vector vector = panel.logic.getPlatiForOrder(panel._order.getId());
        TipPlataProvider.getInstance().updatePlatiLabels(vector, panel.opInterface);
    }

    public double getTotal()
    {
        return panel._orderTableModel.getTotal();
    }

    public int getClientIndex()
    {
        return -1;
    }

    public boolean filterTipPlata(TipPlata tipplata)
    {
        return true;
    }
}
