/*
 * Provides the sales screen. A waiter first picks themselves on a selection panel, and then a
 * split view shows the open orders of the selected client on the left and the detail of the
 * clicked order on the right. The constructor resolves the locations and subscribes to phone
 * events on the static extension, so the static settings must be assigned before construction.
 * doStuff shows the waiter selection, and onUserSelected builds the main layout and then calls
 * setClient(null), which loads the order list. Row clicks, new orders, client changes and order
 * changes all go through refreshOrders and showOrder, which keep selectedOrder and the right pane
 * in step.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.gui.UserCallback;
import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.restaurant.gui.touch2.WaiterSelectionPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.PointerLaFunctieInterface;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ErpSalesMainPanel extends ReflectedJPanel implements CleanupRequired, UserCallback, PhoneEventHandler {
	protected RestLogic restLogic;
	private User currentUser;
	private RestTable selectedTable;
	private JLabel loginLabel;
	/**
	 * Location names that choose which locations this panel serves; when none of them resolves,
	 * the constructor falls back to every location.
	 */
	public static Vector locationNames;
	public static Vector tableFilter;
	public static boolean touch2Enabled;
	public static boolean pirateOrderMode;
	public static boolean dualDisplayMode;
	/**
	 * Locations whose open orders are listed and searched for a free table; filled once in the
	 * constructor.
	 */
	private Vector locations = new Vector();
	/**
	 * Id of the client whose orders are listed; -1 means no client is selected, which also keeps
	 * the new order button disabled.
	 */
	private int selectedClientId = -1;
	private JTable orderTable;
	private JSplitPane splitPane;
	private ErpSalesPanel orderDetailPanel;
	/**
	 * Shown on the right while no order is selected; showOrder swaps it with orderDetailPanel.
	 */
	private JPanel placeholderPanel = new JPanel();
	private AbstractTM orderTableModel;
	private JButton clientButton;
	private JButton closeClientButton;
	private JButton newOrderButton;

	/**
	 * Phone extension read once at construction, when the panel subscribes to phone events.
	 */
	public static String extension = "";
	/**
	 * Caller number from the last pickup, passed to the client dialogs; hangup resets it to empty.
	 */
	private String phoneNumber = "";
	/**
	 * False until buildMainLayout finishes, and set back to false while the waiter selection is
	 * shown; pickup only clicks clientButton when it is true, because the button exists only after
	 * the layout is built.
	 */
	private boolean initialized = false;
	public static boolean inhibitOrderActions;
	public static boolean autoRefreshOrders;

	public ErpSalesMainPanel() {
		restLogic = RestLogic.getInstance();

		locations = restLogic.getLocationsByLocationNames(locationNames);
		// An empty result means none of the configured names matched, so all locations are used
		// instead.
		if (locations.size() == 0) {
			locations = restLogic.getLocations();
		}
		Logger.logDebug(this, "Ascultam eventuri asterisk pe extensia " + extension);

		RestLogic.getInstance().addAsteriskEventListener(extension, this);
	}

	private void buildMainLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(1, 1, 1, 1);

		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// Requests a divider at a quarter of the width, which leaves the narrow left side to the
		// order list.
		splitPane.setDividerLocation(0.25d);

		// A new detail panel is made on each layout build, but it is only attached once an order
		// is shown.
		orderDetailPanel = new ErpSalesPanel(this.restLogic, this, VpConfig.getInstance(), tableFilter,
						pirateOrderMode, dualDisplayMode, inhibitOrderActions);

		splitPane.setRightComponent(this.placeholderPanel);
		JPanel leftPanel = buildLeftPanel();
		splitPane.setLeftComponent(leftPanel);
		add(splitPane, constraints);

		// Polls every 30 seconds and passes selectedOrder along, so an open order stays displayed
		// across reloads; the loop never ends.
		if (autoRefreshOrders) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					while (true) {
						refreshOrders(selectedOrder);
						try {
							Thread.sleep(30000);
						} catch (InterruptedException ignored) {

						}
					}
				}
			};
			thread.setName("ErpSalesMainPanel.refreshOrders");
			thread.start();
		}

		// Set last, so that a phone pickup only triggers clientButton after it exists.
		initialized = true;
	}

	private JPanel buildOrdersPanel() {
		JPanel orderPanel = new JPanel(new GridBagLayout());
		GridBagConstraints ctr = new GridBagConstraints();
		ctr.fill = GridBagConstraints.BOTH;
		ctr.anchor = GridBagConstraints.CENTER;
		ctr.insets = new Insets(1, 1, 1, 1);

		ctr.weightx = 1;
		ctr.weighty = 1;
		ctr.gridheight = 1;
		ctr.gridx = 0;
		ctr.gridy = 0;

		String[] tableColumns = new String[] { "Comenzi in lucru" };
		Class[] tableColumnClasses = new Class[] { String.class };
		orderTableModel = new AbstractTM(tableColumns, tableColumnClasses, new TmInterface() {
			public Object getValueAt(int row, int column, Vector data) {
				TableVisit tv = (TableVisit) data.get(row);

				// The visit's product id is read as the client id; rows without a positive value
				// show only the time.
				int clientId = tv.getProductId();
				long time = tv.getStartTime();
				Timestamp ctv1 = new Timestamp(time);
				Timestamp currentTimestamp = DateUtils.getCurrentTimestamp();

				String o = "<html>";

				// Orders from today show only the time, while older ones show the short date and
				// time.
				if (DateUtils.sameDay(ctv1, currentTimestamp)) {
					o += Formatters.TIME_FORMAT.format(ctv1);
				} else {
					o += Formatters.SHORT_DATE_AND_TIME_FORMAT.format(ctv1);
				}

				// For a client order, the address goes on the first line, then the client and the
				// order total from RestLogic on the second.
				if (clientId > 0) {
					Client client = ClientLogic.getInstance().getClientById(clientId);
					if (client != null) {
						o += " " + client.getAddress() + "<br>";
						o += " " + client.toString();
					}
					o += " = " + restLogic.getTotal(tv);
					o += "</html>";
				}
				return o;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {}

		});
		orderTable = new JTable(orderTableModel);
		orderTable.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {
				// A press outside any row gives -1 and is ignored; a press on a row opens that
				// order immediately.
				int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
				if (row == -1) {
					return;
				}
				TableVisit tv = (TableVisit) orderTableModel.getObjectAt(row);
				showOrder(tv);
			}

			public void mouseReleased(MouseEvent e) {}
		});

		final Font tableFont = orderTable.getFont();

		// A single renderer is shared by all columns. Bold marks orders of the logged-in waiter,
		// and the colour marks the state. Closed is checked first, then urgent before warning, so
		// an order past both limits shows red.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				TableVisit tv = (TableVisit) orderTableModel.getData().get(row);
				if (tv.getWaiter() == currentUser.getId()) {
					setFont(new Font(null, Font.BOLD, tableFont.getSize()));
				} else {
					setFont(new Font(null, Font.PLAIN, tableFont.getSize()));
				}

				Color color = null;

				if (tv.isClosed()) {
					color = Color.BLUE;
				} else if (isUrgent(tv)) {
					color = Color.RED;
				} else if (isWarning(tv)) {
					color = Color.MAGENTA;
				} else {
					color = Color.BLACK;
				}

				setForeground(color);
				return this;
			}
		};

		Enumeration columnsEnum = orderTable.getColumnModel().getColumns();
		while (columnsEnum.hasMoreElements()) {
			TableColumn column = (TableColumn) columnsEnum.nextElement();
			column.setCellRenderer(renderer);
		}

		// The row size follows the touch font size scaled by 1.5; a font size of 20 passes 30.
		GuiUtils.updateJTableRowSize(orderTable, (int) (VpConfig.getInstance().touchTableFontSize * 1.5));

		orderPanel.add(new JScrollPane(orderTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), ctr);
		return orderPanel;
	}

	/**
	 * An open order is urgent once it is older than the configured urgent minutes; with 30 minutes
	 * the limit is start + 1,800,000 ms. Closed orders are never urgent.
	 */
	private boolean isUrgent(TableVisit tv) {
		int erpsalesUrgentMinutes = VpConfig.getInstance().erpsalesUrgentMinutes;
		if (tv.isClosed()) {
			return false;
		}

		if (tv.getStartTime() + (1000 * 60 * erpsalesUrgentMinutes) < System.currentTimeMillis()) {
			return true;
		}

		return false;
	}

	/**
	 * The same test with the warning minutes; an order can pass both tests, and orderSortKey then
	 * adds both offsets.
	 */
	private boolean isWarning(TableVisit tv) {
		int erpsalesWarningMinutes = VpConfig.getInstance().erpsalesWarningMinutes;
		if (tv.isClosed()) {
			return false;
		}

		if (tv.getStartTime() + (1000 * 60 * erpsalesWarningMinutes) < System.currentTimeMillis()) {
			return true;
		}

		return false;
	}

	/**
	 * Loads the visit's table and waiter into the detail panel and then swaps the right pane; null
	 * puts the placeholder back. The visit is stored so the auto refresh can show it again.
	 */
	private void showOrder(TableVisit tv) {
		if (tv != null) {
			RestTable restTable = restLogic.getTableById(tv.getTable());
			int waiterId = tv.getWaiter();
			User user = UsersLogic.getInstance().getUserById(waiterId);
			orderDetailPanel.setOrder(restTable, user, tv);
		}

		if (tv != null) {
			if (splitPane.getRightComponent() == placeholderPanel) {
				splitPane.remove(placeholderPanel);
				splitPane.setRightComponent(orderDetailPanel);
			}
		} else {
			if (splitPane.getRightComponent() == orderDetailPanel) {
				splitPane.remove(orderDetailPanel);
				splitPane.setRightComponent(placeholderPanel);
			}
		}
		selectedOrder = tv;
	}

	private TableVisit selectedOrder = null;

	/**
	 * Owner id for new orders; -1 when no waiter is logged in.
	 */
	private int getUserId() {
		if (currentUser != null) {
			return currentUser.getId();
		} else {
			return -1;
		}
	}

	/**
	 * Collects the open orders of selectedClientId across every location, sorts them by
	 * orderSortKey and reloads the table. The given visit is shown afterwards, so passing null
	 * also clears the detail pane.
	 */
	private void refreshOrders(TableVisit tv) {
		Vector tvs = new Vector();

		for (int i = 0; i < locations.size(); i++) {
			Location loc = (Location) locations.elementAt(i);
			tvs.addAll(RestLogic.getInstance().getOpenOrders(selectedClientId, -1, loc.getId()));
		}

		Collections.sort(tvs, new Comparator() {
			public int compare(Object o1, Object o2) {
				TableVisit tv1 = (TableVisit) o1;
				TableVisit tv2 = (TableVisit) o2;

				// Keys lie between -578,160,000 and 5,781,599, so the difference of any two fits
				// in an int.
				return orderSortKey(tv1) - orderSortKey(tv2);
			}
		});

		orderTableModel.refresh(tvs);
		showOrder(tv);
	}

	// Urgent orders first, then warnings, then by start minute; closed orders go last
	private int orderSortKey(TableVisit tv) {
		// Number of minutes in a 365-day year, 525,600.
		int megaMinute = 60 * 24 * 365;
		int sortKey = 0;
		if (isUrgent(tv)) {
			sortKey -= 1000 * megaMinute;
		}

		if (isWarning(tv)) {
			sortKey -= 100 * megaMinute;
		}

		// Example: an open order past both limits whose start minute modulo a year is 100 gets
		// -525,600,000 - 52,560,000 + 100 = -578,159,900, while a warning-only order gets
		// -52,559,900.
		sortKey += (tv.getStartTime() / 1000 / 60) % megaMinute;

		// Closed visits fail both time tests, so they only get this positive offset and sort after
		// every open order, e.g. 5,256,100 for minute 100.
		if (tv.isClosed()) {
			sortKey += 10 * megaMinute;
		}

		return sortKey;
	}

	/**
	 * Builds the left column from top to bottom: the login label, the client button, the close
	 * client and new order buttons, then the order list taking the spare height, then the two rows
	 * of report, administration and exit buttons.
	 */
	private JPanel buildLeftPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints ctr = new GridBagConstraints();
		ctr.fill = GridBagConstraints.BOTH;
		ctr.anchor = GridBagConstraints.CENTER;
		ctr.insets = new Insets(1, 1, 1, 1);
		ctr.weightx = 1;

		ctr.gridheight = 1;
		ctr.gridx = 0;
		ctr.gridy = 0;

		final ErpSalesMainPanel owner = this;

		ctr.weighty = 0;
		ctr.gridwidth = 2;
		loginLabel = new JLabel(LangRoAll.neautentificat);
		loginLabel.setFocusable(true);
		loginLabel.setForeground(Color.RED);
		loginLabel.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));

		// In pirate mode the label starts in print mode 2, and a mouse gesture on it calls
		// switchMode and then returns focus to this panel.
		if (VpConfig.getInstance().piratMode) {
			whatToPrint = 2;
			applyPrintFont();
			GuiUtils.addPiratGuiMouseListenerForLabels(loginLabel, new PointerLaFunctieInterface() {
				public void doStuff() {
					switchMode();
					owner.requestFocus();
				}
			});
		}

		panel.add(loginLabel, ctr);

		ctr.gridy++;
		ctr.weighty = 0;

		clientButton = new JButton("");
		// Supplies new add and edit panels for natural and legal persons to each client edit
		// dialog.
		ClientEditPanelProvider editPanelProvider = new ClientEditPanelProvider() {

			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}

			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}
		};
		clientButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection is read right after the dialog is constructed, and the current
				// caller number is passed along.
				ClientSelectDialog clientSelectDialog = new ClientSelectDialog(GuiUtils.currentFrame, phoneNumber);
				int clientId = clientSelectDialog.getSelected();
				Client client = clientSelectDialog.getSelectedClient();

				if (clientId != -1) {
					// An existing client is opened for editing when the dialog asks for it or the
					// config always wants it; the selected id is kept either way.
					if (clientSelectDialog.isMustEdit() || VpConfig.getInstance().showClientEditDialogAtClientSelection) {
						ClientEditDialog clientEditDialog = new ClientEditDialog(GuiUtils.currentFrame,
										ClientLogic.getInstance(), client, client instanceof ClientPersJuridica,
										editPanelProvider, phoneNumber);
					}
				} else if (clientSelectDialog.isMustAdd()) {
					// Adding a client: a confirmed answer means a natural person, so the
					// legal-person flag is the negated answer, and the id used below comes from
					// the edit dialog.
					String phoneNumber = clientSelectDialog.getPhoneNumber();
					boolean persFizicaJuridica = DialogUtils.confirmDialog(owner, LangRoAll.adaugamPersFizica,
									LangRoAll.persFizicaJuridica);
					ClientEditDialog clientEditDialog = new ClientEditDialog(GuiUtils.currentFrame,
									ClientLogic.getInstance(), null, !persFizicaJuridica, editPanelProvider, phoneNumber);
					clientId = clientEditDialog.getClientId();
				}

				// The client is loaded again by id, so the button shows stored data; -1 clears the
				// selection.
				if (clientId != -1) {
					Client c = ClientLogic.getInstance().getClientById(clientId);
					setClient(c);
				} else {
					setClient(null);
				}
			}
		});
		panel.add(clientButton, ctr);

		ctr.gridy++;
		ctr.gridwidth = 1;
		this.closeClientButton = new JButton("Inchide client");
		closeClientButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setClient(null);
			}
		});
		panel.add(closeClientButton, ctr);

		ctr.gridx++;
		this.newOrderButton = new JButton("Comanda noua");
		newOrderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only a positive client id starts an order.
				if (selectedClientId > 0) {
					startNewOrder(selectedClientId);
				}
			}
		});
		panel.add(newOrderButton, ctr);
		ctr.gridwidth = 2;

		ctr.weighty = 1;
		ctr.gridy++;
		ctr.gridx = 0;
		panel.add(buildOrdersPanel(), ctr);

		ctr.gridwidth = 1;
		ctr.gridy++;
		ctr.weighty = 0;
		ctr.gridx = 0;

		TransparentButton rezumatX = new TransparentButton("<html><center>Raport X</center></html>");
		rezumatX.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each report asks for a login; members of group_bo_users may always print, and
				// other users only when the config allows it for waiters.
				User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords,
								true);

				if (u != null) {
					boolean allowReport = false;

					if (u != null) {
						if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")
										|| VpConfig.getInstance().touch2AllowXReportByWaiters) {
							allowReport = true;
						}
					}

					if (allowReport) {
						try {
							int whatToPrint = owner.whatToPrint;
							// In pirate mode with the full report option, this report uses print
							// mode 1; afterwards pirate mode resets to mode 2 and updates the
							// label font.
							if (VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport) {
								whatToPrint = 1;
							}

							// The user picks the location to report on from all locations, not
							// only the ones this panel serves.
							int loc = RestaurantHelper.chooseLocationId(restLogic.getLocations());
							restLogic.printX(whatToPrint, u, loc);
							if (VpConfig.getInstance().piratMode) {
								owner.whatToPrint = 2;
								applyPrintFont();
							}
						} catch (SQLException ex) {
							Logger.logException(this, ex);
						}

					} else {
						DialogUtils.errorDialog(owner, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
					}

				} else {
					DialogUtils.errorDialog(owner, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
				}
			}
		});
		panel.add(rezumatX, ctr);

		ctr.gridx++;
		TransparentButton inchidereZi = new TransparentButton("<html><center>Inchidere zi<br></center></html>");
		inchidereZi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords,
								true);

				boolean inchiderePermisa = false;

				if (u != null) {
					if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")
									|| VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
						inchiderePermisa = true;
					}

					if (inchiderePermisa) {
						// Closing the day uses the current print mode; pirate mode then resets it
						// to 2 in the same way as the X report does.
						RestaurantHelper.closeDay(owner, restLogic, whatToPrint, u);
						if (VpConfig.getInstance().piratMode) {
							owner.whatToPrint = 2;
							applyPrintFont();
						}
					} else {
						DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
					}

				} else {
					DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
				}
			}
		});
		panel.add(inchidereZi, ctr);

		ctr.gridy++;
		ctr.gridx = 0;

		TransparentButton configurare = new TransparentButton("<html><center>" + LangRoAll.administrare
						+ "<br></center></html>");
		configurare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A config flag can block administration with an error message instead of opening
				// it.
				if (VpConfig.getInstance().touch2InhibitAdminButton) {
					DialogUtils.errorDialog(owner, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);
				} else {
					RestaurantHelper.openAdministration(restLogic);
				}
			}
		});
		panel.add(configurare, ctr);

		ctr.gridx++;
		TransparentButton exit = new TransparentButton("<html><center>" + LangRoAll.exit + "<br></center></html>");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User u = null;
				// When the config requires it, exit needs an admin login, and a failed login skips
				// the confirmation.
				if (VpConfig.getInstance().touch2PasswordForExit) {
					u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords,
									true);
				}
				if ((u != null) || (!VpConfig.getInstance().touch2PasswordForExit)) {
					if (DialogUtils.confirmDialog(owner, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare)) {
						Utils.systemExit();
					}
				}
			}
		});
		panel.add(exit, ctr);

		// When order actions are inhibited, the report, close day and administration buttons are
		// disabled, while exit stays usable.
		if (inhibitOrderActions) {
			rezumatX.setEnabled(false);
			inchidereZi.setEnabled(false);
			configurare.setEnabled(false);
		}

		return panel;
	}

	/**
	 * Takes the first free table among this panel's locations, opens an order on it for the
	 * logged-in waiter, links the client when its id is positive, then reloads the list with the
	 * new order kept on display.
	 */
	private void startNewOrder(int clientId) {
		selectedTable = restLogic.getFirstFreeTable(locations);
		TableVisit tv = RestLogic.getInstance().newOrder(selectedTable.getId(), getUserId());
		if (clientId > 0) {
			RestLogic.getInstance().setClientForOrder(tv, clientId);
		}

		orderDetailPanel.setOrder(selectedTable, currentUser, tv);
		refreshOrders(tv);
	}

	/**
	 * Sets the client button text to the client in red or the default caption, stores the id, and
	 * enables or disables the dependent buttons. It then reloads the orders with no selection,
	 * which closes the detail pane.
	 */
	private void setClient(Client c) {
		String buttonText = null;
		if (c != null) {
			buttonText = "<font color=\"red\">" + c.toString() + "</font>";
		} else {
			buttonText = LangRoAll.client;
		}

		String html = "<html><center>" + buttonText + "</center></html>";
		clientButton.setText(html);

		if (c != null) {
			selectedClientId = c.getId();
			closeClientButton.setEnabled(true);
			newOrderButton.setEnabled(true);
		} else {
			selectedClientId = -1;
			closeClientButton.setEnabled(false);
			newOrderButton.setEnabled(false);
		}

		refreshOrders(null);
	}

	/**
	 * Entry point that shows the waiter selection; the main layout is built only after a user is
	 * picked.
	 */
	public void doStuff() {
		setLayout(new GridBagLayout());
		reloadTouchPanel();
	}

	/**
	 * Clears the panel and shows the waiter selection with this panel as callback. initialized is
	 * reset first so phone pickups are ignored meanwhile, and visibility is switched off during
	 * the rebuild.
	 */
	public void reloadTouchPanel() {
		initialized = false;
		setVisible(false);
		removeAll();
		WaiterSelectionPanel waiterSelectionPanel = new WaiterSelectionPanel(this, touch2Enabled);

		GridBagConstraints ctr = new GridBagConstraints();
		ctr.fill = GridBagConstraints.BOTH;
		ctr.anchor = GridBagConstraints.CENTER;
		ctr.insets = new Insets(1, 1, 1, 1);

		ctr.weightx = 1;
		ctr.weighty = 1;
		ctr.gridx = 0;
		ctr.gridy = 0;

		waiterSelectionPanel.setMode(1);
		waiterSelectionPanel.refreshWaiters();

		add(waiterSelectionPanel, ctr);
		setVisible(true);
	}

	public void cleanup() {}

	/**
	 * Any change to an order reloads the list and closes the detail pane.
	 */
	public void onOrderChanged(TableVisit visit) {
		refreshOrders(null);
	}

	/**
	 * Maps the print mode to the login label style: 1 is bold, 2 plain and 3 italic, keeping the
	 * label's font name and size.
	 */
	private void applyPrintFont() {
		Font currentFont = loginLabel.getFont();
		Font newFont = null;
		switch (whatToPrint) {
		case 1:
			newFont = new Font(currentFont.getName(), Font.BOLD, currentFont.getSize());
			break;
		case 2:
			newFont = new Font(currentFont.getName(), Font.PLAIN, currentFont.getSize());
			break;
		case 3:
			newFont = new Font(currentFont.getName(), Font.ITALIC, currentFont.getSize());
			break;
		}
		loginLabel.setFont(newFont);
	}

	/**
	 * A null user is ignored. Otherwise the layout is rebuilt from scratch, with a new detail
	 * panel and order table on each login, and the order list starts without a client.
	 */
	public void onUserSelected(User user) {
		System.out.println("S-a logat: " + user);
		if (user != null) {
			setVisible(false);
			removeAll();
			buildMainLayout();
			setVisible(true);
			showLoggedUser(user);
			setClient(null);
		}
	}

	private void showLoggedUser(User user) {
		this.loginLabel.setText(user.getLogin());
		this.currentUser = user;
	}

	/**
	 * Ending the call drops the stored number, so later client dialogs get an empty string.
	 */
	public void hangup(String phoneNumber, String extension) {
		System.out.println("HANGUP : phone = " + phoneNumber + " extension = " + extension);
		this.phoneNumber = "";
	}

	// An incoming call opens the client selection for the caller's number
	public void pickup(String phoneNumber, String extension) {
		System.out.println("PICKUP : phone = " + phoneNumber + " extension = " + extension);
		this.phoneNumber = phoneNumber;
		// Before the layout exists the number is only stored; otherwise the click on clientButton
		// is queued on the Swing event thread.
		if (initialized) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					clientButton.doClick();
				};
			});
		}
	}
}
