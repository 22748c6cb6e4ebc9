/*
 * Asks for confirmation and, only if the user agrees, has RezervariLogic print the services list,
 * passing the panel's parent component.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintListaServiciiListener implements ActionListener {
	final ListaRezervariPanel panel;

	PrintListaServiciiListener(ListaRezervariPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (DialogUtils.confirmDialog(panel.parent, "Tiparim lista servicii", LangRoAll.confirmare)) {
			RezervariLogic.getInstance().printListaServicii(panel.parent);
		}
	}
}
