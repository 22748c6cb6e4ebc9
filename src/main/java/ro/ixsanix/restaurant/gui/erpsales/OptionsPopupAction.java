/*
 * Builds a new options popup from the order panel on every click and shows it relative to the
 * stored button, 50 pixels down from its top-left corner.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

class OptionsPopupAction implements ActionListener {

	final JButton button;

	final ErpSalesOrderPanel orderPanel;

	OptionsPopupAction(ErpSalesOrderPanel orderPanel, JButton button2) {
		this.orderPanel = orderPanel;
		this.button = button2;
	}

	public void actionPerformed(ActionEvent e) {
		JPopupMenu popupMenu = orderPanel.buildOptiuniPopup();
		popupMenu.show(button, 0, 50);
	}

} // class OptionsPopupAction
