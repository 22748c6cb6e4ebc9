/*
 * Selection rule for invoicing, under which only sales not yet invoiced qualify. A sale not yet
 * printed returns a message naming it, while a printed sale returns null.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.restaurant.base.Sale;

class UninvoicedSaleSelector implements SelectSaleInterface
{
    UninvoicedSaleSelector(InvoiceActionListener listener)
    {
        this.invoiceCallback = listener;
    }

    final InvoiceActionListener invoiceCallback;

    public boolean canSelectSale(Sale s)
    {
        return !s.isFacturata();
    }

    public String errorMessageSelectionNoResults()
    {
        return "Toate produsele selectate sunt deja facturate";
    }

    public String prequisitesNotMet(Sale s)
    {
        if (!s.isPrinted())
        {
            return "Produsul " + s.getProductName() + " nu este achitat. Continuam";
        }
        return null;
    }
}
