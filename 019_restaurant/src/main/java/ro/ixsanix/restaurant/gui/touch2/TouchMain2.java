package ro.ixsanix.restaurant.gui.touch2;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.gui.UserCallback;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Ecran principal pentru TOUCH 2
 * 
 */
@SuppressWarnings("serial")
public class TouchMain2 extends ReflectedJPanel implements CleanupRequired, UserCallback {
	/**
	 * Every instance shares the single RestLogic instance, so state set on it here, such as the
	 * consumer, is global to the application.
	 */
	protected RestLogic restLogic = RestLogic.getInstance();
	
	private User selectedUser;
	private RestTable currentTable;
	private FloorPlanPanel ordersPanel;
	private WaiterSelectionPanel waiterPanel;
	protected TouchOrderPanel productsPanel;
	/**
	 * These static vectors and flags are read when doStuff builds the child panels, so they must
	 * be set before doStuff runs; later changes do not reach panels already built.
	 */
	public static Vector orders;
	public static Vector orderLines;
	public static boolean useWaiterSelection;
	public static boolean allowEditing;
	public static boolean allowRemoval;

	/**
	 * Creeaza panel-ul de produse
	 */
	protected void createProductsPanel() {
		productsPanel = new TouchOrderPanel(restLogic, this, VpConfig.getInstance(), orderLines,
				allowEditing, allowRemoval);
		// The products panel becomes the logic's consumer; calling createProductsPanel again
		// replaces both the panel and the consumer.
		RestLogic.getInstance().consumer = productsPanel;
	}
	
