/*
 * Handles a button action that, after the user confirms, asks RezervariLogic to add products for
 * the hotel day across the rooms. It passes the configured hotelAddProductAtInchidereZiHoteliera
 * setting and then shows either an error dialog or a success dialog.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddCazariZiHotelieraListener implements ActionListener {
	final ListaRezervariPanel panel;

	AddCazariZiHotelieraListener(ListaRezervariPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (DialogUtils.confirmDialog(panel.parent, "Adauga cazari pentru toate camere", LangRoAll.confirmare)) {
			boolean succes = RezervariLogic.getInstance().addProductsForZiHoteliera(panel.parent, VpConfig.getInstance().hotelAddProductAtInchidereZiHoteliera);
			// A false result returns right after the error dialog, so the success dialog appears
			// only when the logic call reports success.
			if (!succes) {
				DialogUtils.errorDialog(panel.parent, "Reparati erorile afisate", LangRoAll.nuPotContinua);
				return;
			}
			DialogUtils.okDialog(panel.parent, LangRoAll.operatieExecutata, LangRoAll.succes);
		}
	}
}
