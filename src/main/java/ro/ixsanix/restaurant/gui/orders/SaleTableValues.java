/*
 * Supplies read-only cell text for the sale details table. Column 0 holds the product name, with
 * the preparation mode in parentheses when present. Column 1 holds the quantity and column 2 the
 * total with two decimals. Every cell is wrapped in HTML with an enlarged font.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

class SaleTableValues
    implements TmInterface
{

    final SaleDetailsPanel listPanel;

    SaleTableValues(SaleDetailsPanel saledetailspanel)
    {
        listPanel = saledetailspanel;
    }

    public Object getValueAt(int i, int j, Vector vector)
    {
        Sale sale = (Sale)vector.elementAt(i);
        String s = "";
        switch(j)
        {
        case 0:
            s = sale.getProductName();
            String s1 = sale.getModPreparare();
            if (Validators.correctString(s1))
            {
                s = s + " (" + s1 + ")";
            }
            break;

        case 1:
            s = s + sale.getQuantity();
            break;

        case 2:
            s = s + Utils.getString2Decimals(sale.getTotal());
            break;
        }
        // For example, with mouseProductsIncreaseSize 2 the text Soup is wrapped in a font tag of
        // size +2. Columns other than 0 to 2 wrap empty text.
        s = "<html><font size=\"+" + listPanel.action.panel.config.mouseProductsIncreaseSize + "\">" + s + "</font></html>";
        return s;
    }

    public void setValueAt(Object obj, int i, int j, Vector vector) { }

    public boolean isCellEditable(int i, int j)
    {
        return false;
    }
}
