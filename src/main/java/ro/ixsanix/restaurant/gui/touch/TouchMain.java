package ro.ixsanix.restaurant.gui.touch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchMain extends ReflectedJPanel implements CleanupRequired {

	private RestLogic logic = RestLogic.getInstance();
	private User currentUser;
	private Table table;
	private LocationPanel locationPanel;
	private WaitersSelection waitersPanel;
	private TouchOrder orderPanel;

	public static Vector locations;
	public static Vector sectii;
	public static boolean controllerMode;

	public void doStuff() {
		locationPanel = new LocationPanel(logic, this, locations);
		orderPanel = new TouchOrder(logic, this, sectii);
		waitersPanel = new WaitersSelection(this, controllerMode);

		setLayout(new GridBagLayout());

		switchPanel(locationPanel);
	}

	public void cleanup() {
		locationPanel.cleanup();
	}

	private void switchPanel(JPanel panel) {
		setVisible(false);
		removeAll();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(7, 7, 7, 7);
		gbc.weightx = 1;
		gbc.weighty = 1;

		gbc.gridx = 0;
		gbc.gridy = 0;
		add(panel, gbc);
		// hack: forces a repaint
		setVisible(true);
	}

	/**
	 * @param t
	 *            - noua masa selectata
	 */
	public void tableSelected(Table t) {
		this.table = t;
		if (currentUser == null) {
			switchPanel(waitersPanel);
			waitersPanel.focus();
		} else {
			Order ord = logic.getOpenOrderAtTable(t);
			if (ord != null && ord.getUser() != currentUser.getId()) {
				return;
			}

			orderPanel.setTable(t, currentUser, ord);
			switchPanel(orderPanel);
		}

	}

	public void logout() {
		User old = currentUser;
		logic.alertProductie(currentUser);
		currentUser = null;
		locationPanel.waiterChanged(currentUser, old);
	}

	/**
	 * Handles the result of the waiter selection.
	 * 
	 * @param lastUser
	 *            the selected user
	 * @param otherUser
	 *            when not null, an open order of another waiter may be taken over
	 */
	public void waiterSelected(User lastUser, User otherUser) {
		if (lastUser == null && otherUser == null) {
			this.currentUser = null;
			locationPanel.waiterChanged(currentUser, currentUser);
			switchPanel(locationPanel);
			return;
		}

		Table t = table;
		Order ord = logic.getOpenOrderAtTable(t);
		Integer id = null;
		if (ord != null) {
			id = ord.getUser();
		}

		if (lastUser != null) {
			// current user valid
			currentUser = lastUser;
			locationPanel.waiterChanged(currentUser, currentUser);
			if (ord == null || (id != null && id.equals(lastUser.getId()))) {
				// no open table or current valid user = table owner
				orderPanel.setTable(t, currentUser, ord);
				switchPanel(orderPanel);
				return;
			}
			// else, the table belongs to another user
			if (otherUser != null) {
				User u = UsersLogic.getInstance().getUserById(id);
				currentUser = u;
				locationPanel.waiterChanged(currentUser, currentUser);
				orderPanel.setTable(t, currentUser, ord);
				switchPanel(orderPanel);
				return;
			} else {
				switchPanel(locationPanel);
				return;
			}
		}

		// here, we have an invalid user whatsoever
		// if there's no order owner, we show the main panel and an error dialog
		if (id == null) {
			DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
			switchPanel(locationPanel);
			return;
		}

		// the invalid user had a table open. So now we set the currentUser as
		// the table owner.
		User u = UsersLogic.getInstance().getUserById(id);
		currentUser = u;
		locationPanel.waiterChanged(currentUser, currentUser);
		orderPanel.setTable(t, currentUser, ord);
		switchPanel(orderPanel);
	}

	/**
	 * @param order
	 */
	public void logout(Order order) {
		logout();
		plan(order);
	}

	/**
	 * @param order
	 */
	public void plan(Order order) {

		if (order != null) {
			locationPanel.tableStatusChanged(table, order);
		} else {
			locationPanel.tableStatusChanged(table, null);
		}
		switchPanel(locationPanel);
	}

	/**
	 * @param order
	 */
	public void nota(Order order) {
		locationPanel.tableStatusChanged(table, order);
		switchPanel(locationPanel);
	}

}
