/*
 * Reacts to mouse presses on the order table of a TouchOrder2 and picks an action by the clicked
 * column. Column 2 removes quantity from a sale already on the order, and column 0 lets the user
 * choose a serving order that is stored through order.logic. The row is turned into a Sale through
 * order.orderTm, so table rows and model rows must stay in the same order.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderTableMouseListener extends MouseAdapter {

    final TouchOrder2 order;
    final Component    component;


    OrderTableMouseListener(TouchOrder2 order, Component component) {
        this.order = order;
        this.component = component;
    }


    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        JTable table = (JTable) (mouseEvent.getSource());
        Point point = mouseEvent.getPoint();
        int row = table.rowAtPoint(point);
        // A press below the last row gives -1, and nothing happens.
        if (row == -1) {
            return;
        }

        Sale s = order.orderTm.getEntryAtRow(row);

        int columnNo = table.columnAtPoint(point);

        switch (columnNo) {
        // test delete button
        case 2:

            // Once the order is laPlata or incasat, removal is refused unless
            // allowStergereAfterNota is on; this check comes before allowRetur.
            if ((order.order != null) && (order.order.isLaPlata() || order.order.isIncasat()) && (!order.config.allowStergereAfterNota)) {
                DialogUtils.errorDialog(component, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
                return;
            }

            if (!order.config.allowRetur) {
                break;
            }

            // By default the whole marked quantity is removed; a positive keypad value replaces
            // it, and the keypad is reset so the value is not reused.
            float quantity = s.getCantitateMarcata();
            if (order.kp.getValue() > 0) {
                quantity = (float) order.kp.getValue();
                order.kp.reset();
            }

            // Caps the removal at what was marked: marked 2 with keypad 5 removes 2.
            if (quantity > s.getCantitateMarcata()) {
                quantity = s.getCantitateMarcata();
            }

            // delete entire plateau
            if (s.getIdPlatou() > 0 && order.deleteAllPlateau) {
                order.deleteAllPlateau(quantity, component, s);
            } else {
                order.deleteSingleProduct(quantity, component, s, row);
            }

            break;

        case 0:
            Vector ordineServire = order.logic.getOrdineServire(-1);

            if (ordineServire.size() > 0) {
                OrdineServireDialog dlg = new OrdineServireDialog(5, ordineServire);
                int idServire = dlg.getIdServire();
                s.setIdServire(idServire);

                order.logic.setServireToSale(s);

            }

            break;

        default:
            break;

        }
    }
}
