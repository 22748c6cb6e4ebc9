/*
 * Selection rule for payment, under which only sales not yet printed qualify. The no-results
 * message says all are already collected, and no sale fails a prerequisite.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.restaurant.base.Sale;

class UnprintedSaleSelector implements SelectSaleInterface
{
    UnprintedSaleSelector(PaymentPanelCallback paycall)
    {
        this.paycall = paycall;
    }

    final PaymentPanelCallback paycall;

    public boolean canSelectSale(Sale s)
    {
        return !s.isPrinted();
    }

    public String errorMessageSelectionNoResults()
    {
        return "Toate produsele selectate sunt deja incasate";
    }

    public String prequisitesNotMet(Sale s)
    {
        return null;
    }
}
