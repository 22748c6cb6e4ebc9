/*
 * Edits the Sale at the pressed row of the order's preorderTm by column. Column 0 sets its serving
 * order, column 1 edits its preparation text, column 2 lowers its new quantity, and column 3 sets
 * its price. Column 0 only sets the id on the Sale, with no setServireToSale call as in
 * OrderTableMouseListener.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PreorderTableMouseListener extends MouseAdapter {

	final HotelOrder order;

	PreorderTableMouseListener(HotelOrder order) {
		this.order = order;
	}

	public void mousePressed(MouseEvent e) {
		JTable lst = (JTable) e.getSource();
		Point p = e.getPoint();
		int row = lst.rowAtPoint(p);
		if (row == -1) {
			return;
		}
		Sale sel = order.preorderTm.getEntryAtRow(row);

		switch (lst.columnAtPoint(p)) {
		case 0:
			Vector servires = order.logic.getOrdineServire(-1);
			if (servires.size() > 0) {
				OrdineServireDialog nsd = new OrdineServireDialog(5, servires);
				sel.setIdServire(nsd.getIdServire());
			}
			break;
		case 1:
			String newDet = sel.getModPreparare();
			// A null text is shown as empty in the input dialog.
			if (newDet == null) {
				newDet = "";
			}
			newDet = DialogUtils.inputDialog(GuiUtils.currentFrame, newDet, LangRoAll.detalii);
			sel.setModPreparare(newDet);
			break;
		case 2:
			float cantToDelete = sel.getCantitateNoua();

			if (order.kp.getValue() > 0) {
				cantToDelete = (float) order.kp.getValue();
				order.kp.reset();
			}
			// Example: quantity 3 with kp at 5 gives -2, clamped to 0; kp at 0 removes all 3.
			// Entries left at zero are then dropped by removeZeroQuantityPresales before the table
			// and total are refreshed.
			float remaining = sel.getCantitateNoua() - cantToDelete;
			if (remaining < 0) {
				remaining = 0;
			}
			sel.setCantitateNoua(remaining);
			order.removeZeroQuantityPresales();
			order.refreshPreOrderSales();
			order.updateTotalPreorder();

			break;
		case 3:
			// A valid kp value becomes both price and original price; otherwise both are reset to
			// getPriceForProductCommit at the current timestamp. kp is reset either way.
			if (Validators.correctFloat(order.kp.getValueS())) {
				float newPrice = (float) order.kp.getValue();
				sel.setPrice(newPrice);
				sel.setPpuOriginal(newPrice);
				order.updateTotalPreorder();
			} else {
				float diffPrice = order.logic.getPriceForProductCommit(sel
						.getIdProduct(), DateUtils.getCurrentTimestamp());
				sel.setPrice(diffPrice);
				sel.setPpuOriginal(diffPrice);
				order.updateTotalPreorder();
			}
			order.kp.reset();
			break;
		}
	}
}
