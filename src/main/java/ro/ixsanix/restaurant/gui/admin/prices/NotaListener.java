package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the barcode field runs the report at once, so a scanner that ends with Enter filters
 * right away.
 */
class NotaListener extends KeyAdapter {

	final PricesReport report;

	NotaListener(PricesReport report) {
		this.report = report;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			report.raport();
			break;
		default:
			break;
		}
	}
}
