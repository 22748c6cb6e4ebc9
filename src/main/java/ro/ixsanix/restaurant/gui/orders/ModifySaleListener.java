/*
 * Changes one order line from the order table's popup menu by moving it back into the entry
 * fields. It puts the product's barcode and the line's marked quantity into KeysTouchMain's code
 * field and keypad, then removes the line through logic.decrementSale and reloads the table and
 * totals. The product data is read from the sale before the line is removed.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ModifySaleListener implements ActionListener {
    /**
     * Model row captured when the popup opened.
     */
    final int row;
    final OrderTablePopupListener popupListener;

    ModifySaleListener(OrderTablePopupListener popupListener, int row) {
        this.popupListener = popupListener;
        this.row = row;
    }

    public void actionPerformed(ActionEvent event) {
        Sale sale = popupListener.keysTouchMain._orderTableModel.getEntryAtRow(row);
        // The order's own waiter is the user passed to decrementSale, even when an admin logs in
        // below.
        User user = UsersLogic.getInstance().getUserById(popupListener.keysTouchMain.getOrder(popupListener.keysTouchMain._currentSlot).getUser());

        User override = null;
        VpConfig vpConfig = VpConfig.getInstance();
        // The table's virtual flag plays no part here, unlike in DeleteSaleListener, so the prompt
        // depends on passwordForStergereRetur alone.
        if (vpConfig.passwordForStergereRetur) {
            override = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // A cancelled admin login leaves override null, and then the line is neither reloaded nor
        // removed.
        if (override != null || !vpConfig.passwordForStergereRetur) {
            int idProduct = sale.getIdProduct();
            // The product is found by the sale's product id so its barcode can be typed back into
            // the code field.
            String codBare = NomeclaturaLogic.getInstance().getProductById(idProduct).getCodBare();

            popupListener.keysTouchMain.codValue.setText(codBare);
            // Commits the barcode text as the current product before the quantity goes on the
            // keypad.
            popupListener.keysTouchMain.updateProductTextCommit();
            float cantitateMarcata = sale.getCantitateMarcata();
            // The keypad gets the line's marked quantity, so re-entering the product restores the
            // same amount.
            popupListener.keysTouchMain.kp.setNumber(cantitateMarcata);
            // The full marked quantity is removed, taking the line off the order while its data
            // waits in the entry fields.
            popupListener.keysTouchMain.logic.decrementSale(popupListener.keysTouchMain.getOrder(popupListener.keysTouchMain._currentSlot), sale,
                    user, "", sale.getCantitateMarcata(), popupListener.keysTouchMain.getTable(popupListener.keysTouchMain._currentSlot), null);

            popupListener.keysTouchMain._orderTableModel.updateTable(popupListener.keysTouchMain.logic.getSales(
                    sale.getIdOrder(), popupListener.keysTouchMain.cumulateSales,-1,new ScreenSaleInterface()));
            popupListener.keysTouchMain.updateTotals();
        }
    }}
