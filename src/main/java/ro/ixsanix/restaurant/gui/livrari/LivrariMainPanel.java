package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.users.WaiterSelection2Interface;
import ro.ixsanix.users.gui.WaitersSelection2;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * This is the main panel for the delivery mode.
 */
public class LivrariMainPanel extends ReflectedJPanel implements AsteriskEventInterface, WaiterSelection2Interface, CleanupRequired {

	protected RestLogic logic;
	User currentUser;
	/** masa folosita pentru ultima comanda noua. */
	private Table table;
	private JLabel waiterName; // pentru afisarea chelnerului logat.


	public static Vector locationsAsNames;
	public static Vector sectii;

	public static boolean controllerMode;
	public static boolean autoMarcaj;
	public static boolean deleteAllPlateau; // activeaza optiunea stergere plateau in orderpanel-ul livrari
	public static boolean marcajOnly;
	public static boolean livrariRefresh;
	public static boolean showImportButton = false;
	public static String importOrdersGetUrl = null;
	public static String importOrdersFeedbackUrl = null;

	private Vector locations = new Vector();
	int idClient = -1;
	private javax.swing.JTable ordersTable;

	private javax.swing.JSplitPane split;
	private LivrariOrderPanel orderPanel;
	private JPanel emptyPanel = new JPanel();
	AbstractTM tm;

	JButton clientButton;
	private JButton hangUp;
	private JButton comandaNoua;
	private JButton logout;

	public static String extensie = "";

	String callerId = "";
	private boolean loggedIn = false;
	/** comanda curenta*/
	Order currentOrder = null;

	String adresaLivrare = null;

	public LivrariMainPanel() {
		logic = RestLogic.getInstance();

		// Uses only the configured locations; when none match the names, every location is used,
		// so the order list and new orders never end up with an empty location set.
		locations = logic.getLocationsByLocationNames(locationsAsNames);
		if (locations.size() == 0) {
			locations = logic.getLocations();
		}

		Logger.logDebug(this, "Ascultam eventuri asterisk pe extensia " + extensie);
		// Registered in the constructor, before login, so calls are heard immediately; pickup only
		// opens client selection once loggedIn is true.
		RestLogic.getInstance().addAsteriskEventListener(extensie, this);
	}


	/**
	 * Display the left panel and an empty right panel after login.
	 */
	private void display2() {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.weightx = 1.0f;
		c.weighty = 1.0f;
		c.gridx = 0;
		c.gridy = 0;

		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// A proportional divider location takes effect only once the split pane has a size; before
		// that it is ignored.
		split.setDividerLocation(0.25d);
		orderPanel = new LivrariOrderPanel(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau, marcajOnly);

		RestLogic.getInstance().addScaleConsumer(orderPanel);

		split.setRightComponent(emptyPanel);
		split.setLeftComponent(getLeftPanel());
		add(split, c);

		// The refresh thread is started each time display2 runs, which happens on every waiter
		// login.
		if (livrariRefresh) {
			Thread t = new OrderRefreshThread(this);
			t.setName("LivrariMainPanel.refreshOrders");
			t.start();
		}

		// Set last so a pickup arriving during layout does not trigger client selection against
		// half-built components.
		loggedIn = true;
	}

	/**
	 * Creates the panel with the list of open orders.
	 *
	 * @return the created panel.
	 */
	private JPanel getOpenOrdersPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.weightx = 1.0f;
		c.weighty = 1.0f;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		tm = new AbstractTM(new String[]{"Comenzi in lucru"}, new Class[]{String.class}, new OrderRowValueProvider(this));
		ordersTable = new JTable(tm);
		ordersTable.addMouseListener(new OrderSelectionListener(this));
		Font f = ordersTable.getFont();
		OrderCellRenderer cr = new OrderCellRenderer(this, f);
		Enumeration en = ordersTable.getColumnModel().getColumns();
		while (en.hasMoreElements()) {
			TableColumn column = (TableColumn) en.nextElement();
			column.setCellRenderer(cr);
		}
		GuiUtils.updateJTableRowSize(ordersTable, (int) (VpConfig.getInstance().touchTableFontSize * 1.5));
		panel.add(new JScrollPane(ordersTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);
		return panel;
	}

