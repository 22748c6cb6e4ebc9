/*
 * Opens the order details view: each press builds a new OrderListPanel around this listener, which
 * holds the order panel for it, fills it with doStuff and shows it in a dialog over the current
 * frame.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderDetailsListener implements ActionListener {
	final OrderPanel orderPanel;

	OrderDetailsListener(OrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		AbstractListPanel al = new OrderListPanel(this);
		al.doStuff();
		Dialog dialog = DialogUtils.getJDialog(al, GuiUtils.currentFrame,
				LangRoAll.detalii, 1.1);
		dialog.setVisible(true);
	}
}
