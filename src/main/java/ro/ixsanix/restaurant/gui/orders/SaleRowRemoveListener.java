/*
 * Removes quantity from a pending bon row on mouse press. A press with modifier bit 4 or 8 asks
 * how much to remove, prefilled with the row's new quantity, while a double click removes 1.
 * Selection then moves to the previous row, and the marcaj button is disabled once the model is
 * empty.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class SaleRowRemoveListener extends MouseAdapter
{

    final OrderPanel panel;

    SaleRowRemoveListener(OrderPanel orderpanel)
    {
        panel = orderpanel;
        
    }

    @Override
    public void mousePressed(MouseEvent mouseevent)
    {
        JTable jtable = (JTable)mouseevent.getSource();
        Point point = mouseevent.getPoint();
        int i = jtable.rowAtPoint(point);
        if (i != -1)
        {
            boolean flag = false;
            float f = 1.0F;
            int j = mouseevent.getModifiers();
            if ((j & 4) > 0 || (j & 8) > 0)
            {
                // The table row index is used directly on getAllTempSales, so table rows must be
                // in the same order as that list.
                Sale sale = (Sale)panel._bonTM.getAllTempSales().elementAt(i);
                float f1 = sale.getCantitateNoua();
                String s = DialogUtils.inputDialog(panel.parent, Utils.getString3Decimals(f1), "Stergem");
                if (Validators.correctFloat(s))
                {
                    float f2 = Float.parseFloat(s);
                    flag = true;
                    f = f2;
                }
            } else
            {
                int k = mouseevent.getClickCount();
                // Only a count of exactly two removes; a third press does nothing.
                if (k == 2)
                {
                    flag = true;
                    f = 1.0F;
                }
            }
            if (flag)
            {
                panel._bonTM.removeProductAtRow(i, f);
                // For example, removing at row 3 selects row 2, while removing at row 0 clears the
                // selection.
                if (i > 0)
                {
                    jtable.setRowSelectionInterval(i - 1, i - 1);
                } else
                {
                    jtable.clearSelection();
                }
                if (panel._bonTM.getRowCount() == 0)
                {
                    panel.marcajButton.setEnabled(false);
                }
            }
        }
    }
}
