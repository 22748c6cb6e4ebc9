/*
 * Replays stock processing for the orders behind the displayed note rows after two separate
 * confirmations. For each order it sends a notification through the panel's logic, once per run of
 * consecutive rows. It prints progress to standard output.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.JComponent;

import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ReprocessStockListener implements ActionListener {
    final JComponent parent;
    final NoteReportPanel panel;

    ReprocessStockListener(final NoteReportPanel panel, JComponent component) {
        this.panel = panel;
        parent = component;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (DialogUtils.confirmDialog(parent, LangRoAll.reprocesamFisaStocPtNote,
                    LangRoAll.confirmare) &&
                DialogUtils.confirmDialog(parent, LangRoAll.putemDereglaFisaStoc,
                    LangRoAll.confirmare)) {
            // Starting at -1 makes the first row's order notify. Later rows notify only when their
            // order id differs from the previous row's. Rows of one order are therefore collapsed
            // only while adjacent; an order whose rows are interleaved with another would be
            // notified again.
            int lastOrderId = -1;

            for (int i = 0; i < panel.data.size(); i++) {
                NoteView nv = (NoteView) panel.data.elementAt(i);

                Order order = panel.logic.getOrderById(nv.getIdOrder());
                // a note whose order no longer exists is skipped
                if (order == null) {
                    continue;
                }

                if (lastOrderId != order.getId()) {
                    // The notification code and the order are forwarded as given.
                    panel.logic.notifyObjectListeners(104,
                        order);
                    System.out.println("Am procesat i=" + i + " din size=" +
                        panel.data.size() + " timestamp=" +
                        new Timestamp(order.getStopTime()));
                }

                // lastOrderId is updated after every existing order, so a run of rows of one order
                // produces a single notification.
                lastOrderId = order.getId();
            }
        }
    }
}