	/**
	 * Is the order open for longer than the configured urgent limit?
	 *
	 * @param order the order to be checked
	 * @return true if the order is too old
	 */
	final boolean isOrderUrgent(Order order) {
		int urgentMinutes = VpConfig.getInstance().livrariUrgentMinutes;
		if (order.isLaPlata()) {// nu comenzile la plata,
			return false;
		}
		// Example: with 30 urgent minutes, an order started at 12:00 becomes urgent after 12:30.
		// Orders at payment are never urgent.
		if (order.getStartTime() + (60 * 1000 * urgentMinutes) < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * Is the order open for longer than the configured warning limit?
	 *
	 * @param order the order to be checked
	 * @return true if the order is too old
	 */
	final boolean isOrderWarning(Order order) {
		int warningMinutes = VpConfig.getInstance().livrariWarningMinutes;
		if (order.isLaPlata()) {// nu comenzile la plata,
			return false;
		}
		// Same test as isOrderUrgent with the warning limit; an order past the urgent limit is
		// normally past the warning limit too, so both penalties apply.
		if (order.getStartTime() + (60 * 1000 * warningMinutes) < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * Select an order in the orderPanel on the right. The order is not reread from the database!
	 *
	 * @param order        the order to be selected
	 * @param fastTracked  passed on to the order panel
	 * @param localRefresh passed on to the order panel
	 */
	final void selectOrder(Order order, boolean fastTracked, boolean localRefresh) {

		if (order != null) {
			Table masa = logic.getTableById(order.getTable());
			int waiter = order.getUser();
			User userObj = UsersLogic.getInstance().getUserById(waiter);
			orderPanel.setTable(masa, userObj, order, fastTracked, localRefresh);
		}
		if (order != null) {
			// Swaps panels only on a change, so repeated selections do not re-add the same
			// component.
			if (split.getRightComponent() == emptyPanel) {
				split.remove(emptyPanel);
				split.setRightComponent(orderPanel);
			}
		} else {
			if (split.getRightComponent() == orderPanel) {
				split.remove(orderPanel);
				split.setRightComponent(emptyPanel);
			}
		}
		currentOrder = order;
	}

	/**
	 * @return the userid that is currently logged in
	 */
	private int getIdUser() {
		if (currentUser != null) {
			return currentUser.getId();
		}
		return -1;
	}

	/**
	 * Refresh the open orders view.
	 *
	 * @param order        the order to be selected afterwards
	 * @param fastTracked  passed on to the order panel
	 * @param localRefresh passed on to the order panel
	 */
	void refreshOrders(Order order, boolean fastTracked, boolean localRefresh) {
		// Gathers open orders for the selected client from every location; idClient -1 is passed
		// when no client is selected.
		Vector table = new Vector();
		for (int i = 0; i < locations.size(); i++) {
			Location location = (Location) locations.elementAt(i);
			table.addAll(RestLogic.getInstance().getOpenOrders(idClient, -1, location.getId()));
		}
		// Lower score sorts first, so urgent orders come to the top and orders at payment go to
		// the bottom.
		Collections.sort(table, new SortScoreComparator(this));
		tm.refresh(table);
		selectOrder(order, fastTracked, localRefresh);
	}

	/**
	 * Computes a value used to sort the open orders.
	 * Urgent and warning orders get lower values, orders at payment higher ones.
	 *
	 * @param order the order to be considered
	 * @return the sort value of the order
	 */
	final int getSortScore(Order order) {
		// 525600 minutes. The penalties are far larger than the start-time term, so urgency and
		// payment state always outweigh age.
		int minutesInYear = 365 * 24 * 60;
		int score = 0;
		if (isOrderUrgent(order)) {
			// An urgent order usually also meets the warning test, giving -1100 * 525600, about
			// -578 million, which still fits in an int.
			score -= 1000 * minutesInYear;
		}
		if (isOrderWarning(order)) {
			score -= 100 * minutesInYear;
		}
		// Start minute modulo a year keeps older orders before newer ones within each group; the
		// order breaks when orders span the wrap of that modulo.
		score += (int) ((order.getStartTime() / 1000 / 60) % minutesInYear);
		if (order.isLaPlata()) {
			// Adds 5256000, pushing orders at payment after the normal ones.
			score += 10 * minutesInYear;
		}
		return score;
	}

	/**
	 * Asks the user to select a delivery address.
	 *
	 * @param client the client for which we ask
	 * @return the selected address
	 */
	String chooseDeliveryAddress(Client client) {
		String address = null;

		if (client != null) {
			// Returns null when the client is null; otherwise whatever the chooser returns.
			address = (String) DialogUtils.getItemChooserDialog(client.getAdrese(), 1, false);
		}
		return address;
	}

	/**
	 * Starts the client selection mechanism when the button for this is pressed.
	 * Searches a clients that has the same phone number as the phoneNumber parameter.
	 *
	 * @param buttonListener the listener to be notified when a client has been selected
	 * @param phoneNumber    the phone number to be used for selection
	 * @param frame          the frame that we use for modal dialogs
	 * @param order          if we are selecting the client for a new order then this if the new order, else null
	 */
	void selectClient(ClientButtonPressedInterface buttonListener, String phoneNumber, Component frame, Order order) {

		ShortPfClientEditPanelProvider provider = new ShortPfClientEditPanelProvider(this);
		ClientSelectDialog clientSelectDialog = new ClientSelectDialog(GuiUtils.currentFrame, phoneNumber);

		// -1 means no existing client was chosen; isMustAdd1 then decides whether a new one is
		// created.
		int selected = clientSelectDialog.getSelected1();
		Client client = clientSelectDialog.getSelectedClient1();
		String address = "";

		if (selected != -1) {
			address = clientSelectDialog.getSelectedAdresa();

			// afisam edit-ul pentru client daca e cerut de selectie sau de configurare.
			if (clientSelectDialog.isMustEdit1() || VpConfig.getInstance().showClientEditDialogAtClientSelection) {
				ClientEditDialog clientEditDialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
						client, client instanceof ClientPersJuridica, provider, phoneNumber, "", "", "");
				// A delivery address is chosen again only when the edit dialog opened for a new
				// order.
				if (order != null) {
					int clientId = clientEditDialog.getClientId();
					address = chooseDeliveryAddress(ClientLogic.getInstance().getClientById(clientId));
				}
			}


		} else if (clientSelectDialog.isMustAdd1()) {
			// daca nu am gasit nici macar un client... Stim numarul clientului
			phoneNumber = clientSelectDialog.getPhoneNumber1();

			boolean persFizica = true;
			if (VpConfig.getInstance().livrariAddClientPersJuridicaChoice) {
				persFizica = DialogUtils.confirmDialog(frame, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
			}
			// The id of the newly created client replaces selected; -1 if the dialog produced
			// none.
			selected = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(),
					null, !persFizica, provider, phoneNumber, "", "", "").getClientId();
		}


		if (selected != -1) {
			client = ClientLogic.getInstance().getClientById(selected);
			// Without an explicit address, falls back to the first '|'-separated entry of the
			// client's first address field.
			if (!Validators.correctString(address)) {
				Vector adrese = Utils.splitString(client.getAddress1(), '|');
				if (adrese.size() > 0) {
					address = (String) adrese.get(0);
				}
			}

			buttonListener.setClient(client, address);
		} else {
			// Clears the client on the listener when nothing was selected or added.
			buttonListener.setClient(null, null);
		}
	}

	/**
	 * @return The panel on the left with selection table and
	 * command buttons.
	 */
	private JPanel getLeftPanel() {
		// The panel on the left, with select table and
		// command buttons.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.weightx = 1.0f;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;

		final LivrariMainPanel owner = this;


		// Add waitter name
		c.weighty = 0.0f;
		c.gridwidth = 3;
		waiterName = new JLabel(LangRoAll.neautentificat);
		waiterName.setFocusable(true);

		waiterName.setForeground(Color.RED);
		waiterName.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));

		if (VpConfig.getInstance().piratMode) {
			// In pirat mode the label starts in plain style; whatToPrint picks the style in
			// updateWaiterFont.
			whatToPrint = 2;
			updateWaiterFont();
			GuiUtils.addPiratGuiMouseListenerForLabels(waiterName, new SwitchModeAction(this, owner));
		}

		panel.add(waiterName, c);

		// add client chooser button
		c.gridy++;
		c.weighty = 0.0f;

		clientButton = new JButton("");
		// The provider is created but not kept in a field here.
		new DefaultClientEditPanelProvider(this);

		clientButton.addActionListener(new ClientSelectButtonListener(this, this));
		panel.add(clientButton, c);

		// add logout button
		c.gridy++;
		c.gridwidth = 1;
		logout = new JButton(LangRoAll.logout);
		logout.addActionListener(new LogoutActionListener(this));
		panel.add(logout, c);

		c.gridx++;
		hangUp = new JButton("Inchide client");
		hangUp.addActionListener(new ClearClientActionListener(this));
		panel.add(hangUp, c);

		c.gridx++;
		comandaNoua = new JButton("Comanda noua");
		comandaNoua.addActionListener(new NewOrderActionListener(this));
		panel.add(comandaNoua, c);

		// add the panel with open orders
		c.gridwidth = 3;
		c.weighty = 1.0f;
		c.gridy++;
		c.gridx = 0;
		panel.add(getOpenOrdersPanel(), c);

		// add the x report, day closing, administration and exit buttons.
		c.gridwidth = 1;
		c.gridy++;
		c.weighty = 0.0f;
		c.gridx = 0;
		TransparentButton xReportButton = new TransparentButton("<html><center>Raport X</center></html>");
		xReportButton.addActionListener(new XReportActionListener(this, owner));
		panel.add(xReportButton, c);

		c.gridx++;
		TransparentButton closeDayButton = new TransparentButton("<html><center>Inchidere zi<br></center></html>");
		closeDayButton.addActionListener(new SearaReportActionListener(this, owner));
		panel.add(closeDayButton, c);

		c.gridx++;
		TransparentButton adminButton = new TransparentButton("<html><center>" + LangRoAll.administrare + "<br></center></html>");
		adminButton.addActionListener(new AdminLoginActionListener(this, owner));
		panel.add(adminButton, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;

		TransparentButton exitButton = new TransparentButton("<html><center>" + LangRoAll.exit + "<br></center></html>");
		exitButton.addActionListener(new ExitActionListener(this, owner));
		panel.add(exitButton, c);

		// In marcaj-only mode the report and administration buttons are shown but disabled.
		if (marcajOnly) { // dezactivez butoanele de rapoarte si administrare.
			xReportButton.setEnabled(false);
			closeDayButton.setEnabled(false);
			adminButton.setEnabled(false);
		}

		return panel;
	}


	/**
	 * Creates a new order for the current user.
	 *
	 * @param clientId       the id of the client delivery to
	 * @param deliveryAdress the delivery adress in the client's adress book
	 */
	final void comandaNoua(int clientId, String deliveryAdress) {

		Vector wantedLocations = new Vector();
		// Falls back to all locations if the stored list is empty.
		if (locations.size() > 0) {
			wantedLocations.addAll(locations);
		} else {
			wantedLocations = RestLogic.getInstance().getLocations();
		}

		// When asking, the list is reduced to the single chosen location.
		if (VpConfig.getInstance().livrariAskForLocation) {
			Location location = (Location) DialogUtils.getItemChooserDialog(wantedLocations, 4, false);
			wantedLocations.clear();
			wantedLocations.add(location);
		}

		// The table is kept in the field as the one used for the last new order.
		table = logic.getFirstFreeTable(wantedLocations);

		Order order = RestLogic.getInstance().newOrder(table.getId(), getIdUser());
		orderPanel.setTable(table, currentUser, order, false, false);

		// Ids of 0 or less mean no client, so the order is created without one.
		if (clientId > 0) {
			RestLogic.getInstance().setClientForOrder(order, clientId, deliveryAdress);
		}

		// Reloads the list so the new order shows and is selected on the right.
		refreshOrders(order, false, false);
	}

	/**
	 * View the history for a client for the past 365 days (1 yrs)
	 *
	 * @param currentOrder the currently editted order
	 * @param client       the client
	 * @param owner        the parent component to be used for modal dialogs
	 * @return true if the client has been accepted.
	 */
	static boolean showClientHistory(Order currentOrder, Client client, Component owner) {
		// The window runs from the start of the day 365 days back to the end of today, so both
		// edge days are counted in full.
		Date today = DateUtils.getEndOfDay(new Date());

		Date olderDate = DateUtils.addDaysToDate(today, -365);
		olderDate = DateUtils.getStartOfDay(olderDate);
		float sold = 0;
		if (currentOrder != null) {
			// The current order's total is added to the history total because it is not yet among
			// the recorded receipts.
			sold = RestLogic.getInstance().getTotal(currentOrder);
		}

		float gasit = RestLogic.getInstance().getTotalIncasariClient(client, olderDate, today);
		int nrCmd = RestLogic.getInstance().getCountIncasariClient(client, olderDate, today);
		String perioada = Formatters.DATE_FORMAT_RO.format(olderDate) + " - " + Formatters.DATE_FORMAT_RO.format(today);

		Vector incasari = new Vector();
		incasari.add("TOTAL : " + Utils.getString2DecimalsNoTrunc(sold + gasit));
		incasari.add("Numar comenzi : " + nrCmd);
		incasari.add("Observatii : ");
		final Vector contracts = ContracteLogic.getInstance().getComments(client.getId());
		for (int i = 0; i < contracts.size(); i++) {
			incasari.add((String) contracts.elementAt(i));
		}

		DialogUtils.okDialog(owner,
				Utils.getStringForJDialogList("Perioada : " + perioada,
						"Nu exista inregistrari in istoric", incasari),
				"Istoric comenzi pe 1 an ; Observatii");

		String accept = "Acceptam clientul";

		return DialogUtils.confirmDialog(owner, accept, LangRoAll.confirmare);
	}

	/**
	 * Store the client in local object and change the client button text.
	 *
	 * @param client         the selected client.
	 * @param deliveryAdress the client's selected delivery address.
	 */
	final void setClient(Client client, String deliveryAdress) {
		String text = null;
		if (client != null) {
			text = "<font color=\"red\">" + client.toString() + "</font>";
		} else {
			text = LangRoAll.client;
		}
		text = "<html><center>" + text + "</center></html>";
		clientButton.setText(text);
		if (client != null) {
			idClient = client.getId();
			hangUp.setEnabled(true);
			// The history dialog opens every time a client is set, before the order list is
			// refreshed.
			showClientHistory(orderPanel.getOrder(), client, this);
		} else {
			idClient = -1;
			hangUp.setEnabled(false);
		}
		adresaLivrare = deliveryAdress;
		// Clears the selection; the list then shows only this client's open orders, or all when
		// the client is null.
		refreshOrders(null, false, false);
	}

	public void doStuff() {
		setLayout(new GridBagLayout());
		loginSequence();
	}

	public void loginSequence() {
		loggedIn = false;
		setVisible(false);
		// Removes the previous panel so a repeated login does not stack components.
		removeAll(); // in caz ca facem refresh

		WaitersSelection2 waitersSelection = new WaitersSelection2(this, controllerMode, VpConfig.getInstance().requestPasswordForWaitersSelection, VpConfig.getInstance().allowPasswords,
				VpConfig.getInstance().waitersPerLine, VpConfig.getInstance().codAutentificareLength, VpConfig.getInstance().touchSelectorFontSize);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.weightx = 1.0f;
		c.weighty = 1.0f;
		c.gridx = 0;
		c.gridy = 0;
		waitersSelection.setTipLocatie(1);
		waitersSelection.refreshButtons();
		add(waitersSelection, c);
		setVisible(true);
	}


	public void cleanup() {
	}

	public void nota(Order order) {
		refreshOrders(null, false, false);
	}


	final void updateWaiterFont() {
		Font f = waiterName.getFont();
		Font newFont = null;
		// Values other than 1, 2 or 3 leave newFont null, and setFont(null) makes the label
		// inherit its parent's font.
		switch (whatToPrint) {
			case 1:
				newFont = new Font(f.getName(), Font.BOLD, f.getSize());
				break;
			case 2:
				newFont = new Font(f.getName(), Font.PLAIN, f.getSize());
				break;
			case 3:
				newFont = new Font(f.getName(), Font.ITALIC, f.getSize());
				break;
		}
		waiterName.setFont(newFont);
	}

	public void logout() {
		loginSequence();
	}

	public void waiterSelected(User u) {
		System.out.println("S-a logat: " + u);
		if (u != null) {
			setVisible(false);
			// Rebuilds the whole working view on each login.
			removeAll();
			display2();
			setVisible(true);
			setUser(u);
			// Resets the client and refreshes the order list for the new user.
			setClient(null, null); // reset.
		}
	}

	private void setUser(User u) {
		waiterName.setText(u.getLogin());
		currentUser = u;
	}

	/**
	 * @return the current user or null if no user is selected
	 */
	public User getCurrentUser() {
		return currentUser;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// asterisk incoming code.
	//////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void hangup(String callerId, String extension) {
		System.out.println("HANGUP : phone = " + callerId + " extension = " + extension);
		// Clears the caller so a later client selection does not reuse the finished call's number.
		this.callerId = "";
	}

	@Override
	public void pickup(String callerId, String extension) {
		System.out.println("PICKUP : phone = " + callerId + " extension = " + extension);
		this.callerId = callerId;
		if (loggedIn) {
			// Asterisk events arrive outside the Swing event thread, so the click is posted to it.
			SwingUtilities.invokeLater(new ClientButtonClickRunnable(this));
		}
	}

}
