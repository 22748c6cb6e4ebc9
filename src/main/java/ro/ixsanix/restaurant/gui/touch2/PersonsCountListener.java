/*
 * Sets the number of persons on the current order from the value held by order.kp. This works only
 * for a loaded order that has at least one row.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PersonsCountListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    PersonsCountListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {

        if (order.order == null) {
            return;
        }

        // An order with no rows in its table model shows the empty-order error instead.
        if (order.orderTm.getRowCount() == 0) {
            DialogUtils.errorDialog(panel, LangRoAll.comandaGoala,
                    LangRoAll.nuPotContinua);
            return;
        }

        // Only text accepted as an integer is applied. Otherwise nothing happens and kp keeps its
        // value.
        if (Validators.correctInteger(order.kp.getValueS())) {
            int nrPersoane = (int) order.kp.getValue();
            order.logic.setNrPersoaneToOrder(order.order, nrPersoane);
            // kp is reset only after the count was saved.
            order.kp.reset();
        }
    }
}//PersonsCountListener
