/*
 * Shows one full-size child at a time, switching among a location panel, a waiter selection panel
 * and an order panel to run a table-then-waiter flow. tableSelected stores the table. If no user
 * is logged in, it shows waiter selection, and the answer comes back through waiterSelected, which
 * checks the open order's owner to choose the order panel or the location panel. currentUser and
 * table are kept between these callbacks, and plan and nota report on the table last chosen.
 * doStuff creates the child panels that every other method uses, so it must run first.
 */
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

public class TouchMain extends ReflectedJPanel implements CleanupRequired
{
	private RestLogic logic = RestLogic.getInstance();

	private User currentUser;
	private Table table;

	private LocationPanel locationPanel;
	private WaitersSelection waitersPanel;
	private TouchOrder orderPanel;

	public static Vector locations;
	public static Vector sectii;

	public static boolean controllerMode;

	/**
	 * The static locations, sectii and controllerMode are read here, so they must be set before
	 * this call; later changes do not reach the panels already built.
	 */
	public void doStuff()
	{
		locationPanel = new LocationPanel(logic, this, locations);
		orderPanel = new TouchOrder(logic, this, sectii);
		waitersPanel = new WaitersSelection(this, controllerMode);
		setLayout(new GridBagLayout());

		switchPanel(locationPanel);
	}

	public void cleanup()
	{
		locationPanel.cleanup();
	}

	/**
	 * Turning visibility off and back on makes Swing revalidate and repaint the panel with its new
	 * child.
	 */
	private void switchPanel(JPanel newPanel)
	{
		// remove and add the new panel
		setVisible(false);

		// removeAll keeps exactly one child, always in grid cell 0,0.
		removeAll();
		// construct corresponding constraint
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(7, 7, 7, 7);
		// Weights of 1.0 with BOTH fill let the child take all the space except the 7-pixel margin
		// on each side.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;

		// put the panel in a container
		add(newPanel, c);

		setVisible(true);
	}

	public void tableSelected(Table t)
	{
		table = t;

		if (currentUser == null)
		{
			// The table stays in the field so that waiterSelected can open it once a waiter is
			// picked.
			switchPanel(waitersPanel);

			waitersPanel.focus();
		}
		else
		{
			Order o = logic.getOpenOrderAtTable(t);

			// && binds tighter than ||, so this reads as "open order owned by the current user, or
			// no open order". A table held by another user does nothing and the current panel
			// stays.
			if (o != null && o.getUser() == currentUser.getId() || o == null)
			{
				orderPanel.setTable(t, currentUser, o);

				switchPanel(orderPanel);
			}
		}
	}

	/**
	 * The outgoing user is kept so the location panel gets both the new (null) and old user; this
	 * does not change the shown panel.
	 */
	public void logout()
	{
		User oldUser = currentUser;

		// User logout
		logic.alertProductie(currentUser);

		currentUser = null;

		locationPanel.waiterChanged(currentUser, oldUser);
	}

	public void waiterSelected(User w, User boUser)
	{
		// Both arguments null means the selection was cancelled.
		if (w == null && boUser == null)
		{
			// user selection cancelled
			currentUser = null;

			locationPanel.waiterChanged(currentUser, currentUser);

			switchPanel(locationPanel);
		}
		else
		{
			Table t = table;
			Order o = logic.getOpenOrderAtTable(t);

			Integer tableOwner = null;

			if (o != null)
			{
				tableOwner = o.getUser();
			}

			if (w != null)
			{
				// waiter selected
				currentUser = w;

				locationPanel.waiterChanged(currentUser, currentUser);

				// The table has an open order whose owner is unknown or is not w.
				if (o != null && (tableOwner == null || !tableOwner.equals(w.getId())))
				{
					// With a back-office user present, the order is opened under its owner, who
					// also becomes the current user.
					if (boUser != null)
					{
						// table is taken by someone else while admin user selected
						User tableUser = UsersLogic.getInstance().getUserById(tableOwner);

						currentUser = tableUser;

						locationPanel.waiterChanged(currentUser, currentUser);

						orderPanel.setTable(t, tableUser, o);

						switchPanel(orderPanel);
					}
					else
					{
						// table is taken by someone else
						switchPanel(locationPanel);
					}
				}
				else
				{
					// table is free or already owned by the selected waiter
					orderPanel.setTable(t, w, o);

					switchPanel(orderPanel);
				}
			}
			else
			{
				// boUser ONLY selected
				// owner must be up!
				if (tableOwner == null)
				{
					DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
					switchPanel(locationPanel);
				}
				else
				{
					User tableUser = UsersLogic.getInstance().getUserById(tableOwner);

					currentUser = tableUser;
					
					locationPanel.waiterChanged(currentUser, currentUser);

					// notify TouchOrder too!
					orderPanel.setTable(t, tableUser, o);

					// The owner becomes the current user and the order panel is loaded, but the
					// location panel is what is shown.
					switchPanel(locationPanel);
				}
			}
		}
	}

	public void logout(Order o)
	{
		logout();

		plan(o);
	}

	/**
	 * Both branches pass o through unchanged. The status is for the table stored by the last
	 * tableSelected.
	 */
	public void plan(Order o)
	{
		if (o != null)
		{
			locationPanel.tableStatusChanged(table, o);
		}
		else
		{
			locationPanel.tableStatusChanged(table, null);
		}

		switchPanel(locationPanel);
	}

	public void nota(Order o)
	{
		locationPanel.tableStatusChanged(table, o);

		switchPanel(locationPanel);
	}

}
