/*
 * Touch screen that shows one location's tables at a time as coloured buttons and offers session
 * and report actions in a side column. The constructor resolves the locations, builds one panel of
 * table buttons per location and then lays out the actions column, the colour legend and the area
 * showing the current location. refreshTables asks RestLogic for each table's open order and
 * repaints its button through updateTableButton. It runs when a location is shown and, if enabled
 * in VpConfig, from a background thread once refreshLocationSeconds have passed since the last
 * refresh. Table, logout and other actions hand off to TouchMain, RestLogic, UsersLogic and
 * RestaurantHelper.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.RecentOrdersDialog;
import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.BackgroundedJPanel;
import ro.ixsanix.utils.gui.DatePanel;
import ro.ixsanix.utils.gui.FilledRectangle;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings("unchecked")
public class TablesPanel extends JPanel implements CleanupRequired {
    /**
     * These colours are used both by updateTableButton and by the legend, so changing one here
     * keeps the buttons and the legend in step.
     */
    public static final Color loyalCustomerColor = Color.ORANGE;
    public static final Color unpaidColor = Color.RED;

    public static final Color protocolColor = Color.GREEN;

    public static final Color regularCustomerColor = Color.YELLOW;

    public static final Color freeTableColor = Color.WHITE;

  
    private JPanel tablesPanel;

    private GridBagConstraints tablesConstraints;

    private RestLogic restLogic;

    private TouchMain touchMain;

    private Collection locations;

    private JLabel userLabel;

    /**
     * Location id (Integer) mapped to its panel of table buttons, built once in loadLocations and
     * swapped in by showLocation.
     */
    private Hashtable locationPanels = new Hashtable();

    /**
     * Table mapped to its button. Lookups use Hashtable equality, so a Table object returned by a
     * later RestLogic call finds its button only if Table's equals and hashCode match it to the
     * stored key.
     */
    private Hashtable tableButtons = new Hashtable();

    private Hashtable locationButtonLabels = new Hashtable();

    private Insets tableInsets = new Insets(7, 7, 7, 7);

    private EventListener eventListener;

    /**
     * Id of the location now on screen. The refresh thread does nothing while it is 0 or below.
     */
    private int selectedLocationId;

  
    /**
     * locationNames limits which locations are shown. An empty match falls back to all locations.
     */
    public TablesPanel(RestLogic restLogic, TouchMain touchMain,
			Vector locationNames) {
		super();

		this.restLogic = restLogic;
		this.touchMain = touchMain;
		loadLocations(locationNames);

		if (VpConfig.getInstance().refreshLocation) {
			Thread t = new Thread() {
				public void run() {
					while (true) {
						// The loop checks once per second. With refreshLocationSeconds = 30, for
						// example, it refreshes when more than 30000 ms have passed since
						// lastRefreshTime. Any refresh done from the UI also resets that time.
						if (lastRefreshTime
								+ VpConfig.getInstance().refreshLocationSeconds
								* 1000 < System.currentTimeMillis()
								&& selectedLocationId > 0) {
							refreshTables(selectedLocationId);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			t.setName("LocationRefreshThread");
			t.start();
		}
	}

	/**
	 * Panels must exist before initLayout, because initLayout shows the first panel and
	 * createActionsPanel iterates over locations to make one button per location.
	 */
	private void loadLocations(final Vector locationNames) {
		locations = restLogic.getLocationsByLocationNames(locationNames);
		if (locations.size() == 0)
			locations = restLogic.getLocations();

		Iterator iter = locations.iterator();
		while (iter.hasNext()) {
			final Location location = (Location) iter.next();

			JPanel tables = createLocationPanel(location);
			locationPanels.put(location.getId(), tables);
		}

		initLayout();
	}

  

    /**
     * Detaches eventListener from restLogic so the logic stops notifying this panel.
     */
    public void cleanup() {

		restLogic.removeListener(eventListener);

	}




    /**
     * Two columns: in column 0 the actions panel takes the extra height above a fixed-height
     * legend, and column 1 holds the tables area across both rows and takes all the extra width.
     */
    private void initLayout() {
		this.setLayout(new GridBagLayout());

		GridBagConstraints totalConstraints = new GridBagConstraints();

		totalConstraints.fill = GridBagConstraints.BOTH;
		totalConstraints.anchor = GridBagConstraints.CENTER;
		totalConstraints.insets = new Insets(2, 2, 2, 2);
		totalConstraints.weightx = 0;
		totalConstraints.weighty = 1;

		totalConstraints.gridx = 0;
		totalConstraints.gridy = 0;
		this.add(createActionsPanel(), totalConstraints);

		totalConstraints.gridy = 1;
		totalConstraints.weighty = 0;
		this.add(createLegendPanel(), totalConstraints);

		totalConstraints.gridx = 1;
		totalConstraints.gridy = 0;
		totalConstraints.gridheight = 2;

		totalConstraints.weightx = 1;
		totalConstraints.weighty = 1;

		tablesPanel = new JPanel();
		tablesPanel.setLayout(new GridBagLayout());
		tablesConstraints = createTableConstraints();
		// The first location shown is the first key in Hashtable iteration order, which is not the
		// order locations were added. The value stays -1 when there are no locations.
		int initialLocation = -1;
		Iterator iter = locationPanels.keySet().iterator();
		if (iter.hasNext())
			initialLocation = ((Integer) iter.next()).intValue();
		showLocation(initialLocation);

		this.add(tablesPanel, totalConstraints);
	}

    /**
     * One set of constraints is kept because tablesPanel only ever holds a single location panel
     * at cell 0,0.
     */
    private GridBagConstraints createTableConstraints() {
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = tableInsets;

		constraints.weightx = 1;
		constraints.weighty = 1;

		constraints.gridx = 0;
		constraints.gridy = 0;
		return constraints;
	}

    /**
     * Buttons are laid out five per row. gridy starts at -1 so the first button bumps it to 0.
     * With 7 tables, gridx runs 0..4 on row 0 and 0..1 on row 1.
     */
    private JPanel createLocationPanel(final Location location) {
		BackgroundedJPanel panel = new BackgroundedJPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(location.getName()));

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = tableInsets;

		constraints.weightx = 1;
		constraints.weighty = 1;

		int tablesPerRow = 5;

		constraints.gridy = -1;
		constraints.gridx = 0;
		Iterator iter = restLogic.getTablesByLocation(location.getId())
				.iterator();
		while (iter.hasNext()) {
			if (constraints.gridx % tablesPerRow == 0) {
				constraints.gridy++;
				constraints.gridx = 0;
			}

			final Table table = (Table) iter.next();

			TransparentButton button = new TransparentButton(
					"<html><center><br>&nbsp;" + table.getLabel()
							+ "<br>&nbsp;</center></html>");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					touchMain.tableSelected(table);
				}
			});
			// The button must be stored before updateTableButton is called, since that method
			// looks the button up by table and returns without doing anything when it is missing.
			tableButtons.put(table, button);

			Order visit = restLogic.getOpenOrderAtTable(table);
			if (visit != null) {
				updateTableButton(table, visit);
			} else {
				updateTableButton(table, null);
			}

			panel.add(button, constraints);

			constraints.gridx++;
		}
		return panel;
	}

    /**
     * self is kept because inside the anonymous listeners this refers to the listener, while the
     * dialogs and closeDay need the panel. Each control goes one gridy lower in a single column.
     */
    private JPanel createActionsPanel() {
		final TablesPanel self = this;
		JPanel panel = new JPanel();
		GridBagConstraints tempConstraints = new GridBagConstraints();

		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(LangRoAll.actiuni));

		tempConstraints.fill = GridBagConstraints.BOTH;
		tempConstraints.anchor = GridBagConstraints.CENTER;
		tempConstraints.insets = new Insets(3, 2, 3, 2);
		tempConstraints.weightx = 0;
		tempConstraints.weighty = 1;

		tempConstraints.gridheight = 1;

		// the status panel
		tempConstraints.gridx = 0;
		tempConstraints.gridy = 0;
		tempConstraints.weighty = 0;
		panel.add(new DatePanel(), tempConstraints);

		tempConstraints.gridy++;
		tempConstraints.weighty = 1;
		userLabel = new JLabel(LangRoAll.neautentificat);
		userLabel.setForeground(Color.RED);
		userLabel.setFont(new Font(null, Font.BOLD,
				VpConfig.getInstance().touchSelectorFontSize));
		panel.add(userLabel, tempConstraints);

		tempConstraints.gridy++;

		Iterator iter = locations.iterator();
		while (iter.hasNext()) {
			final Location location = (Location) iter.next();
			TransparentButton button = new TransparentButton(
					"<html><center>" + location.getName() + "<br></center></html>");
			locationButtonLabels.put(button, location.getName());
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					showLocation(location.getId());
				}
			});

			panel.add(button, tempConstraints);
			tempConstraints.gridy++;
		}

		JLabel label = new JLabel("");
		panel.add(label, tempConstraints);

		tempConstraints.gridy++;
		TransparentButton logoutButton = new TransparentButton(
				"<html><center>Logout<br></center></html>");
		logoutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				touchMain.logout();
			}
		});
		panel.add(logoutButton, tempConstraints);

		label = new JLabel("");
		panel.add(label, tempConstraints);

		tempConstraints.gridy++;

		TransparentButton baPrintButton = new TransparentButton(
				"<html><center>Retiparire note<br></center></html>");
		baPrintButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				User user = null;
				// Admin login is asked for only when passwordForReprint is set. The reprint
				// continues if a user was returned or no password is required.
				if (VpConfig.getInstance().passwordForReprint) {
					user = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
				}
				if (user != null || !VpConfig.getInstance().passwordForReprint) {
					Vector orders = restLogic.getReprintableOrders();
					if (orders.size() > 0) {
						RecentOrdersDialog rod = new RecentOrdersDialog(5,
								orders);
						// Closing the dialog without a choice leaves the order null and ends the
						// action. The note reprint and the fiscal receipt are then each confirmed
						// separately, so either one can be printed alone.
						Order visit = rod.getSelectedOrder();
						Table table = rod.getSelectedTable();
						if (visit == null) {
							return;
						}
						if (DialogUtils.confirmDialog(touchMain,
								LangRoAll.tiparimNota, "Nota de plata")) {
							restLogic.reprintNota(visit, table, null);
						}
						if (DialogUtils.confirmDialog(touchMain,
								LangRoAll.tiparimBonFiscal,
								LangRoAll.bonFiscal)) {
							restLogic.printBonFiscal(visit, true, -1);
						}

					}
				}
			}
		});
		panel.add(baPrintButton, tempConstraints);

		tempConstraints.gridy++;
		if (VpConfig.getInstance().showXButton) {
			TransparentButton xButton = new TransparentButton(
					"<html><center>X<br></center></html>");
			xButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The X report needs an admin login. It is allowed for members of
					// group_bo_users, or for any logged-in user when touch2AllowXReportByWaiters
					// is set. The location is chosen from all locations, not only those shown
					// here, and an SQLException is logged rather than shown.
					User user = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
					if (user != null) {
						boolean allowReport = false;
						if (user != null) {
							if (UsersLogic.getInstance().isUserInGroup(
									user.getId(),
									"group_bo_users")
									|| VpConfig
											.getInstance().touch2AllowXReportByWaiters) {
								allowReport = true;
							}
							if (allowReport) {
								try {
									int location_id = RestaurantHelper
											.chooseLocationId(restLogic
													.getLocations());
									restLogic.printX(1, user, location_id);
								} catch (SQLException e) {
									Logger.logException(this, e);
								}
							} else {
								DialogUtils
										.errorDialog(
												touchMain,
												LangRoAll.nuAvetiDreptTiparireRaport,
												LangRoAll.nuPotContinua);
							}
						}
					} else {
						DialogUtils.errorDialog(touchMain,
								LangRoAll.utilizatorSauParolaIncorecta,
								LangRoAll.nuPotContinua);
					}
				}
			});
			panel.add(xButton, tempConstraints);

			tempConstraints.gridy++;
		}

		if (VpConfig.getInstance().showSearaButton) {
			TransparentButton searaButton = new TransparentButton(
					"<html><center>Seara<br></center></html>");
			searaButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Same permission rule as the X button, using touch2AllowSearaReportByWaiters,
					// then RestaurantHelper.closeDay is called. A failed login shows the
					// wrong-user-or-password error.
					User user = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords, true);
					{
						boolean allowReport = false;
						if (user != null) {
							if (UsersLogic.getInstance().isUserInGroup(
									user.getId(),
									"group_bo_users")
									|| VpConfig
											.getInstance().touch2AllowSearaReportByWaiters) {
								allowReport = true;
							}
							if (allowReport) {
								RestaurantHelper.closeDay((JPanel) self,
										restLogic, 1, user);
							} else {
								DialogUtils
										.errorDialog(
												touchMain,
												LangRoAll.nuAvetiDreptTiparireRaport,
												LangRoAll.nuPotContinua);
							}
						} else {
							DialogUtils.errorDialog(touchMain,
									LangRoAll.utilizatorSauParolaIncorecta,
									LangRoAll.nuPotContinua);
						}
					}
				}
			});
			panel.add(searaButton, tempConstraints);

			tempConstraints.gridy++;
		}

		if (VpConfig.getInstance().showAdminButton) {
			TransparentButton adminButton = new TransparentButton(
					"<html><center>Administrare<br></center></html>");
			adminButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Opens administration with the RestLogic singleton rather than the restLogic
					// field.
					RestaurantHelper.openAdministration(RestLogic
							.getInstance());
				}
			});
			panel.add(adminButton, tempConstraints);

			tempConstraints.gridy++;
		}

		TransparentButton xButton = new TransparentButton(
				"<html><center>Exit<br></center></html>");
		xButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The program ends through Utils.systemExit only after the user confirms.
				if (DialogUtils.confirmDialog((JPanel) self,
						LangRoAll.doritiSaInchidetiProgramul,
						LangRoAll.confirmare)) {
					Utils.systemExit();
				}
			}
		});
		panel.add(xButton, tempConstraints);

		return panel;
	}

    /**
     * The legend lists only the four occupied-table colours. freeTableColor is not shown.
     */
    private JPanel createLegendPanel() {
		JPanel panel = new JPanel();

		GridBagConstraints constraints = new GridBagConstraints();

		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(LangRoAll.legenda));

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(3, 2, 3, 2);
		constraints.weightx = 0;
		constraints.weighty = 0;

		constraints.gridx = 0;
		constraints.gridy = 0;

		int pw = 10;
		int ph = 10;

		constraints.gridy = 0;
		constraints.gridx = 0;
		panel.add(new FilledRectangle(pw, ph, unpaidColor), constraints);
		constraints.gridx = 1;
		panel.add(new JLabel(LangRoAll.laPlata), constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		panel.add(new FilledRectangle(pw, ph, loyalCustomerColor), constraints);
		constraints.gridx = 1;
		panel.add(new JLabel(LangRoAll.clientiFideli), constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		panel.add(new FilledRectangle(pw, ph, regularCustomerColor),
				constraints);
		constraints.gridx = 1;
		panel.add(new JLabel(LangRoAll.clienti), constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		panel.add(new FilledRectangle(pw, ph, protocolColor), constraints);
		constraints.gridx = 1;
		panel.add(new JLabel(LangRoAll.protocol), constraints);

		return panel;
	}

    /**
     * Hiding tablesPanel and showing it again after the swap makes Swing revalidate and repaint
     * the new content. selectedLocationId is set last, so the background thread picks up the new
     * location only after this first refresh.
     */
    private void showLocation(int locationId) {
		JPanel table = (JPanel) locationPanels.get(locationId);

		tablesPanel.removeAll();
		tablesPanel.add(table, tablesConstraints);
		tablesPanel.setVisible(false);
		refreshTables(locationId);
		tablesPanel.setVisible(true);
		selectedLocationId = locationId;
	}

    private long lastRefreshTime;

    /**
     * Synchronized because it runs both on the Swing thread and on the refresh thread. Resetting
     * lastRefreshTime postpones the next background refresh by a full interval.
     */
    private synchronized void refreshTables(int locationId) {
		Iterator iter = restLogic.getTablesByLocation(locationId).iterator();
		while (iter.hasNext()) {
			Table table = (Table) iter.next();
			Order visit = restLogic.getOpenOrderAtTable(table);
			updateTableButton(table, visit);
		}
		lastRefreshTime = System.currentTimeMillis();
	}

    /**
     * A table with no button, such as one from a location not loaded here, is ignored. For an open
     * order, the colour priority is: at payment, then protocol, then loyal customer, then regular.
     * The waiter's login goes on a second line when UsersLogic finds the user. The visibility
     * toggle forces the changed button to be redrawn.
     */
    public void updateTableButton(Table table,
			Order visit) {
		JButton button = (JButton) tableButtons.get(table);
		if (button == null) {
			return;
		}

		if (visit != null) {
			Color newColor = null;
			if (visit.isLaPlata()) {
				newColor = this.unpaidColor;
			} else if (visit.isProtocol()) {
				newColor = protocolColor;
			} else if (visit.isClientFidel()) {
				newColor = loyalCustomerColor;
			} else {
				newColor = TablesPanel.regularCustomerColor;
			}
			button.setBackground(newColor);

			User waiter = UsersLogic.getInstance()
					.getUserById(visit.getUser());
			String waiterstr = "";

			if (waiter != null) {
				waiterstr = "<br>" + waiter.getLogin();
			}

			button.setText("<html><center>" + table.getLabel() + waiterstr
					+ "</center></html>");
			button.setVisible(false);
			button.setVisible(true);
		} else {
			button.setBackground(freeTableColor);
			button.setText("<html><center>" + table.getLabel()
					+ "<br></center></html>");
			button.setVisible(false);
			button.setVisible(true);
		}

	}

    /**
     * On login it shows the user's name, calls alertProductie and logs a login entry. On logout it
     * resets the label and logs a logout for the previous user, if there was one.
     */
    public void onUserChanged(User user, User oldUser) {
		if (user != null) {
			userLabel.setText(user.getLogin());
			restLogic.alertProductie(user);
			UsersLogic.getInstance().addUserLogCommit(user.getId(),
					LangRoAll.login);
		} else {
			userLabel.setText(LangRoAll.neautentificat);
			if (oldUser != null)
				UsersLogic.getInstance().addUserLogCommit(oldUser.getId(),
						LangRoAll.logout);
		}

	}


}
