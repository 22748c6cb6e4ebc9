/*
 * Switches one panel area between the table plan (LocationPanel2), waiter selection
 * (WaitersSelection2) and the order screen (TouchOrder2), and routes each table tap through login
 * and user-group checks. A tap goes to tableSelected, which stores the table and then opens the
 * order panel, shows waiter selection when nobody is logged in, or does nothing when access is
 * refused. waiterSelected later resumes with that stored table, and logout, plan and nota return
 * to the plan. The static fields must be set before doStuff, because doStuff builds all three
 * panels from them and every other method uses those panels. An optional background thread logs
 * the user out after an idle period.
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
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.users.WaiterSelection2Interface;
import ro.ixsanix.users.gui.WaitersSelection2;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

//-----------------------------------------------------------------------------------------------------------------------
public class TouchMain2 extends ReflectedJPanel implements CleanupRequired, WaiterSelection2Interface
{
	protected RestLogic logic = RestLogic.getInstance();

	/**
	 * Null means nobody is logged in. tableSelected uses this to decide whether to ask for a
	 * waiter, and the idle thread uses it to decide whether to count idle time.
	 */
	private User currentUser;

	/**
	 * Last tapped table, kept so waiterSelected, plan and nota can act on it after control comes
	 * back from another panel.
	 */
	private Table table;

	protected LocationPanel2 locationPanel;

	private WaitersSelection2 waitersPanel;

	protected TouchOrder2 orderPanel;

	/**
	 * Read only when setLocationPanel builds the location panel, so it must be assigned before
	 * doStuff runs.
	 */
	public static Vector locations;

	/**
	 * Read only when setOrderPanel builds the order panel, so it must be assigned before doStuff
	 * runs.
	 */
	public static Vector sectii;

	/**
	 * When true, tapping a table that has an open order adopts that order's owner as the current
	 * user, with no waiter selection. The flag is also passed to the waiters panel.
	 */
	public static boolean controllerMode;

	public static boolean autoMarcaj;

	public static boolean deleteAllPlateau;

	/**
	 * Builds the location and order panels before the waiters panel and before the first
	 * switchPanel, because later steps read those fields.
	 */
	public void doStuff()
	{
		setLocationPanel();
		setOrderPanel();
		waitersPanel = new WaitersSelection2( this, TouchMain2.controllerMode, VpConfig.getInstance().requestPasswordForWaitersSelection, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().waitersPerLine, VpConfig.getInstance().codAutentificareLength, VpConfig.getInstance().touchSelectorFontSize);
		// The layout is set before switchPanel, which adds children with GridBagConstraints.
		this.setLayout( new GridBagLayout() );

		switchPanel( locationPanel );

		// The idle-logout thread starts only for a positive setting. Zero or a negative value
		// disables it.
		final int logoutSecs = VpConfig.getInstance().touch2LogoutSeconds;
		if( logoutSecs>0 )
		{
			// delogheaza automat utilizatorul dupa o perioada fara evenimente in coada
			new Thread()
			{
				public void run()
				{
					// Polls the system event queue every 100 ms. Any event still pending at a poll
					// counts as user activity and resets the timer.
					EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
					long lastActionDate = System.currentTimeMillis();
					while( true )
					{
						// While nobody is logged in the timer keeps resetting, so idle time is
						// counted from login onward.
						if( currentUser!=null )
						{
							AWTEvent napEvent = q.peekEvent();
							if( napEvent==null )
							{
								long now = DateUtils.now();
								// Example: with 30 seconds configured, the limit is 30000 ms. Once
								// no pending event has been seen for more than 30000 ms, the
								// preorder is cleared and the user is logged out.
								if( lastActionDate + logoutSecs*1000 < now )
								{
									lastActionDate = now;
									// The preorder is cleared first. logout(order) then returns to
									// the plan with the table status updated from the current
									// order.
									orderPanel.golestePreorder();
									logout( orderPanel.getOrder() );
								}
							}
							else
								lastActionDate = DateUtils.now();
						}
						else
							lastActionDate = DateUtils.now();
						try
						{
							Thread.sleep( 100 );
						} catch( InterruptedException e )
						{
						}
					}
				}
			}.start();
		}
	}

    /**
     * Protected so a subclass can supply another order panel. It also makes the order panel the
     * consumer registered in RestLogic.
     */
    protected void setOrderPanel()
    {
        orderPanel = new TouchOrder2( logic,
                                            this,
                                            VpConfig.getInstance(),
                                            sectii,
                                            autoMarcaj,
                                            deleteAllPlateau );
        RestLogic.getInstance().consumer = orderPanel;
    }

    /**
     * Protected so a subclass can supply another location panel built from the static locations
     * list.
     */
    protected void setLocationPanel()
    {
        locationPanel = new LocationPanel2( logic, this, locations );
    }

    /**
	 * Delegates the request to the location panel
	 */
	public void cleanup()
	{
		locationPanel.cleanup();
	}

	/**
	 * Replaces whatever is shown with the given panel in a single grid cell with weight 1 on both
	 * axes. The panel fills the whole area, minus a 7-pixel margin on every side.
	 */
	private void switchPanel( JPanel panel )
	{
		this.setVisible( false );
		this.removeAll();
		GridBagConstraints cst = new GridBagConstraints();
		cst.fill = GridBagConstraints.BOTH;
		cst.anchor = GridBagConstraints.CENTER;
		cst.insets = new Insets( 7, 7, 7, 7 );
		cst.weightx = 1.0;
		cst.weighty = 1.0;
		cst.gridx = 0;
		cst.gridy = 0;
		this.add( panel, cst );
		this.setVisible( true );
	}

	public void tableSelected( Table table )
	{
		this.table = table;
		// Tells the client display which order to show, passing the open order's id or -1 when the
		// table is free.
		Order o = logic.getOpenOrderAtTable( table );
		if( o != null )
			RestLogic.getInstance().switchAfisajClientOrderCommit( o.getId() );
		else
			RestLogic.getInstance().switchAfisajClientOrderCommit( -1 );

		// daca e in modul 'controller'
		if( controllerMode && o != null )
		{
			// Controller mode takes the order owner as the current user, and then applies the same
			// group rule as the normal path.
			int tipLocatie = waitersPanel.getTipLocatie();
			User user = UsersLogic.getInstance().getUserById( o.getUser() );
			currentUser = user;
			// Location type 2 requires group_receptioneri and type 1 requires group_fo_users. Any
			// other type or group leaves the current panel unchanged.
			if( ( tipLocatie == 2 && UsersLogic.getInstance().isUserInGroup( currentUser.getId(), "group_receptioneri" ) ) || ( tipLocatie == 1 && UsersLogic.getInstance().isUserInGroup( currentUser.getId(), "group_fo_users" ) ) )
			{
				orderPanel.setTable( table, currentUser, o );
				switchPanel( orderPanel );
			}
		}
		else if( currentUser != null )
		{
			// The location type comes from the waiters panel and is set earlier through
			// setWaitersPanelType.
			int tipLocatie = waitersPanel.getTipLocatie();
			// daca tipul locatiei este 'livrari' useriul curent nu este
			// receptioner atunci nu are acces
			if( ( tipLocatie == 2 && UsersLogic.getInstance().isUserInGroup( currentUser.getId(), "group_receptioneri" ) ) || ( tipLocatie == 1 && UsersLogic.getInstance().isUserInGroup( currentUser.getId(), "group_fo_users" ) ) )
			{
				// Outside deliveries, an order owned by someone else opens only when the owner is
				// a team that includes the current user. The order then opens under the team's
				// user, and otherwise nothing happens.
				if( o != null && o.getUser() != currentUser.getId() && tipLocatie != 2 )
				{ // comanda e deschisa sub alt user
					if( UsersLogic.getInstance().isTeam( o.getUser() ) && UsersLogic.getInstance().isTeamMember( currentUser.getId(), o.getUser() ) )
					{ // comanda e deschisa sub o echipa din care user-ul curent face parte
						int umo = o.getUser();
						User user = UsersLogic.getInstance().getUserById( umo );
						orderPanel.setTable( table, user, o );
						switchPanel( orderPanel );
					}
				}
				else
				{ // masa e libera si se poate deschide cu userul curent
					// sau comanda e deschisa sub user-ul curent
					// sau comanda deschisa e la livrari si se poate rebutona
					// un waiter

					orderPanel.setTable( table, currentUser, o );
					switchPanel( orderPanel );
				}
			}
		}
		else
		{
			// niciun user logat -> selectia chelnerului
			waitersPanel.refreshButtons();
			// waiterSelected continues from here once a waiter is chosen or the choice is
			// cancelled.
			switchPanel( waitersPanel );
			waitersPanel.focus();
		}
	}

	/**
	 * Stores the location type in the waiters panel, where tableSelected reads it back through
	 * getTipLocatie.
	 */
	public void setWaitersPanelType( int tipLocatie )
	{
		waitersPanel.setTipLocatie( tipLocatie );
	}

	public void logout()
	{
		User oldUser = currentUser;
		// Production is alerted with the outgoing user before currentUser is cleared. The location
		// panel then receives the new value (null) and the old user.
		logic.alertProductie(currentUser);
		currentUser = null;
		locationPanel.waiterChanged( currentUser, oldUser );
	}

	/**
	 * Callback from the waiters panel, where null means cancel. It relies on the table stored by
	 * tableSelected and branches on the location type; types other than 1 and 2 leave the waiters
	 * panel on screen.
	 */
	public void waiterSelected( User u )
	{
		if( u != null )
		{
			UsersLogic ul = UsersLogic.getInstance();
			boolean isWaiter = ul.isUserInGroup( u.getId(), "group_fo_users" );
			boolean isBarman = ul.isUserInGroup( u.getId(), "group_bo_users" );
			boolean isReceptioner = ul.isUserInGroup( u.getId(), "group_receptioneri" );
			Table table = this.table;
			Location l = logic.getLocationById( table.getIdLocatie() );
			// ambele grupuri pot sa lucreze la livrari. prioritate are
			// receptionerul.
			if( l.getTip() == 2 )
			{
				Order o = logic.getOpenOrderAtTable( table );
				Integer usrO = null;
				if( o != null )
					usrO = o.getUser();
				// The user is logged in before the group checks, so a user without a suitable
				// group stays logged in when sent back to the plan.
				currentUser = u;
				locationPanel.waiterChanged( currentUser, currentUser );
				if( o == null )
				{
					// masa libera
					if( isReceptioner )
					{
						// deschide o comanda noua pe livrari
						orderPanel.setTable( table, u, o );
						switchPanel( orderPanel );
					}
					else if( isBarman )
					{
						// nu poate deschide mese pe livrari
						DialogUtils.errorDialog( this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua );
						switchPanel( locationPanel );
					}
					else
					{
						// selected staff, but hasn't the right group --> do
						// nothing
						switchPanel( locationPanel );
					}
				}
				else
				{
					// masa ocupata
					if( isReceptioner )
					{
						// intra in comanda existenta
						orderPanel.setTable( table, u, o );
						switchPanel( orderPanel );
					}
					else if( isBarman )
					{
						// preia comanda sub chelnerul ei
						User ow = UsersLogic.getInstance().getUserById( usrO );
						currentUser = ow;
						locationPanel.waiterChanged( currentUser, currentUser );
						orderPanel.setTable( table, ow, o );
						switchPanel( orderPanel );
					}
					else
					{
						switchPanel( locationPanel );
					}
				}
			}
			// daca e o locatie de mese
			else if( l.getTip() == 1 )
			{
				// Table locations: for a waiter the checks run in order (free table, own order,
				// team order, barman fallback for users in both groups, otherwise the plan). A
				// user who is neither waiter nor barman gets no change.
				Order o = logic.getOpenOrderAtTable( table );
				Integer orderUser = null;
				if( o != null )
					orderUser = o.getUser();
				User orderOwner = null;

				if( orderUser != null )
				{
					orderOwner = UsersLogic.getInstance().getUserById( orderUser );
				}
				if( isWaiter )
				{
					if( o == null )
					{
						// masa libera -> ia comanda pe u.
						locationPanel.waiterChanged( u, currentUser );
						currentUser = u;
						orderPanel.setTable( table, u, o );
						switchPanel( orderPanel );
					}
					else if( orderUser != null && orderUser.equals( u.getId() ) )
					{
						// comanda e deschisa sub u
						orderPanel.setTable( table, u, o );
						locationPanel.waiterChanged( u, currentUser );
						currentUser = u;
						switchPanel( orderPanel );
					}
					else if( UsersLogic.getInstance().isTeam( orderUser ) && UsersLogic.getInstance().isTeamMember( u.getId(), orderUser ) )
					{
						// masa ocupata, dar echipa are comanda -> baga-o in
						// comanda respectiva
						locationPanel.waiterChanged( orderOwner, currentUser );
						currentUser = orderOwner;
						orderPanel.setTable( table, orderOwner, o );
						switchPanel( orderPanel );
					}
					else if( isBarman )
					{
						// preia comanda sub chelnerul ei
						locationPanel.waiterChanged( orderOwner, currentUser );
						currentUser = orderOwner;
						orderPanel.setTable( table, orderOwner, o );
						switchPanel( orderPanel );
					}
					else
					{
						switchPanel( locationPanel );
					}
				}
				else if( isBarman )
				{
					// acces la orice comanda
					if( o == null )
					{
						// masa libera -> nu poate deschide comanda
						DialogUtils.errorDialog( this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua );
						switchPanel( locationPanel );
					}
					else
					{
						// preia comanda sub chelnerul ei
						locationPanel.waiterChanged( orderOwner, currentUser );
						currentUser = orderOwner;
						orderPanel.setTable( table, orderOwner, o );
						switchPanel( orderPanel );
					}
				}
			}
		}
		else
		{
			// butonul 'cancel'
			this.currentUser = null;
			locationPanel.waiterChanged( currentUser, currentUser );
			switchPanel( locationPanel );
		}
	}

	/**
	 * Logs out first, then returns to the plan for the stored table, using the order's status.
	 */
	public void logout( Order order )
	{
		logout();
		plan( order );
	}

	/**
	 * Both branches pass the order or null for the stored table. The current location is refreshed
	 * after the plan is shown.
	 */
	public void plan( Order order )
	{
		if( order != null )
			locationPanel.tableStatusChanged( table, order );
		else
			locationPanel.tableStatusChanged( table, null );
		switchPanel( locationPanel );
		locationPanel.refreshLocatieCurenta();
	}

	/**
	 * Updates the stored table's status and shows the plan, without logging out and without
	 * refreshing the current location.
	 */
	public void nota( Order order )
	{
		locationPanel.tableStatusChanged( table, order );
		switchPanel( locationPanel );
	}
}
