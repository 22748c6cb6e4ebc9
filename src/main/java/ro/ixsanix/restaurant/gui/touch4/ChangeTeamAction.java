/*
 * Adds a waiter to the team serving the current order, creating the order first if needed and
 * asking for an admin login when passwordForModificareEchipaTouch4 is set. The chosen waiter is
 * either merged into the current team's member list or paired with the current single waiter.
 * createTeam returns the id of the resulting team user. That user becomes order.waiter and the
 * order's user, and setTable redraws the table view with it.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

class ChangeTeamAction implements ActionListener {
	final TouchOrder4 order;
	final Component component;

	ChangeTeamAction(final TouchOrder4 order, final Component component) {
		this.order = order;
		this.component = component;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		User user = null;
		if (order.config.passwordForModificareEchipaTouch4) {
			user = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords, true);
		}

		if (user != null || !order.config.passwordForModificareEchipaTouch4) {

			order.createOrderIfNull();

			final Vector<Integer> realWaiters = order.logic.getRealWaiters();
			final int selected = new ChooseUserDialog(4, realWaiters)
					.getSelected();
			if (selected <= 0) {
				// se da Cancel in lista
				return;
			}

			// The current waiter is already a team: its members are copied into a new list with
			// the new member added, and the team built from that list replaces the old one on the
			// order.
			if (UsersLogic.getInstance().isTeam(order.waiter.getId())) {
				final Vector<Integer> team = UsersLogic.getInstance()
						.getTeamMembers(order.waiter.getId());
				// A duplicate member is rejected before any team is created, so the order keeps
				// its current waiter.
				if (team.contains(selected)) {
					DialogUtils.errorDialog(component,
							"Echipa contine deja acest membru",
							LangRoAll.nuPotContinua);
					return;
				}
				team.add(selected);
				final int teamNo = UsersLogic.getInstance().createTeam(team);

				order.waiter = UsersLogic.getInstance().getUserById(
						teamNo);
				order.logic.setUserToOrder(teamNo, order.order);

				order.waiter = UsersLogic.getInstance()
						.getUserById(teamNo);


				order
						.setTable(order.table,
								order.waiter, order.order);
			} else {
				// se creeaza o echipa
				final Vector<Integer> team = new Vector<Integer>();

				// A waiter cannot form a team with themself, so picking the current waiter is
				// refused.
				if (selected == order.waiter.getId()) {
					DialogUtils.errorDialog(component, "Alegeti alt membru al echipei",
							LangRoAll.nuPotContinua);
					return;
				}

				// The new team holds exactly two members, the chosen waiter and the current one.
				team.add(selected);
				team.add(order.waiter.getId());
				final int teamNo = UsersLogic.getInstance().createTeam(team);
				order.waiter = UsersLogic.getInstance().getUserById(
						teamNo);
				order.logic.setUserToOrder(teamNo, order.order);
				order.setTable(order.table, order.waiter,
						order.order);
			}
		}
	}
}
