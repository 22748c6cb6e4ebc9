/*
 * Hosts a touch-screen ordering UI that swaps one of three child panels (table map, waiter
 * selection, order screen) into a single GridBagLayout cell. Picking a table on the map leads to
 * waiter selection or straight to the order screen, depending on the logged-in user, the location
 * type (1 or 2) and group membership, and waiterSelected applies similar rules after a login. The
 * fields currentUser and table carry the session between these callbacks. doStuff must run first
 * because it builds the child panels from the static lists and flags, which therefore need setting
 * beforehand; it can also start an idle-logout thread.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.users.WaiterSelection2Interface;
import ro.ixsanix.users.gui.WaitersSelection2;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchMain2 extends ReflectedJPanel implements CleanupRequired, WaiterSelection2Interface {
	protected RestLogic logic = RestLogic.getInstance();

	/**
	 * Null means nobody is logged in: tableSelected then routes to waiter selection, and the idle
	 * thread stops counting.
	 */
	private User currentUser;
	/**
	 * Last table picked on the map; waiterSelected, plan and nota act on it, so tableSelected must
	 * have run before them.
	 */
	private Table table;

	protected LocationPanel2 locationPanel;
	private WaitersSelection2 waitersPanel;
	protected TouchOrder2 orderPanel;

	public static Vector locations;
	public static Vector<String> sectii;

	public static boolean controllerMode;
	public static boolean autoMarcaj;
	public static boolean deleteAllPlateau;

	public static boolean showActiuniPanel;
	public static boolean showDetaliiPanel;
	public static boolean showNotaBottomRight;
	public static boolean showCodBareTextField;
	public static boolean showTransferIntreMagaziiButton;
	public static boolean cumulateSales;

	/**
	 * Protected, like setLocationPanel, so a subclass can supply its own panels; the order panel
	 * is also registered as a scale consumer.
	 */
	protected void setOrderPanel() {
		orderPanel = new TouchOrder2(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
		RestLogic.getInstance().addScaleConsumer(orderPanel);
	}

	protected void setLocationPanel() {
		locationPanel = new LocationPanel2(logic, this, locations);
	}

	public void doStuff() {
		setLocationPanel();
		setOrderPanel();
		waitersPanel = new WaitersSelection2(this, controllerMode,
				VpConfig.getInstance().requestPasswordForWaitersSelection, VpConfig.getInstance().allowPasswords,
				VpConfig.getInstance().waitersPerLine, VpConfig.getInstance().codAutentificareLength,
				VpConfig.getInstance().touchSelectorFontSize);
		// Set before gotoLocationPanel adds the first child, because switchPanel passes
		// GridBagConstraints.
		setLayout(new GridBagLayout());

		gotoLocationPanel();

		final int logoutSeconds = VpConfig.getInstance().touch2LogoutSeconds;
		// A value of zero or less disables idle logout entirely.
		if (logoutSeconds > 0) {
			new Thread() {
				public void run() {
					EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue(); // AWT event que
					long last = System.currentTimeMillis();
					// Polls every 100 ms and resets the timer whenever an event is queued or
					// nobody is logged in, so only continuous quiet time with a user logged in
					// counts.
					while (true) {
						if (currentUser != null) {
							AWTEvent lastEvent = eq.peekEvent();
							if (lastEvent == null) {
								long now = DateUtils.now();
								// With logoutSeconds = 60 and last = T, the logout fires at the
								// first poll after T + 60000 ms with an empty queue; the preorder
								// is cleared and the current order is passed on so its table
								// status is refreshed.
								if (last + logoutSeconds * 1000 < now) {
									last = now;
									orderPanel.golestePreorder();
									logout(orderPanel.getOrder());
								}
							} else {
								last = DateUtils.now();
							}
						} else {
							last = DateUtils.now();
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// ignored
						}
					}
				};
			}.start();
		}
	}

	/**
	 * The quick-switch listener is removed whenever the order screen is left, because it belongs
	 * to that screen.
	 */
	private void gotoLocationPanel() {
		switchPanel(locationPanel);

		if (VpConfig.getInstance().quickUserSwitchEnabled) {
			orderPanel.unregisterQuickUserSwitchListener();
		}
	}

	public void cleanup() {
		locationPanel.cleanup();
	}

	/**
	 * Hiding during the swap and calling removeAll keeps exactly one child shown; the constraints
	 * make it fill the whole cell with a 7-pixel margin.
	 */
	private void switchPanel(JPanel newPanel) {
		// remove and add the new panel
		setVisible(false);

		removeAll();
		// construct corresponding constraint
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(7, 7, 7, 7);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;

		// put the panel in a container
		add(newPanel, c);

		setVisible(true);
	}

	public Order getOpenOrderAtTable(Table t) {
		return logic.getOpenOrderAtTable(t);
	}

	public void tableSelected(Table t) {
		table = t;

		// The customer display gets the open order's id, or -1 when the table has no open order.
		Order o = getOpenOrderAtTable(t);
		if (o != null) {
			RestLogic.getInstance().switchAfisajClientOrderCommit(o.getId());
		} else {
			RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
		}

		// In controller mode the order owner becomes the user without any login; if the owner is
		// not in the group for the location type, nothing happens and the map stays shown.
		if (controllerMode && o != null) {
			int tipLocatie = waitersPanel.getTipLocatie();

			currentUser = UsersLogic.getInstance().getUserById(o.getUser());

			// open the order only if its owner is in the group matching the location type
			if (tipLocatie == 2 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_receptioneri")
					|| (tipLocatie == 1 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_fo_users"))) {
				gotoOrderPanel(t, currentUser, o);
			}

		} else {
			if (currentUser == null) {
				gotoWaitersSelection();
			} else {
				int tipLocatie = waitersPanel.getTipLocatie();
				if (tipLocatie == 2 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_receptioneri")
						|| (tipLocatie == 1 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(),
								"group_fo_users"))) {
					// In type-2 locations a qualifying user opens any order; in type 1 only their
					// own, or a team order they belong to, which is then opened as the team user.
					if (o == null || (o.getUser() == currentUser.getId()) || tipLocatie == 2) {
						gotoOrderPanel(t, currentUser, o);
					} else if (UsersLogic.getInstance().isTeam(o.getUser())
							&& UsersLogic.getInstance().isTeamMember(currentUser.getId(), o.getUser())) {
						int idOwner = o.getUser();
						User owner = UsersLogic.getInstance().getUserById(idOwner);
						gotoOrderPanel(t, owner, o);
					}
				}
			}
		}
	}

	private void gotoWaitersSelection() {
		// Buttons are refreshed before showing, and the listener is registered after the panel is
		// in place.
		waitersPanel.refreshButtons();
		switchPanel(waitersPanel);
		waitersPanel.registerListener();

		if (VpConfig.getInstance().quickUserSwitchEnabled) {
			orderPanel.unregisterQuickUserSwitchListener();
		}
		waitersPanel.focus();
	}

	private void gotoOrderPanel(Table t, User loginUser, Order o) {
		if (VpConfig.getInstance().quickUserSwitchEnabled) {
			// The table label must start with the user's login, ignoring case; for example, label
			// "ana5" with login "Ana" passes, while any other label logs out and returns to the
			// map.
			if (!t.getLabel().toLowerCase().startsWith(loginUser.getLogin().toLowerCase())) {
				logout();
				currentUser = null;

				locationPanel.waiterChanged(currentUser, currentUser);

				gotoLocationPanel();
				return;
			}

			orderPanel.setTable(t, loginUser, o);
			switchPanel(orderPanel);
			orderPanel.registerQuickUserSwitchListener();

		} else {
			orderPanel.setTable(t, loginUser, o);
			switchPanel(orderPanel);
		}
	}

	public void setWaitersPanelType(int tip) {
		waitersPanel.setTipLocatie(tip);
	}

	/**
	 * The outgoing user is passed to alertProductie before being cleared, and the location panel
	 * gets both the new (null) and the old user.
	 */
	public void logout() {
		User oldUser = currentUser;

		// User logout
		logic.alertProductie(currentUser);

		currentUser = null;

		if (locationPanel != null) {
			locationPanel.waiterChanged(currentUser, oldUser);
		}
	}

	public void waiterSelected(User loginUser) {
		// A null user means selection was cancelled. The location is read from the stored table,
		// so table must be set.
		if (loginUser != null) {
			UsersLogic ul = UsersLogic.getInstance();

			boolean isWaiter = ul.isUserInGroup(loginUser.getId(), "group_fo_users");
			boolean isAdmin = ul.isUserInGroup(loginUser.getId(), "group_bo_users");
			boolean isReceptionist = ul.isUserInGroup(loginUser.getId(), "group_receptioneri");

			Table t = table;
			Location location = logic.getLocationById(t.getIdLocatie());
			// Type 2: a receptionist opens any table, an admin only an existing order, and does so
			// as its owner; anyone else goes back to the map.
			if (location.getTip() == 2) {// in locatie de tip mese avem sistem hotelier
				Order o = getOpenOrderAtTable(t);

				Integer tableOwner = null;

				if (o != null) {
					tableOwner = o.getUser();
				}

				currentUser = loginUser;
				locationPanel.waiterChanged(currentUser, currentUser);

				if (o == null) {

					if (isReceptionist) {
						gotoOrderPanel(t, loginUser, o);
					} else if (isAdmin) {
						DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
						gotoLocationPanel();
					} else {// nu poti deschide masa daca nu esti admin sau receptioner
						gotoLocationPanel();
					}

				} else {
					if (isReceptionist) {
						gotoOrderPanel(t, loginUser, o);
					} else if (isAdmin) {
						User tableUser = UsersLogic.getInstance().getUserById(tableOwner);

						currentUser = tableUser;

						locationPanel.waiterChanged(currentUser, currentUser);

						gotoOrderPanel(t, tableUser, o);
					} else {
						gotoLocationPanel();// vezi comanda daca esti admin sau receptioner
					}
				}
			} else if (location.getTip() == 1) {// alta categorie de locatie: eventimente
				Order o = logic.getOpenOrderAtTable(t);
				Integer tableOwnerId = null;
				if (o != null) {
					tableOwnerId = o.getUser();
				}
				User tableOwner = null;
				if (tableOwnerId != null) {
					tableOwner = UsersLogic.getInstance().getUserById(tableOwnerId);
				}
				if (isWaiter) {
					if (o == null) {
						locationPanel.waiterChanged(loginUser, currentUser);
						currentUser = loginUser;

						gotoOrderPanel(t, loginUser, o);
					} else if ((tableOwnerId != null && tableOwnerId.equals(loginUser.getId()))) {
						locationPanel.waiterChanged(loginUser, currentUser);
						currentUser = loginUser;

						gotoOrderPanel(t, loginUser, o);
					} else if (UsersLogic.getInstance().isTeam(tableOwnerId)
							&& UsersLogic.getInstance().isTeamMember(loginUser.getId(), tableOwnerId)) {
						locationPanel.waiterChanged(tableOwner, currentUser);
						currentUser = tableOwner;

						gotoOrderPanel(t, tableOwner, o);

					} else if (isAdmin) {
						locationPanel.waiterChanged(tableOwner, currentUser);
						currentUser = tableOwner;

						gotoOrderPanel(t, tableOwner, o);
					} else {
						gotoLocationPanel();
					}
				} else if (isAdmin) {
					if (tableOwnerId == null) {
						// empty table
						DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
						gotoLocationPanel();
					} else {
						// taken table
						locationPanel.waiterChanged(tableOwner, currentUser);
						currentUser = tableOwner;

						gotoOrderPanel(t, tableOwner, o);
					}
				}
			}
		} else {
			// user selection cancelled
			currentUser = null;

			locationPanel.waiterChanged(currentUser, currentUser);

			gotoLocationPanel();
		}
	}

	/**
	 * Logs out first, so plan's map refresh already reflects the cleared user.
	 */
	public void logout(Order o) {
		logout();

		plan(o);
	}

	/**
	 * A null order marks the stored table as having no open order; afterwards the map is shown and
	 * reloaded. Nothing happens before doStuff has built the location panel.
	 */
	public void plan(Order o) {
		if (locationPanel != null) {
			if (o != null) {
				locationPanel.tableStatusChanged(table, o);
			} else {
				locationPanel.tableStatusChanged(table, null);
			}

			gotoLocationPanel();

			locationPanel.refreshLocatieCurenta();
		}
	}

	/**
	 * Like plan, but it keeps the user logged in and does not reload the location.
	 */
	public void nota(Order o) {
		locationPanel.tableStatusChanged(table, o);

		gotoLocationPanel();
	}

	public User getCurrentUser() {
		return currentUser;
	}
}
