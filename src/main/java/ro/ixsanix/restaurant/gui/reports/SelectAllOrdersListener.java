/*
 * Inverts the order selection of the report. Every order shown but not yet selected becomes
 * selected, and every previously selected one is dropped. The per-row flags, the counter label and
 * the table are updated to match.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;

class SelectAllOrdersListener implements ActionListener {
    final NoteReportPanel panel;

    SelectAllOrdersListener(final NoteReportPanel panel) {
        this.panel = panel;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        Hashtable newOrders = new Hashtable();

        // Inverts the current selection: orders not selected so far become selected
        for (int i = 0; i < panel.data.size(); i++) {
            NoteView nv = (NoteView) panel.data.elementAt(i);

            int idOrder = nv.getIdOrder();
            // Each row is cleared first and set again only if its order was unselected. With order
            // 5 selected and order 7 not, afterwards only the rows of 7 are yellow.
            nv.setSelected(false);

            if (panel.selectedOrders.get(idOrder) == null) {
                // newOrders ensures each order is loaded once even when it spans several rows.
                if (newOrders.get(idOrder) == null) {
                    Order order = panel.logic.getOrderById(idOrder);
                    newOrders.put(idOrder, order);
                }

                nv.setSelected(true);
            }
        }

        // The panel's map is replaced, not modified, so the old selection is discarded.
        panel.selectedOrders = newOrders;
        panel.selectateLabel.setText(panel.selectedOrders.size() + "");

        panel.tm.fireTableDataChanged();
    }
}
