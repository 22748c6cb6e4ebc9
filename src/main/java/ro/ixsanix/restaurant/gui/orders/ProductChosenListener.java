/*
 * Adds a product picked in a chooser to the panel's pending bon model and enables the marcaj
 * button. The add is refused with an error dialog when the order is isLaPlata and
 * allowMarcajAfterNota is off.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.nomenclatura.gui.ProductChooserInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ProductChosenListener
    implements ProductChooserInterface
{

    final OrderPanel parentPanel;
    final OrderPanel panel;

    ProductChosenListener(OrderPanel orderpanel, OrderPanel orderpanel1)
    {
        panel = orderpanel;
        parentPanel = orderpanel1;
        
    }

    public void productChosen(Object obj, double f)
    {
        if (panel._order == null || !panel._order.isLaPlata() || panel.config.allowMarcajAfterNota)
        {
            String s = "";
            int i = -1;
            // In platou mode each line carries platouId; otherwise it carries -1. The quantity
            // arrives as a double and is narrowed to float.
            if (panel.platou)
            {
                i = panel.platouId;
            }
            // The chosen object must be a ProductWithPrice, or this cast fails.
            ProductWithPrice productwithprice = (ProductWithPrice)obj;
            Product product = productwithprice.getProduct();
            panel._bonTM.addProduct(product, (float) f, s, i);
            panel.marcajButton.setEnabled(true);
        } else
        {
            DialogUtils.errorDialog(parentPanel, "Masa nu mai permite comenzi", LangRoAll.nuPotContinua);
        }
    }
}
