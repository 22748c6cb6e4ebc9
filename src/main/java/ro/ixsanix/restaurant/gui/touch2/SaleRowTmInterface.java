/*
 * Renders the check-note table cells from Sale objects as read-only text. Each value is wrapped in
 * HTML with a font size taken from the owning panel's config.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

class SaleRowTmInterface implements TmInterface{
    final VerificareNotaPanel parent;

    SaleRowTmInterface(VerificareNotaPanel parent) {
        this.parent=parent;
    }

    public Object getValueAt(int col,int row,Vector data)
    {
        // Here col selects the sale in data and row selects the field: 0 is the product with its
        // optional preparation mode, 1 the quantity, 2 the total with two decimals. Any other row
        // gives an empty value.
        Sale aSale = (Sale) data.elementAt(col);

        String retVal="";
        switch(row)
        {
            case 0:
                retVal=aSale.getProductName();
                String modPrep = aSale.getModPreparare();
                if (Validators.correctString(modPrep)){
                    retVal += " (" + modPrep + ")";
                }
                break;

            case 1:
                retVal+=aSale.getQuantity();
                break;

            case 2:
                retVal+=Utils.getString2Decimals(aSale.getTotal());
                break;
        }

        // With mouseProductsIncreaseSize 2, the text is wrapped as size="+2", a size relative to
        // the default font.
        return "<html><font size=\"+"+parent.parent.parentPanel.config.mouseProductsIncreaseSize+"\">"
                                            + retVal + "</font></html>";

    }

    public boolean isCellEditable(int col,int row)
    {
        return false;

    }

    public void setValueAt(Object valueAt,int col,int row,Vector data)
    {
    }
}
