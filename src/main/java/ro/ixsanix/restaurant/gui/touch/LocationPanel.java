/*
 * Builds the touch-screen floor view. The left column holds actions and location buttons with a
 * color legend below it, and the right side shows the table grid of the chosen location. Every
 * location gets a prebuilt panel of table buttons at construction. switchLocation swaps which
 * panel the right container holds and recolors its tables from the open orders RestLogic reports.
 * Buttons are found again through meseButtons, so tableStatusChanged only affects tables
 * registered while the panels were built. waiterChanged updates the shown waiter name and commits
 * login or logout entries to the user log.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.BackgroundedJPanel;
import ro.ixsanix.utils.gui.DatePanel;
import ro.ixsanix.utils.gui.FilledRectangle;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.multilang.LangRoAll;

public class LocationPanel extends JPanel implements CleanupRequired {
	
	/**
	 * Button backgrounds used by tableStatusChanged and by the legend. Free tables get FREE_COLOR
	 * and occupied ones get one of the other four.
	 */
	public static final Color FIDEL_COLOR = Color.ORANGE;
	public static final Color LAPLATA_COLOR = Color.RED;
	public static final Color PROTOCOL_COLOR = Color.GREEN;
	public static final Color BUSY_COLOR = Color.YELLOW;
	public static final Color FREE_COLOR = Color.WHITE;

	/**
	 * Locatiile, cunoscute
	 */
	private Collection locations;
	/**
	 * Map: locatie id -> panel
	 */
	private Hashtable locationsPanels = new Hashtable();
	/**
	 * Map: Table -> its button, filled while each location panel is built. tableStatusChanged
	 * looks buttons up here.
	 */
	private Hashtable meseButtons = new Hashtable();
	/**
	 * Map: Button -> nume locatie
	 */
	private Hashtable locationsButtons = new Hashtable();

	/**
	 * Holds only the current location panel. switchLocation empties it and adds the new panel
	 * using rightConstrains.
	 */
	private JPanel right;
	private GridBagConstraints rightConstrains;

	RestLogic logic;
	TouchMain parent;
	private JLabel waiterName;

	private Insets insets = new Insets(7, 7, 7, 7);

	private EventListener waitersListener;

	/**
	 * Id of the location last passed to switchLocation.
	 */
	int locatieCurenta;

	public LocationPanel(RestLogic logic, TouchMain parent, Vector locationNames) {
		this.logic = logic;
		this.parent = parent;

		init(locationNames);

		// The refresh thread is created only when refreshLocation is enabled, and it receives this
		// panel after init has built every location panel and button.
		if (VpConfig.getInstance().refreshLocation) {
			Thread t = new LocationRefreshThread(this);
			t.setName("LocationRefreshThread");
			t.start();
		}

	}

	private void init(Vector locationNames) {
		locations = logic.getLocationsByLocationNames(locationNames);
		// When none of the given names match a location, every known location is shown instead.
		if (locations.size() == 0) {
			locations = logic.getLocations();
		}
		Iterator itLocation = locations.iterator();
		while (itLocation.hasNext()) {
			Location loc = (Location) itLocation.next();
			JPanel locPanel = getLocationPanel(loc);
			// Panels are keyed by location id, which switchLocation later uses to fetch them.
			locationsPanels.put(loc.getId(), locPanel);
		}

		display();

	}

	public void cleanup() {
		logic.removeListener(waitersListener);
	}

	private void display() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 0;
		gbc.weighty = 1;

		// left panel
		gbc.gridx = 0;
		gbc.gridy = 0;

		add(getLeftPanel(), gbc);

		gbc.gridy = 1;
		gbc.weighty = 0;
		add(getLegenda(), gbc);

		// right
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;

		right = new JPanel(new GridBagLayout());
		rightConstrains = getRightConstraints();

		// The first key follows Hashtable iteration order, which need not match the order of
		// locations. The value stays -1 when there are no panels.
		Iterator itLoc = locationsPanels.keySet().iterator();
		int firstLocation = -1;
		if (itLoc.hasNext()) {
			firstLocation = ((Integer) itLoc.next()).intValue();
		}
		switchLocation(firstLocation);

		add(right, gbc);

	}

	private GridBagConstraints getRightConstraints() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;

		return gbc;
	}

	private JPanel getLocationPanel(Location loc) {
		BackgroundedJPanel panel = new BackgroundedJPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(loc.getName()));

		// add tables

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 1;
		int COLUMNS = 5;
		// Starting at row -1 lets the first table move to row 0. With COLUMNS 5, seven tables put
		// five buttons in row 0 and two in row 1.
		gbc.gridy = -1;
		gbc.gridx = 0;
		Iterator itMese = logic.getTablesByLocation(loc.getId()).iterator();
		while (itMese.hasNext()) {
			if ((gbc.gridx % COLUMNS) == 0) {
				gbc.gridy++;
				gbc.gridx = 0;
			}

			Table t = (Table) itMese.next();
			TransparentButton b = new TransparentButton("<html><center><br>&nbsp;"
					+ t.getLabel() + "<br>&nbsp;</center></html>");
			b.addActionListener(new TableSelectListener(this, t));
			// Registered before the tableStatusChanged call below, which returns without effect
			// for tables missing from meseButtons.
			meseButtons.put(t, b);

			Order o = logic.getOpenOrderAtTable(t);
			if (o != null) {
				tableStatusChanged(t, o);
			} else {
				tableStatusChanged(t, null);
			}

			panel.add(b, gbc);
			gbc.gridx++;
		}

		return panel;
	}

	private JPanel getLeftPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setBorder(new TitledBorder(LangRoAll.actiuni));

		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(3, 2, 3, 2);
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridheight = 1;

		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.weighty = 0;
		panel.add(new DatePanel(), gbc);

		gbc.gridy++;
		gbc.weighty = 1;
		waiterName = new JLabel(LangRoAll.neautentificat);
		waiterName.setForeground(Color.RED);
		waiterName.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));
		panel.add(waiterName, gbc);
		gbc.gridy++;

		// One button per location, in the order of locations, each switching the right side to
		// that location.
		Iterator itLoc = locations.iterator();
		while (itLoc.hasNext()) {
			Location loc = (Location) itLoc.next();
			TransparentButton b = new TransparentButton("<html><center>" + loc.getName()
					+ "<br></center></html>");
			locationsButtons.put(b, loc.getName());
			b.addActionListener(new LocationSwitchListener(this, loc));
			panel.add(b, gbc);
			gbc.gridy++;
		}
		panel.add(new JLabel(""), gbc);
		gbc.gridy++;
		TransparentButton b = new TransparentButton("<html><center>Logout"
				+ "<br></center></html>");
		b.addActionListener(new LogoutListener2(this));
		panel.add(b, gbc);

		panel.add(new JLabel(""), gbc);
		gbc.gridy++;

		b = new TransparentButton("<html><center>Retiparire note<br></center></html>");
		b.addActionListener(new ReprintListener(this));
		panel.add(b, gbc);
		gbc.gridy++;

		// The X, Seara and Administrare buttons are added only when their VpConfig flags are set.
		// Logout, Retiparire note and Exit are always added.
		if (VpConfig.getInstance().showXButton) {
			b = new TransparentButton("<html><center>X<br></center></html>");
			b.addActionListener(new XReportListener(this));
			panel.add(b, gbc);
			gbc.gridy++;
		}

		if (VpConfig.getInstance().showSearaButton) {
			b = new TransparentButton("<html><center>Seara<br></center></html>");
			b.addActionListener(new SearaReportListener(this, this));
			panel.add(b, gbc);
			gbc.gridy++;
		}

		if (VpConfig.getInstance().showAdminButton) {
			b = new TransparentButton("<html><center>Administrare<br></center></html>");
			b.addActionListener(new AdminLoginListener(this));
			panel.add(b, gbc);
			gbc.gridy++;
		}

		b = new TransparentButton("<html><center>Exit<br></center></html>");
		b.addActionListener(new ExitListener(this, this));
		panel.add(b, gbc);

		return panel;
	}

	private JPanel getLegenda() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setBorder(new TitledBorder(LangRoAll.legenda));

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(3, 2, 3, 2);
		gbc.weightx = 0;
		gbc.weighty = 0;

		gbc.gridx = 0;
		gbc.gridy = 0;

		final int WIDTH = 10;
		final int HEIGHT = 10;

		gbc.gridy = 0;
		gbc.gridx = 0;
		panel.add(new FilledRectangle(WIDTH, HEIGHT,
				LocationPanel.LAPLATA_COLOR), gbc);
		gbc.gridx = 1;
		panel.add(new JLabel(LangRoAll.laPlata), gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		panel.add(new FilledRectangle(WIDTH, HEIGHT, LocationPanel.FIDEL_COLOR),
				gbc);
		gbc.gridx = 1;
		panel.add(new JLabel(LangRoAll.clientiFideli), gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		panel.add(new FilledRectangle(WIDTH, HEIGHT, LocationPanel.BUSY_COLOR),
				gbc);
		gbc.gridx = 1;
		panel.add(new JLabel(LangRoAll.clienti), gbc);
		gbc.gridy++;

		gbc.gridx = 0;
		panel.add(
				new FilledRectangle(WIDTH, HEIGHT, LocationPanel.PROTOCOL_COLOR),
				gbc);
		gbc.gridx = 1;
		panel.add(new JLabel(LangRoAll.protocol), gbc);

		return panel;

	}

	/**
	 * Precondition: locationId must be a key of locationsPanels, as built in init.
	 */
	final void switchLocation(int locationId) {
		JPanel panel = (JPanel) locationsPanels.get(locationId);
		right.removeAll();
		right.add(panel, rightConstrains);
		// The container is hidden while its child is swapped and the tables recolored, then shown
		// again so the new content is displayed.
		right.setVisible(false);
		refreshLocatie(locationId);
		right.setVisible(true);

		locatieCurenta = locationId;
	}

	/**
	 * Reads the open order of each table of the location and recolors its button. The method is
	 * synchronized, so concurrent calls on this panel run one at a time. lastRefresh records in
	 * milliseconds when the pass ended.
	 */
	final synchronized void refreshLocatie(int locId) {
		Iterator itTables = logic.getTablesByLocation(locId).iterator();
		while (itTables.hasNext()) {
			Table t = (Table) itTables.next();
			tableStatusChanged(t, logic.getOpenOrderAtTable(t));
		}
		lastRefresh = System.currentTimeMillis();
	}

	long lastRefresh;

	/**
	 * cand o masa devine libera sau nu se apeleaza aceasta metoda
	 * 
	 * @param table
	 * @param ord
	 */
	public void tableStatusChanged(Table table, Order ord) {
		JButton b = (JButton) meseButtons.get(table);

		if (b == null) {
			return;
		}

		// Status priority is la plata (red) first, even if the order is also protocol or for a
		// loyal client. Protocol (green) comes next, then fidel (orange), and any other open order
		// shows busy yellow.
		if (ord != null) {
			Color c = null;
			if (ord.isLaPlata()) {
				c = LAPLATA_COLOR;
			} else if (ord.isProtocol()) {
				c = PROTOCOL_COLOR;
			} else if (ord.isClientFidel()) {
				c = FIDEL_COLOR;
			} else {
				c = BUSY_COLOR;
			}

			b.setBackground(c);
			// The owner's login is added as a second line only when UsersLogic finds a user for
			// the order's user id.
			User u = UsersLogic.getInstance().getUserById(ord.getUser());
			String br = "";
			if (u != null) {
				br = "<br>" + u.getLogin();
			}
			b.setText("<html><center>" + table.getLabel() + br + "</center></html>");

			// hackish: forces a repaint of the button
			b.setVisible(false);
			b.setVisible(true);
		} else {
			// Without an order the button reverts to FREE_COLOR and shows just the table label.
			b.setBackground(FREE_COLOR);
			b.setText("<html><center>" + table.getLabel() + "<br></center></html>");
			b.setVisible(false);
			b.setVisible(true);
		}
	}

	/**
	 * A non-null newUser counts as a login: its name is shown, alertProductie is called and a
	 * login entry is committed. A null newUser means logout, which is logged for oldUser only when
	 * one is known.
	 */
	public void waiterChanged(User newUser, User oldUser) {
		if (newUser != null) {
			waiterName.setText(newUser.getLogin());
			logic.alertProductie(newUser);
			UsersLogic.getInstance().addUserLogCommit(newUser.getId(), LangRoAll.login);
		} else {
			waiterName.setText(LangRoAll.neautentificat);
			if (oldUser != null) {
				UsersLogic.getInstance().addUserLogCommit(oldUser.getId(), LangRoAll.logout);
			}
		}
	}
}
