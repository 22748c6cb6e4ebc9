/*
 * Hosts the touch interface by placing one of three panels (location plan, waiter selection,
 * order) in a single full-size grid cell. doStuff must run first: it builds the panels, shows the
 * location panel, and starts an idle timer when touch2LogoutSeconds is positive. Picking a table
 * calls tableSelected, which opens the order panel for an allowed user or falls back to waiter
 * selection. waiterSelected then applies rules on location type, groups and order ownership to
 * decide which user the order panel opens under. currentUser and table are shared state that these
 * callbacks read and rewrite; logout, plan and nota return to the location panel.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchMain2 extends ReflectedJPanel implements WaiterSelection2Interface, CleanupRequired{
	/**
	 * The RestLogic singleton, shared with the panels built in doStuff.
	 */
	protected RestLogic logic = RestLogic.getInstance();

	User currentUser; 		//the loged user 
	private Table table;		//selected table
	protected LocationPanel2 locationPanel;
	private WaitersSelection2 waitersPanel;
	protected TouchOrder2 orderPanel;
	/**
	 * These statics are read when doStuff builds the panels, so they must hold their values before
	 * it runs.
	 */
	public static Vector locations;
	public static Vector sectii;
	public static boolean controllerMode;
	public static boolean autoMarcaj;
	public static boolean deleteAllPlateau;

	/**
	 * Besides building the order panel, this registers it as a scale consumer with RestLogic.
	 */
	protected void setOrderPanel(){
		orderPanel = new TouchOrder2(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
		RestLogic.getInstance().addScaleConsumer(orderPanel);
	}
	
	protected void setLocationPanel(){
		locationPanel = new LocationPanel2(logic, this, locations);
	}
		
	/**
	 * locationPanel must exist before switchPanel uses it below, and orderPanel before any table
	 * selection reaches it.
	 */
	public void doStuff(){
		//initialize the elements of main panel
		setLocationPanel();
		setOrderPanel();
		waitersPanel = new WaitersSelection2(this, controllerMode,
		        VpConfig.getInstance().requestPasswordForWaitersSelection,
                VpConfig.getInstance().allowPasswords,
                VpConfig.getInstance().waitersPerLine,
                VpConfig.getInstance().codAutentificareLength,
                VpConfig.getInstance().touchSelectorFontSize);
		
		//switch to the default panel
		setLayout(new GridBagLayout());
		switchPanel(locationPanel);
		// A value of zero or less disables the idle timer.
		int logoutSecs = VpConfig.getInstance().touch2LogoutSeconds;
		if (logoutSecs > 0){
			IdleTimeoutThread idleTimer = new IdleTimeoutThread(this, logoutSecs);
			idleTimer.start();
		}
	}

	/**
	 * Only the location panel is cleaned up; doStuff must have run, or locationPanel is null.
	 */
	public void cleanup(){
		locationPanel.cleanup();
	}
	
	/** 
	 * Seteaza panel-ul de baza pe formatbag-layout-m 
	 *
	 */
	private void switchPanel(JPanel p){
		// The panel holds one child at a time: removeAll drops the previous one, and the new one
		// fills the whole area with a 7-pixel inset.
		setVisible(false);
		removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets = new Insets(7, 7, 7, 7);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(p, c);
		setVisible(true);
	}
	
	/**
	 * When is selected a new table 
	 * @param t
	 */
	public void tableSelected(Table t){
		table = t;
		// The client display is switched to the open order's id, or to -1 when the table is free.
		Order order = logic.getOpenOrderAtTable(t);
		RestLogic rl = RestLogic.getInstance();
		if (order != null){
			rl.switchAfisajClientOrderCommit(order.getId());
		}else{
			rl.switchAfisajClientOrderCommit(-1);
		}
		// In controller mode with an open order, the order's owner becomes currentUser, replacing
		// whoever was logged in. locType 2 requires group_receptioneri and 1 requires
		// group_fo_users; any other value, or a failed check, leaves the current panel in place.
		if (controllerMode && order != null){
			int locType = waitersPanel.getTipLocatie();	
			currentUser = UsersLogic.getInstance().getUserById(order.getUser());
			//the order's user may work here only if his group fits the location type
			if ((locType == 2 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_receptioneri")) ||
				(locType == 1 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_fo_users"))){
				orderPanel.setTable(t, currentUser, order);
				switchPanel(orderPanel);
			}
		}else{
			//if there is no logged-in user switch to waiterSelection panel
			if (currentUser == null){
				// With no logged-in user, waiter selection is shown; its listener is registered
				// and focus requested only after the switch.
				waitersPanel.refreshButtons();
				switchPanel(waitersPanel);
				waitersPanel.registerListener();
				waitersPanel.focus();
			}else{
				//the current user may work here only if his group fits the location type
				int locType = waitersPanel.getTipLocatie();	
				// Same group rule as controller mode: 2 needs group_receptioneri, 1 needs
				// group_fo_users.
				if ((locType == 2 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_receptioneri")) ||
					(locType == 1 && UsersLogic.getInstance().isUserInGroup(currentUser.getId(), "group_fo_users"))){
					// Outside locType 2, another user's order opens only when its owner is a team
					// with currentUser as a member, and the panel then runs as the team user;
					// otherwise nothing changes.
					if (order != null && order.getUser() != currentUser.getId() && locType != 2){
						if (UsersLogic.getInstance().isTeam(order.getUser())){
							if (UsersLogic.getInstance().isTeamMember(currentUser.getId(), order.getUser())){
								//current user is team member associated to logged user
								//activate target user and enter the associated coomand 
								int id = order.getUser();
								User user = UsersLogic.getInstance().getUserById(id);
								orderPanel.setTable(t, user, order);
								switchPanel(orderPanel);
							}
						}
					}else{
						// Reached for a free table, the user's own order, or any order at locType
						// 2.
						orderPanel.setTable(t, currentUser, order);
						switchPanel(orderPanel);
					}
				}
			}
		}
	}
	
	public void setWaitersPanelType(int type){
		waitersPanel.setTipLocatie(type);
	}
	
	public void logout(){
		// alertProductie receives the user before it is cleared, and waiterChanged gets null as
		// the new user and the old one second.
		User oldUser = currentUser;
		logic.alertProductie(currentUser);
		currentUser = null;
		locationPanel.waiterChanged(currentUser, oldUser);
	}
	
	/**
	 * When some waiter is selected from user list  
	 * @param u
	 */	
	public void waiterSelected(User u){
		if (u != null){
			UsersLogic ul = UsersLogic.getInstance(); 
			boolean waiter = ul.isUserInGroup(u.getId(), "group_fo_users");
			boolean admin = ul.isUserInGroup(u.getId(), "group_bo_users");
			boolean receptioner = ul.isUserInGroup(u.getId(), "group_receptioneri");

			// Relies on table having been set by an earlier tableSelected.
			Table t = table;
			Location loc = logic.getLocationById(t.getIdLocatie());
			// At a hotel location, currentUser becomes u before the checks, even when access then
			// falls back to the location panel.
			if (loc.getTip() == Constants.LOCATIE_HOTEL){
				Order openOrder = logic.getOpenOrderAtTable(t);
				Integer id = null;
				if (openOrder != null)
					id = openOrder.getUser();
				
				currentUser = u;
				locationPanel.waiterChanged(currentUser, currentUser);   
				
				// Only receptioners open a free hotel table; admins get an error, and anyone else
				// just returns to the plan.
				if (openOrder == null){
					if (receptioner){
						orderPanel.setTable(t, u, openOrder);
						switchPanel(orderPanel);
					}else 
					if (admin){
						DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
						switchPanel(locationPanel);				
					}else{
						switchPanel(locationPanel);				
					}
				}else{
					if (receptioner){
						orderPanel.setTable(t, u, openOrder);
						switchPanel(orderPanel);
	
					}else
					if (admin){
						// An admin entering an occupied hotel table continues as the order's
						// owner, so currentUser is replaced by that owner.
						User targetUser = UsersLogic.getInstance().getUserById(id);
						currentUser = targetUser;
						locationPanel.waiterChanged(currentUser, currentUser);   
						
						orderPanel.setTable(t, targetUser, openOrder);	
						switchPanel(orderPanel);
					}else{
						switchPanel(locationPanel);
					}
				}
			}else
			if (loc.getTip() == Constants.LOCATIE_RESTAURANT){
				// At a restaurant location, the owner of an open order is looked up once and used
				// as targetUser by the team and admin branches.
				Order openOrder = logic.getOpenOrderAtTable(t);
				Integer id = null;
				if (openOrder != null)
					id = openOrder.getUser();
				
				User targetUser = null;
				if (id != null)
					targetUser = UsersLogic.getInstance().getUserById(id);
				
				// Waiter rules, checked in order: free table, own order, team member's order, then
				// admin. Users in neither the waiter nor the admin group get no panel change.
				if (waiter){
					//a waiter can enter to a free table, and create a new command
					if (openOrder == null){
						// waiterChanged is called before currentUser is overwritten so that it
						// receives the previous user as its second argument.
						locationPanel.waiterChanged(u, currentUser);   

						currentUser = u;
						
						orderPanel.setTable(t, currentUser, openOrder);	
						switchPanel(orderPanel);
					}else
					//a waiter can enter only to his own table
					if (id != null && id.equals(u.getId())){
						orderPanel.setTable(t, u, openOrder);	
						locationPanel.waiterChanged(u, currentUser);   
						
						currentUser = u;

						switchPanel(orderPanel);
					}else 
					//a waiter can enter to a table belonging to team member  
					if (UsersLogic.getInstance().isTeam(id) && UsersLogic.getInstance().isTeamMember(u.getId(), id)){
						// id is not null here, because the free-table case was handled above, so
						// isTeam always gets an owner id.
						locationPanel.waiterChanged(targetUser, currentUser);   
						
						currentUser = targetUser;
						
						orderPanel.setTable(t, targetUser, openOrder);	
						switchPanel(orderPanel);
					}else
					if (admin){
						//he can access all command
						locationPanel.waiterChanged(targetUser, currentUser);   
						
						currentUser = targetUser;
						
						orderPanel.setTable(t, currentUser, openOrder);	
						switchPanel(orderPanel);
					}else {
						//he can't access the table
						switchPanel(locationPanel);
					}
				}else
				if (admin){
					// An admin who is not a waiter cannot open a free table, but can enter any
					// existing order as its owner.
					if (id == null){
						DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
						switchPanel(locationPanel);					
					}else{
						locationPanel.waiterChanged(targetUser, currentUser);   
						
						currentUser = targetUser;
						
						orderPanel.setTable(t, currentUser, openOrder);	
						switchPanel(orderPanel);
					}
				}
			}
		}else{
            // currentUser is cleared before waiterChanged, so both arguments are null, unlike
            // logout, which passes the old user.
            currentUser = null;
            locationPanel.waiterChanged(null, currentUser);   
            switchPanel(locationPanel);
		}
	}
	
	/**
	 * Logs out and then returns to the plan, updating the status of the last selected table with
	 * order.
	 */
	public void logout(Order order){
		logout();
		plan(order);
	}
	
	/**
	 * Updates the status of the last selected table, shows the plan and refreshes the current
	 * location.
	 */
	public void plan(Order order){
		if (order != null)
			locationPanel.tableStatusChanged(table, order);
		else
			locationPanel.tableStatusChanged(table, null);
		
		switchPanel(locationPanel);
		locationPanel.refreshLocatieCurenta();
	}
	
	/**
	 * Like plan, but without refreshLocatieCurenta.
	 */
	public void nota(Order order){
		locationPanel.tableStatusChanged(table, order);
		switchPanel(locationPanel);
	}

	public User getCurrentUser(){
		return currentUser;
	}
}
