/*
 * Handles mouse presses on the preorder table of a TouchOrder2, and the clicked column picks the
 * action. Column 1 edits the preparation mode, column 2 lowers the new quantity, column 0 sets the
 * serving order and column 3 sets or resets the unit price. The quantity and price actions read
 * the shared keypad order.kp and reset it afterwards.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PreorderTableMouseListener extends MouseAdapter {

    final TouchOrder2 order;


    PreorderTableMouseListener(TouchOrder2 order) {
        this.order = order;
    }


    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        JTable table = (JTable) (mouseEvent.getSource());
        Point point = mouseEvent.getPoint();
        int row = table.rowAtPoint(point);
        if (row == -1) {
            return;
        }

        Sale s = order.preorderTm.getEntryAtRow(row);

        int columnNo = table.columnAtPoint(point);

        switch (columnNo) {
        // mod preparare
        case 1:

            // With touch2ModPreparareLiber the user types free text prefilled with the current
            // value, and a cancelled dialog (null) keeps the old value; otherwise
            // GuiUtilsRest.chooseModPreparare gives the value for this product.
            if (order.config.touch2ModPreparareLiber) {
                String currMP = s.getModPreparare();
                if (currMP == null) {
                    currMP = "";
                }
                String modPreparare = DialogUtils.inputDialog(GuiUtils.currentFrame, currMP, LangRoAll.detaliiProdus);
                if (modPreparare != null) {
                    s.setModPreparare(modPreparare);
                }
            } else {
                s.setModPreparare(GuiUtilsRest.chooseModPreparare(s.getIdProduct(), s.getProductName(), s.getModPreparare()));
            }

            break;
        // retur produs!
        case 2:
            // Without a keypad value the whole new quantity goes. New quantity 3 with keypad 1
            // leaves 2, and keypad 5 would give -2, which is clamped to 0.
            float quantity = s.getCantitateNoua();

            if (order.kp.getValue() > 0) {
                quantity = (float) order.kp.getValue();
                order.kp.reset();
            }
            float remaining = s.getCantitateNoua() - quantity;
            if (remaining < 0) {
                remaining = 0;
            }

            s.setCantitateNoua(remaining);
            // These calls run even when remaining is 0, so the sale list is cleaned before the
            // table and the preorder total are refreshed.
            order.removeZeroQuantityPresales();
            order.refreshPreOrderSales();
            order.updateTotalPreorder();
            break;

        case 0:
            Vector ordineServire = order.logic.getOrdineServire(-1);
            if (ordineServire.size() > 0) {
                OrdineServireDialog dlg = new OrdineServireDialog(5, ordineServire);
                // Unlike the order table, the chosen serving order is only set on the Sale and is
                // not passed to order.logic.
                int idServire = dlg.getIdServire();
                s.setIdServire(idServire);
            }

            break;

        case 3:

            User user = null;
            // With passwordForPret an admin login is required, and a cancelled or failed login
            // returns before the price or the keypad changes.
            if (order.config.passwordForPret) {
                user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);

            }

            if ((user == null) && (order.config.passwordForPret)) {
                return;

            }
            // A valid keypad number sets both the price and the original unit price; otherwise
            // both are reset to the product price that order.logic gives for the current
            // timestamp.
            if (Validators.correctFloat(order.kp.getValueS())) {
                float pret = (float) order.kp.getValue();
                s.setPrice(pret);
                s.setPpuOriginal(pret);

                order.updateTotalPreorder();
            }

            // reset price
            else {
                float pret = order.logic.getPriceForProductCommit(s.getIdProduct(), DateUtils.getCurrentTimestamp());

                s.setPrice(pret);
                s.setPpuOriginal(pret);

                order.updateTotalPreorder();
            }
            // The keypad is reset in both branches, so a typed price is not reused by the next
            // action.
            order.kp.reset();

            break;

        default:
            break;

        }
    }

}
