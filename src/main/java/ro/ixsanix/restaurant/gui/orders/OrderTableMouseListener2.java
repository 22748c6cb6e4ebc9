/*
 * Lets a double click on a row of the order table remove that line's marked quantity from the open
 * order, optionally behind an admin login. The table rows and the total are then reloaded through
 * the register's logic.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class OrderTableMouseListener2 implements MouseListener {
    
    final CashRegisterMain cashRegister;
    
    OrderTableMouseListener2(CashRegisterMain cm) {
        cashRegister = cm;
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
    public void mousePressed(MouseEvent e) {
        // Every press, even single clicks or outside the rows, is ignored while the table has no
        // order or once the note has been printed.
        if (cashRegister.getOrder() == null || cashRegister.getOrder().isLaPlata()) {
            return;
        }
        // rowAtPoint yields -1 for presses below the last row, and those are ignored.
        int i = cashRegister._orderTable.rowAtPoint(e.getPoint());
        if (i != -1) {
            // The click count is read on press events, so the second press of a double click
            // triggers the removal and a single press does nothing.
            if (e.getClickCount() == 2) {
                Sale ls = cashRegister._orderTableModel.getEntryAtRow(i);
                // The user passed to decrementSale is the order's owner, not the admin who
                // approved the removal.
                User user = UsersLogic.getInstance().getUserById(cashRegister.getOrder().getUser());
                User admin = null;
                VpConfig config = VpConfig.getInstance();
                if (config.passwordForStergereRetur) {
                    admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                } 
                if (admin != null || !config.passwordForStergereRetur) {
                    // Passing the full marked quantity removes the whole line in one call.
                    cashRegister.logic.decrementSale(cashRegister.getOrder(), ls, user, "", ls.getCantitateMarcata(), cashRegister.getTable(), null);                     
                    // Rows are rebuilt from storage with the register's cumulateSales setting
                    // instead of being edited in place, and the total is refreshed afterwards.
                    Vector sales = cashRegister.logic.getSales(ls.getIdOrder(), cashRegister.cumulateSales, -1, new ScreenSaleInterface());
                    cashRegister._orderTableModel.updateTable(sales);                                                                                               
                    cashRegister.updateTotalCommit();
                }
            }
        }    
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

}
