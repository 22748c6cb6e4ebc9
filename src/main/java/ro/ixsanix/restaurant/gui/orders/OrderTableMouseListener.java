/*
 * Removes quantity from a sale row in the order table by mouse. A right or middle press asks how
 * much to remove, and a double press removes one unit. If the config requires it, an admin login
 * must succeed before the decrement reaches the logic. The table and total are then reloaded from
 * the logic.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderTableMouseListener implements MouseListener
{
    final OrderPanel dialogParentPanel;
    final OrderPanel orderPanel;

    OrderTableMouseListener(final OrderPanel orderPanel, final OrderPanel dialogParentPanel)
    {
        this.orderPanel = orderPanel;
        this.dialogParentPanel = dialogParentPanel;
    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Orders already at payment cannot be edited this way.
        if (orderPanel._order.isLaPlata())
        {
            return;
        }
        // find at row
        int row = orderPanel._orderTable.rowAtPoint(e.getPoint());
        // rowAtPoint returns -1 for a press below the last row, which is ignored.
        if (row != -1)
        {
            // ok at a row
            // now check if we need to decrement this or not
            int modifiers = e.getModifiers();
            boolean found = false;
            float cantitate = 1.0f;
            // For a right or middle button, the dialog is prefilled with the row's marked quantity
            // in three decimals, e.g. 2.000, so one confirm removes the whole row.
            if ((modifiers & InputEvent.BUTTON3_MASK) > 0 || (modifiers & InputEvent.BUTTON2_MASK) > 0)
            {
                // offer the marked quantity as default, so the user does not infinitely click
                Sale s = orderPanel._orderTableModel.getEntryAtRow(row);
                String nrRamase = DialogUtils.inputDialog(orderPanel.parent, Utils.getString3Decimals(s.getCantitateMarcata()), "Stergem");
                // Text that correctFloat rejects leaves found false, and nothing is removed.
                if (Validators.correctFloat(nrRamase))
                {
                    cantitate = Float.parseFloat(nrRamase);
                    found = true;
                }
            }
            else if (e.getClickCount() == 2)
            {
                found = true;
                cantitate = 1.0f;
            }

            if (found)
            {
                // decrement
                User u = null;
                VpConfig configg = orderPanel.config;
                if (configg.passwordForStergereRetur)
                {
                    // login
                    UsersLogic ul = UsersLogic.getInstance();
                    u = ul.requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords,true);
                }


                // The check passes either when no password is configured or when the admin login
                // returned a user.
                if (u != null || ! configg.passwordForStergereRetur)
                {
                    String comment = "";
                    Sale entryAtRow = orderPanel._orderTableModel.getEntryAtRow(row);
                     // The admin user only gates the step; the decrement is recorded against the
                     // order's own user.
                     u = UsersLogic.getInstance().getUserById(orderPanel._order.getUser());
                    orderPanel.logic.decrementSale(orderPanel._order, entryAtRow, u, comment, cantitate, orderPanel._table, null);
                    // Sales are reloaded from the logic rather than patched locally, so the table
                    // shows what was stored.
                    orderPanel._orderTableModel.updateTable(orderPanel.logic.getSales(orderPanel._order.getId(), true, -1, new ScreenSaleInterface()));
                    orderPanel.updateTotal();
                }
                else
                {
                    DialogUtils.errorDialog(dialogParentPanel, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua) ;
                }


            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        
    }
}
