package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Mouse listener-ul pentru returnarile de prduse intr-o comanda.
 * 
 * 
 */
class ReturnMouseListener implements MouseListener {
	final Component parentComponent;
	final ErpSalesOrderPanel orderPanel;

	ReturnMouseListener(ErpSalesOrderPanel orderPanel,
			Component parentComponent) {
		this.orderPanel = orderPanel;
		this.parentComponent = parentComponent;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Only column 2 reacts; it returns the marked quantity of the pressed sale.
	 */
	public void mousePressed(MouseEvent e) {
		JTable t = (JTable) e.getSource();
		// capturam locatia la care se apasa
		Point p = e.getPoint();
		// gasesc randul unde se apasa
		int row = t.rowAtPoint(p);
		// daca se apasa un rand neexistent atunci nu continuam
		if (row == -1) {
			return;
		}
		Sale s = orderPanel.orderTm.getEntryAtRow(row);
		int column = t.columnAtPoint(p);
		switch (column) {
		case 2:
			// cazul de ordine la plata si light printer
			if (orderPanel.order != null && orderPanel.order.isLaPlata()
					&& !orderPanel.config.allowStergereAfterNota) {
				DialogUtils.errorDialog(parentComponent,
						LangRoAll.nuPutetiEfectuaReturDupaNota,
						LangRoAll.nuPotContinua);
				// se iese
				return;
			}
			if (orderPanel.config.allowRetur) {
				// The compared values are the same, so the whole marked quantity is always
				// returned.
				float cantitateMarcata = s.getCantitateMarcata();
				if (cantitateMarcata > s.getCantitateMarcata()) {
					cantitateMarcata = s.getCantitateMarcata();
				}
				// A product in a platter (getIdPlatou() > 0) removes the whole platter when
				// deleteAllPlateau is on; otherwise only this row.
				if (s.getIdPlatou() > 0 && orderPanel.deleteAllPlateau) {
					// sterge toate platourile
					orderPanel.deleteAllPlateau(cantitateMarcata,
							parentComponent, s);
				} else {
					orderPanel.deleteSingleProduct(cantitateMarcata, parentComponent,
							s, row);
				}
			}
			break;
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

}
