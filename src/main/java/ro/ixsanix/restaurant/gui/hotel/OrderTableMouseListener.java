/*
 * Handles presses on the order's sales table, taking the Sale at the pressed row from orderTm and
 * acting by column. Column 0 chooses a serving order, column 2 removes quantity through
 * HotelOrder's deleteAllPlateau or deleteSingleProduct, and column 3 toggles the sale's
 * isSelectedForIntermediara flag. Removal reads its amount from order.kp and obeys the order's
 * config flags.
 */
package ro.ixsanix.restaurant.gui.hotel;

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

	final Component component;
	final HotelOrder order;
	OrderTableMouseListener(HotelOrder order, Component component) {
		this.order = order;
		this.component = component;
	}

public void mousePressed(MouseEvent e) {
		JTable lst = (JTable) e.getSource();
		Point p = e.getPoint();
		int row = lst.rowAtPoint(p);
		// rowAtPoint returns -1 for presses below the last row; these are ignored.
		if (row == -1) {
			return;
		}
		Sale sel = order.orderTm.getEntryAtRow(row);
		switch (lst.columnAtPoint(p)) {
		case 0:
			Vector servires = order.logic.getOrdineServire(-1);
			// The dialog opens only if getOrdineServire(-1) returns entries, and the chosen id is
			// saved at once through setServireToSale.
			if (servires.size() > 0) {
				OrdineServireDialog nsd = new OrdineServireDialog(5, servires);
				sel.setIdServire(nsd.getIdServire());
				order.logic.setServireToSale(sel);
			}
			break;
		case 2:
			if (order.order != null) {
				// Once the order is isLaPlata or isIncasat, removal is refused with an error
				// unless config.allowStergereAfterNota is set.
				if (order.order.isLaPlata() || order.order.isIncasat()) {
					if (!order.config.allowStergereAfterNota) {
						DialogUtils.errorDialog(component,
								LangRoAll.nuPutetiEfectuaReturDupaNota,
								LangRoAll.nuPotContinua);
						return;
					}
				}
			}

			// With config.allowRetur off, the press does nothing more.
			if (!order.config.allowRetur) {
				break;
			}


			float cantToDelete = sel.getCantitateMarcata();

			// Example: sale marked 5 and kp at 2 removes 2 and resets kp; kp at 8 is capped to 5;
			// kp at 0 removes all 5.
			if (order.kp.getValue() > 0) {
				cantToDelete = (float) order.kp.getValue();
				order.kp.reset();
			}
			if (cantToDelete > sel.getCantitateMarcata()) {
				cantToDelete = sel.getCantitateMarcata();
			}

			// daca este din plateau, nu mai sterg doar un produs, ci tot ce am pus odata
			if (sel.getIdPlatou() > 0 && order.deleteAllPlateau) {
				order.deleteAllPlateau(cantToDelete, component, sel);
			} else {
				order.deleteSingleProduct(cantToDelete, component, sel, row);
			}
			break;
		case 3:
			// A sale with both isPrinted and isFacturata true keeps its flag.
			if (sel.isPrinted() && sel.isFacturata()) {
				break;
			}
			sel.setSelectedForIntermediara(!sel.isSelectedForIntermediara());
			// The row is repainted and computeSelectedValues rerun so the display matches the new
			// flag.
			order.orderTm.fireTableRowsUpdated(row, row);
			order.computeSelectedValues();
			break;

		}
	}
}
