/*
 * Lets the user set tips on the panel's order. The logic proposes an amount, which the user edits
 * in a dialog. Once the tips are stored, sales and total are reloaded. Negative proposals are
 * error codes, not amounts.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TipsAction
    implements ActionListener
{

    final OrderPanel parentPanel;
    final OrderPanel panel;

    TipsAction(OrderPanel orderpanel, OrderPanel orderpanel1)
    {
        panel = orderpanel;
        parentPanel = orderpanel1;
        
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // With no order there is nothing to tip, so an error dialog is shown instead.
        if (panel._order != null)
        {
            float f = panel.logic.computeTipsForOrder(panel._order);
            // A value of zero or more is a proposed amount, which prefills the dialog with two
            // decimals.
            if (f >= 0.0F)
            {
                String s = DialogUtils.inputDialog(panel.parent, Utils.getString2Decimals(f), LangRoAll.totalTips);
                if (Validators.correctFloat(s))
                {
                    float f1 = Float.parseFloat(s);
                    panel.logic.setTipsToOrder(panel._order, f1, null);
                    // Sales are reloaded after the tips are stored, so the table and total include
                    // them.
                    Vector vector = panel.logic.getSales(panel._order.getId(), true, -1, new ScreenSaleInterface());
                    panel._orderTableModel.updateTable(vector);
                    panel.updateTotal();
                } else
                {
                    DialogUtils.errorDialog(parentPanel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
                }
            } else
            if (f == -1F)
            {
                // The codes -1 and -2 each have their own message. Any other negative value, for
                // example -3, shows nothing.
                DialogUtils.errorDialog(parentPanel, LangRoAll.completatiCodProdusTips, LangRoAll.nuPotContinua);
            } else
            if (f == -2F)
            {
                DialogUtils.errorDialog(parentPanel, LangRoAll.codProdusTipsIncorect, LangRoAll.nuPotContinua);
            }
        } else
        {
            DialogUtils.errorDialog(parentPanel, "Nu pot stabili tips la o masa goala", LangRoAll.nuPotContinua);
        }
    }
}
