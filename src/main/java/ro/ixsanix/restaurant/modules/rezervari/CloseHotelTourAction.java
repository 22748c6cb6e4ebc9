/*
 * Closes the hotel shift. After the user confirms, a receptionist login is requested through
 * UsersLogic. RezervariLogic.inchidereTuraHoteliera then runs with that user, but only if the
 * login returned one.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CloseHotelTourAction implements ActionListener {
	final JComponent component;
	final ListaRezervariPanel panel;

	CloseHotelTourAction(ListaRezervariPanel panel, JComponent component) {
		this.panel = panel;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		if (DialogUtils.confirmDialog(panel.parent, "Inchidem tura hoteliera ", LangRoAll.confirmare)) {
			User user = UsersLogic.getInstance().requestReceptionerLogin(GuiUtils.currentFrame, true, true);
			// A null user from the login request stops the action here. The error dialog is
			// anchored on the button component rather than on the panel parent.
			if (user == null) {
				DialogUtils.errorDialog(component, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
				return;
			}
			RezervariLogic.getInstance().inchidereTuraHoteliera(user);
		}
	}
}
