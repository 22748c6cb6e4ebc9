/*
 * Starts payment of the panel's order through incasat. Config flags and the flag read from the
 * event decide both the argument passed and whether a confirmation is asked first.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PaymentAction implements ActionListener
{

    final OrderPanel dialogOwner;
    final OrderPanel panel;

    PaymentAction(OrderPanel orderpanel, OrderPanel orderpanel1)
    {
        panel = orderpanel;
        dialogOwner = orderpanel1;

    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        boolean flag = GuiUtilsRest.getF(actionevent);
        boolean flag1 = false;
        // With mouseShowBonFiscalButton set, the other flags are ignored and incasat(false) always
        // runs. Otherwise the confirmation appears only when checkNota and the event flag are both
        // true. For example, checkNota on with the flag false gives no dialog and calls
        // incasat(false).
        if (!panel.config.mouseShowBonFiscalButton)
        {
            if (panel.config.checkNota)
            {
                if (flag)
                {
                    flag1 = DialogUtils.confirmDialog(dialogOwner, "Ati verificat nota", LangRoAll.confirmare);
                } else
                {
                    flag1 = true;
                }
            } else
            {
                flag1 = true;
            }
            if (flag1)
            {
                panel.incasat(flag);
            }
        } else
        {
            panel.incasat(false);
        }
    }
}
