/*
 * Deletes one order line chosen from the order table's popup menu. It removes the line's whole
 * marked quantity through logic.decrementSale, then reloads the table model and totals from logic.
 * Outside virtual tables an admin login may be demanded first, and a cancelled login leaves the
 * line untouched.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class DeleteSaleListener implements ActionListener {

    /**
     * Model row captured when the popup opened, used to pick the sale when the item is chosen.
     */
    final int row;
    final OrderTablePopupListener popupListener;

    DeleteSaleListener(OrderTablePopupListener popupListener, int row) {
        this.popupListener = popupListener;
        this.row = row;
    }

    public void actionPerformed(ActionEvent event) {
        // The sale is read from the current model before anything changes, so it matches the row
        // the user pressed.
        Sale sale = popupListener.keysTouchMain._orderTableModel.getEntryAtRow(row);

        // The acting user defaults to the waiter who owns the order in the current slot.
        User user = UsersLogic.getInstance().getUserById(popupListener.keysTouchMain.getOrder(popupListener.keysTouchMain._currentSlot).getUser());
        User override = null;
        VpConfig vpConfig = VpConfig.getInstance();
        Table table = popupListener.keysTouchMain.getTable(popupListener.keysTouchMain._currentSlot);
        boolean isVirtuala = table.isVirtuala();
        // The admin prompt appears only when passwordForStergereRetur is on and the table is not
        // virtual.
        if ( vpConfig.passwordForStergereRetur && !isVirtuala) {
            override = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // Deletion goes ahead in three cases: an admin logged in, no password is configured, or
        // the table is virtual. For example, with the password option on and a real table, a
        // cancelled login leaves override null and nothing is deleted.
        if (override != null || !vpConfig.passwordForStergereRetur || isVirtuala) {
            if (override != null) {
                // The admin who logged in is recorded as the user in place of the order's waiter.
                user = override;
            }
            // The whole marked quantity is taken off, so the line is removed rather than reduced.
            // The last argument is the inverse of the virtual flag.
            popupListener.keysTouchMain.logic.decrementSale(popupListener.keysTouchMain.getOrder(popupListener.keysTouchMain._currentSlot), sale,
                    user, "", sale.getCantitateMarcata(), table, null, !isVirtuala);

            // The model is rebuilt from logic for the sale's order rather than edited in place, so
            // the view shows what decrementSale stored.
            popupListener.keysTouchMain._orderTableModel.updateTable(popupListener.keysTouchMain.logic.getSales(
                    sale.getIdOrder(), popupListener.keysTouchMain.cumulateSales, -1, new ScreenSaleInterface()));
            popupListener.keysTouchMain.updateTotals();
        }

    }
}