	/**
	 * Initializeaza panel-ul curent
	 */
	public void doStuff() {
		// The child panels are built here and not in the constructor, so cleanup, selectTable and
		// the other callbacks need doStuff to have run first.
		ordersPanel = new FloorPlanPanel(restLogic, this, orders);
		createProductsPanel();
		waiterPanel = new WaiterSelectionPanel(this, useWaiterSelection);
		setLayout(new GridBagLayout());
		showPanel(ordersPanel);
		// A value of zero or less turns auto-logoff off and starts no watcher thread.
		final int autoLogoffSeconds = VpConfig.getInstance().touch2LogoutSeconds;
		if (autoLogoffSeconds > 0) {
			// This thread loops forever and is never stopped, not even by cleanup. It reads
			// selectedUser and productsPanel outside the event thread.
			new Thread() {
				public void run() {
					final EventQueue ev = Toolkit.getDefaultToolkit().getSystemEventQueue();
					long lastPeek = System.currentTimeMillis();
					while (true) {
						if (selectedUser != null) {
							// An empty system event queue counts as idle time. Any pending event
							// restarts the idle timer, so touch or mouse activity keeps the
							// operator logged in.
							if (ev.peekEvent() == null) {
								long now = DateUtils.now();
								// With 30 seconds configured, the operator is logged off once
								// 30000 ms pass with no pending events. The int product overflows
								// only past about 2.1 million seconds.
								if (lastPeek + (autoLogoffSeconds * 1000) < now) {
									lastPeek = now;
									// "inchide" meniul curent
									productsPanel.refreshOrder();
									// Closing the order goes through setOrder, which also releases
									// the user, so the next check sees selectedUser as null and
									// does not fire again.
									setOrder(productsPanel.getOrder());
								}
							} else {
								lastPeek = DateUtils.now();
							}
						} else {
							lastPeek = DateUtils.now();
						}
						try {
							// The queue is polled every 100 ms, so logoff can be late by that much
							// plus one loop.
							sleep(100);
						} catch (InterruptedException e) {
							// do nothing
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Distruge panel-ul curent
	 */
	public void cleanup() {
		ordersPanel.cleanup();
	}

	/**
	 * Afiseaza panel-ul primit ca parametru
	 * 
	 * @param panel
	 *            panel-ul ce va fi afisat in fereastra principala
	 */
	private void showPanel(JPanel panel) {
		// The panel is hidden while its only child is swapped, then shown again, so the new child
		// is laid out in one cell filling all the space.
		setVisible(false);
		removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(7, 7, 7, 7);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		add(panel, c);
		setVisible(true);
	}

	/**
	 * Selecteaza o masa in panel-ul de mese. Daca pe masa selectata exista o
	 * comanda deschisa atunci aceasta va fi afisata in panel-ul de produse.
	 * 
	 * @param table
	 *            masa ce a fost selectata
	 */
	public void selectTable(RestTable table) {
		currentTable = table;
		TableVisit existingVisit = restLogic.getOpenOrderAtTable(table);
		if (existingVisit != null) {
			// The customer display gets the open visit number, or -1 when the table has no open
			// order.
			RestLogic.getInstance().switchAfisajClientOrderCommit(existingVisit.getNumber());
		} else {
			RestLogic.getInstance().switchAfisajClientOrderCommit(-1); 
		}
		// With waiter selection on and an occupied table, the operator is always the visit's
		// waiter, whoever was selected before. If that waiter fails the group check for the
		// current mode, the view does not change.
		if (useWaiterSelection && existingVisit != null) {
			int waiterMode = waiterPanel.getMode();
			selectedUser = UsersLogic.getInstance().getUserById(existingVisit.getWaiter());
			// Mode 2 accepts only the group_receptioneri group and mode 1 only group_fo_users. Any
			// other mode never opens the products panel.
			if ((waiterMode == 2
					&& UsersLogic.getInstance().isUserInGroup(selectedUser.getId(), "group_receptioneri"))
					|| (waiterMode == 1
							&& UsersLogic.getInstance().isUserInGroup(selectedUser.getId(), "group_fo_users"))) {
				productsPanel.openTable(table, selectedUser, existingVisit);
				showPanel(productsPanel);
			}
		} else if (selectedUser == null) {
			/*
			 * Daca operatorul nu este selectat, atunci afiseaza panel-ul de
			 * selectie operator.
			 */
			waiterPanel.refreshWaiters();
			showPanel(waiterPanel);
			waiterPanel.focusWaiters();
		} else {
			/*
			 * Operator deja este selectat.
			 */
			int waiterMode = waiterPanel.getMode();
			if ((waiterMode == 2
					&& UsersLogic.getInstance().isUserInGroup(selectedUser.getId(), "group_receptioneri"))
					|| (waiterMode == 1
							&& UsersLogic.getInstance().isUserInGroup(selectedUser.getId(), "group_fo_users"))) {
				// A table can be edited directly only when it is free or belongs to the current
				// operator. Another waiter's table opens only through team membership; otherwise
				// the view does not change.
				if (existingVisit == null || existingVisit.getWaiter() == selectedUser.getId()) {
					/*
					 * Masa este libera sau cea deschisa pe acest operator, deci
					 * va fi afisat direct panel-ul de produse.
					 */
					productsPanel.openTable(table, selectedUser, existingVisit);
					showPanel(productsPanel);
				} else if (UsersLogic.getInstance().isTeam(existingVisit.getWaiter())
						&& UsersLogic.getInstance().isTeamMember(selectedUser.getId(), existingVisit.getWaiter())) {
					int waiterID = existingVisit.getWaiter();
					User waiter = UsersLogic.getInstance().getUserById(waiterID);
					// Team tables open under the team's user, not the member, so the order stays
					// on the team.
					productsPanel.openTable(table, waiter, existingVisit);
					showPanel(productsPanel);
				}
			}
		}
	}

	/**
	 * @param waiterMode the waiterMode to set
	 */
	public void setWaiterMode(int waiterMode) {
		waiterPanel.setMode(waiterMode);
	}
	
	/**
	 * Deconecteaza operatorul selectat si alerteaza productia.
	 */
	public void releaseUser() {
		User oldUser = selectedUser;
		// Production is alerted with the user still set; selectedUser is cleared only afterwards.
		restLogic.alertProductie(selectedUser);
		selectedUser = null;
		// The first argument is the new user, which is null here, and the second is the one just
		// released.
		ordersPanel.updateUserLabel(selectedUser, oldUser);
	}

	/**
	 * Operator selectat. Daca operatorul primit ca parametru este null,
	 * atunci panel-ul ordersPanel este afisat.
	 * 
	 */
	public void onUserSelected(User user) {
		if (user != null) {
			UsersLogic logic = UsersLogic.getInstance();
			boolean isFronter = logic.isUserInGroup(user.getId(), "group_fo_users");
			boolean isManager = logic.isUserInGroup(user.getId(), "group_bo_users");
			boolean isWaiter = logic.isUserInGroup(user.getId(), "group_receptioneri");
			RestTable selectedTable = currentTable;
			// currentTable must already be set by selectTable; otherwise this line throws.
			// Location type 2 and type 1 get different rules, and any other type leaves the view
			// as it was.
			Location table = restLogic.getLocationById(selectedTable.getTableNumber());
			if (table.getTip() == 2) {
				TableVisit existingVisit = restLogic.getOpenOrderAtTable(selectedTable);
				Integer prevWaiter = null;
				if (existingVisit != null) {
					prevWaiter = existingVisit.getWaiter();
				}
					// For type 2 the chosen user becomes the operator before the group checks,
					// even when the result is just the floor plan.
					selectedUser = user;
					ordersPanel.updateUserLabel(selectedUser, selectedUser);
					if (existingVisit == null) {
						if (isWaiter) {
							productsPanel.openTable(selectedTable, user, existingVisit);
							showPanel(productsPanel);
						} else if (isManager) {
							// A manager who is not a receptionist cannot open a free type 2 table.
							DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
							showPanel(ordersPanel);
						} else {
							showPanel(ordersPanel);
						}
					} else if (isWaiter) {
						productsPanel.openTable(selectedTable, user, existingVisit);
						showPanel(productsPanel);
					} else if (isManager) {
						/*
						 * Este management deci poate deschide meniul.
						 */
						selectedUser = UsersLogic.getInstance().getUserById(prevWaiter);
						ordersPanel.updateUserLabel(selectedUser, selectedUser);
						productsPanel.openTable(selectedTable, selectedUser, existingVisit);
						showPanel(productsPanel);
					} else {
						showPanel(ordersPanel);
					}
			} else if (table.getTip() == 1){
				TableVisit existingVisit = restLogic.getOpenOrderAtTable(selectedTable);
				Integer prevWaiter = null;
				if (existingVisit != null) {
					prevWaiter = existingVisit.getWaiter();
				}
				User other = null;
				if (prevWaiter != null) {
					other = UsersLogic.getInstance().getUserById(prevWaiter);
				}
				// For type 1, a user who is neither fronter nor manager is ignored: the view and
				// selectedUser stay unchanged.
				if (isFronter) {
					if (existingVisit == null) {
						ordersPanel.updateUserLabel(user, selectedUser);
						selectedUser = user;
						/*
						 * Nu exista comanda ce deja curenta intr-un bar.
						 */
						productsPanel.openTable(selectedTable, selectedUser, existingVisit);
						showPanel(productsPanel);
					} else {
						// prevWaiter is an Integer, so equals compares values; == would compare
						// references.
						if (prevWaiter != null && prevWaiter.equals(user.getId())) {
							/*
							 * Masa este deschisa pe acelasi operator.
							 */
							productsPanel.openTable(selectedTable, user, existingVisit);
							ordersPanel.updateUserLabel(user, selectedUser);
							selectedUser = user;
							showPanel(productsPanel);
						} else if (UsersLogic.getInstance().isTeam(prevWaiter)
								&& UsersLogic.getInstance().isTeamMember(user.getId(), prevWaiter)) {
							/*
							 * Masa este deschisa pe o echipa din care face parte
							 * user-ul curent. Il fac pe user-ul care a deschis masa
							 * operator curent.
							 */
							ordersPanel.updateUserLabel(other, selectedUser);
							selectedUser = other;
							productsPanel.openTable(selectedTable, selectedUser, existingVisit);
							showPanel(productsPanel);
						} else if (isManager) {
							ordersPanel.updateUserLabel(other, selectedUser);
							selectedUser = other;
							productsPanel.openTable(selectedTable, selectedUser, existingVisit);
							showPanel(productsPanel);
						} else {
							showPanel(ordersPanel);
						}
					}
				} else if (isManager) {
					// A manager who is not a fronter cannot open a free type 1 table.
					if (prevWaiter == null) {
						DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
						showPanel(ordersPanel);
					} else {
						ordersPanel.updateUserLabel(other, selectedUser);
						selectedUser = other;
						productsPanel.openTable(selectedTable, other, existingVisit);
						showPanel(productsPanel);
					}
				}
			}
		} else {
			/*
			 * Fost selectie pentru masa dar nu s-a ales niciun operator.
			 */
			selectedUser = null;
			ordersPanel.updateUserLabel(selectedUser, selectedUser);
			showPanel(ordersPanel);
		}
	}

	/**
	 * Elibereaza operatorul curent si afiseaza comanda in panel-ul de mese.
	 * 
	 * @param order
	 *            ordinea cu numarul mesei si identificatorul operatorului.
	 */
	public void setOrder(TableVisit order) {
		releaseUser();
		showOrder(order);
	}

	/**
	 * Actualizeaza statusul mesei curente si afiseaza panel-ul de mese.
	 * 
	 * @param order
	 *            ordinea cu numarul mesei si identificatorul operatorului.
	 */
	public void showOrder(TableVisit order) {
		// Both branches make the same call; a null order is passed through as it is.
		if (order != null) {
			ordersPanel.updateTableStatus(currentTable, order);
		} else {
			ordersPanel.updateTableStatus(currentTable, null);
		}
		showPanel(ordersPanel);
	}

	/**
	 * Actualizeaza panel-ul de mese cu statusul curent.
	 * 
	 * @param order
	 *            ordinea cu numarul mesei si identificatorul operatorului.
	 */
	public void updateOrder(TableVisit order) {
		ordersPanel.updateTableStatus(currentTable, order);
		showPanel(ordersPanel);
	}
}
