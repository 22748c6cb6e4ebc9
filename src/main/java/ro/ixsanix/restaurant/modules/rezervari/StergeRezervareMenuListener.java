/*
 * Deletes a reservation from the calendar popup. It hides the menu, asks for confirmation and,
 * when passwordForStergereRezervare is set, demands an admin login. It then calls
 * RezervariLogic.stergeRezervare with the cell's calendar id, the user, the view and the cell, and
 * refreshes the panel through raport.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class StergeRezervareMenuListener implements ActionListener {
	final JPopupMenu menu;
	final ListaCamereCell cell;
	final ListaCamereView view;
	final RezervariMouseListener handler;

	StergeRezervareMenuListener(RezervariMouseListener handler, JPopupMenu menu, ListaCamereCell cell, ListaCamereView view) {
		this.handler = handler;
		this.menu = menu;
		this.cell = cell;
		this.view = view;
	}

	public void actionPerformed(ActionEvent ae) {
		menu.setVisible(false);
		boolean deleteConfirmed = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Stergem aceasta rezervare", LangRoAll.confirmare);
		if (deleteConfirmed) {
			// The user stays null when no password is required, so stergeRezervare receives a null
			// user in that case.
			User user = null;
			boolean isPasswordRequired = VpConfig.getInstance().passwordForStergereRezervare;
			if (isPasswordRequired) {
				user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
			}
			// Only a failed admin login aborts; a null user is let through when the password
			// setting is off.
			if (user == null && isPasswordRequired) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
				return;
			}
			RezervariLogic.getInstance().stergeRezervare(cell.getIdCalendar(), user, view, cell);
			// raport runs only after a confirmed deletion, so declining the confirmation leaves
			// the panel unchanged.
			handler.panel.raport();
		}
	}
}
