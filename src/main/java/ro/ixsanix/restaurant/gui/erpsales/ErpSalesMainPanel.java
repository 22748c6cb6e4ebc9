/*
 * Runs the sales screen. doStuff first shows a waiter login grid, and a chosen waiter triggers
 * display2, which builds a split with open orders on the left and the order editor on the right.
 * Open orders are gathered from the listed locations, filtered by the current client and sorted by
 * urgency and start time. refreshOrders reloads them whenever the client, the selection or a
 * receipt changes. The static fields configure the panel and must be set before construction or
 * login, because the constructor and display2 read them.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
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
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Ecranul principal de erpsales.
 */
public class ErpSalesMainPanel extends ReflectedJPanel implements AsteriskEventInterface, WaiterSelection2Interface, CleanupRequired {
  
	/**
	 * Logic object used for locations, tables and tables by id; some calls fetch
	 * RestLogic.getInstance() again instead of using this field.
	 */
	protected RestLogic logic;

	/**
	 * Waiter chosen at login; it stays null until waiterSelected runs, so getIdUser returns -1
	 * before then.
	 */
	User currentUser;
	private Table table;
	private JLabel waiterName;
	
	public static Vector locationsAsNames;
	/**
	 * Locations whose open orders are listed and whose tables receive new orders; the constructor
	 * replaces this initial empty Vector.
	 */
	private Vector locations = new Vector();
	public static Vector sectii;
  public static boolean controllerMode;
  public static boolean autoMarcaj;
  public static boolean deleteAllPlateau;
  
  //current client in use 
  int idClient = -1;
	private JTable ordersTable;
	private JSplitPane split;
	/**
	 * Created once per login in display2 and reused for every selected order; it is on screen only
	 * while an order is selected.
	 */
	private ErpSalesOrderPanel orderPanel;
	/**
	 * Placeholder on the right side of the split whenever no order is selected.
	 */
	private JPanel emptyPanel = new JPanel();
	/**
	 * Model behind ordersTable; refreshOrders pushes the sorted order list into it.
	 */
	AbstractTM tm;
  JButton clientButton;
  private JButton hangUp;
  private JButton comandaNoua;
  
  //extensia pe care se asculta 
  public static String extensie = "";
  
  //id-ul telefonului care a sunat
  String callerId = "";
  /**
   * True only between display2 and the next loginSequence, so pickup never presses a client button
   * that has not been built.
   */
  private boolean loggedIn = false;
  
  /** Doar marcaj: butoanele de rapoarte si administrare sunt dezactivate. */
  public static boolean marcajOnly;
  
  /** Daca e setat, un thread reincarca tabela cu comenzile deschise. */
 public static boolean erpsalesRefresh; 
 
 /**
  * Comanda curenta selectata.
  */
 Order currentOrder = null;

 /**
  * The refresh thread of the current login; a thread that is no longer this one stops.
  */
 volatile Thread refreshThread = null;

 
	/** Contstructor.
   */
  public ErpSalesMainPanel() {
    super();
    logic = RestLogic.getInstance();
    
    // Reads the static locationsAsNames, so it must be assigned before the panel is constructed;
    // extensie is read the same way below.
    locations = logic.getLocationsByLocationNames(ErpSalesMainPanel.locationsAsNames);
    if (locations.size() == 0) {
    	//nicio locatie gasita dupa nume, se folosesc toate locatiile
    	locations = logic.getLocations();
    }
    
    //extensia pe care se asculta    
    Logger.logDebug(this, "Ascultam eventuri asterisk pe extensia " + extensie);
    // The extension value is taken once here; changing extensie afterwards does not re-register
    // this panel in this code.
    RestLogic.getInstance().addAsteriskEventListener(ErpSalesMainPanel.extensie, this);

  }

    
  
  /**
   * Builds the logged-in screen after removeAll in waiterSelected; it must run before setUser and
   * setClient, which use the label and buttons created here.
   */
  private void display2() {
  	GridBagConstraints gc;
    
    setLayout(new GridBagLayout());
    gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets = new Insets(1, 1, 1, 1);
    gc.weightx = 1.0d;
    gc.weighty = 1.0d;
    gc.gridx = 0;
    gc.gridy = 0;
    
    split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    split.setDividerLocation(.25d);
  
    orderPanel = new ErpSalesOrderPanel(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau, ErpSalesMainPanel.marcajOnly); 
    // The right side starts empty; selectOrder swaps in orderPanel only once an order is chosen.
    split.setRightComponent(emptyPanel);
    

    split.setLeftComponent(getLeftPanel());
    
    add(split, gc);
    
    //	Daca facem refresh la comenzi, facem acum pasul intai
    if (ErpSalesMainPanel.erpsalesRefresh) {
    	Thread refresh = new RefreshOrdersThread(this);
      refresh.setName("ErpSalesMainPanel.refreshOrders");
      // The field is assigned before start, so from its first run the thread is the current
      // refresh thread.
      refreshThread = refresh;
      refresh.start();
    }
    
    // Set last, so a pickup during the build cannot press a client button that is not ready.
    loggedIn = true;
  }
  
  /**
   * @return Panel showing currently opened orders.
   */
  private JPanel getOpenOrdersPanel() {
  	GridBagConstraints gc;
  	
  	JPanel simple = new JPanel(new GridBagLayout());
  	gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets = new Insets(1, 1, 1, 1);
    gc.weightx = 1.0d;
    gc.weighty = 1.0d;
    gc.gridheight = 1;
    gc.gridx = 0;
    gc.gridy = 0;
  	
    String [] colNames = { "Comenzi in lucru" };
    Class [] colTypes = { String.class };
    
    OrderTableModel tableModel = new OrderTableModel(this);
    tm = new AbstractTM(colNames, colTypes, tableModel);
    
    ordersTable = new JTable(tm);
    ordersTable.addMouseListener(new OrdersTableMouseListener(this));
    Font f = ordersTable.getFont();
    OrderCellRenderer renderer = new OrderCellRenderer(this, f);
    Enumeration columns = ordersTable.getColumnModel().getColumns();
    while (columns.hasMoreElements()) {
      TableColumn tc = (TableColumn) columns.nextElement();
      tc.setCellRenderer(renderer);
    }
    
    // Row height is the touch table font size times 1.5, truncated: a size of 15 gives rows of
    // height 22.
    GuiUtils.updateJTableRowSize(ordersTable, (int) (VpConfig.getInstance().touchTableFontSize * 1.5d));
    
    JScrollPane scroll = new JScrollPane(ordersTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    simple.add(scroll, gc);
  	
  	return simple;
  }
  
  
  /**
   * @param o
   * @return true daca comanda a depasit timpul de urgenta
   */
  final boolean isOrderUrgent(Order o) {
  	// True when the order is not at payment and started more than erpsalesUrgentMinutes ago; with
  	// 30 minutes the deadline is the start time plus 1,800,000 ms.
  	int minutesForUrgent = VpConfig.getInstance().erpsalesUrgentMinutes;
  	// Orders at payment are never urgent, whatever their age.
  	if (o.isLaPlata()) {
  		return false;
  	}
  	long current = System.currentTimeMillis();
  	long deadLine = o.getStartTime() + minutesForUrgent * 60 * 1000;
  	// The comparison is strict: an order exactly at its deadline is not yet urgent.
  	if (deadLine < current) {
  		return true;
  	} else {
  		return false;
  	}
  }
  
  /**
   * @param o
   * @return true daca comanda a depasit timpul de warning
   */
  final boolean isOrderWarning(Order o) {
  	// Same test as isOrderUrgent but against erpsalesWarningMinutes; orders at payment are never
  	// flagged.
  	int minutesForUrgent = VpConfig.getInstance().erpsalesWarningMinutes;
  	if (o.isLaPlata()) {
  		return false;
  	}
  	long current = System.currentTimeMillis();
  	long deadLine = o.getStartTime() + minutesForUrgent * 60 * 1000;
  	if (deadLine < current) {
  		return true;
  	} else {
  		return false;
  	}
  }
  
  /**
   * Seteaza dreapta pe comanda data.
   * @param selectedOrder
   */
  final void selectOrder(Order selectedOrder) {
  	// resetam comanda
		if (selectedOrder != null) {
  		// Loads the order's table and waiter into orderPanel. It then shows orderPanel for a
  		// non-null order or the placeholder for null, and skips the swap when the right side
  		// already holds the wanted component.
  		Table table = logic.getTableById(selectedOrder.getTable());
  		int idUser = selectedOrder.getUser();
  		// The order's own waiter is passed on, not the logged-in user.
  		User user = UsersLogic.getInstance().getUserById(idUser);
  		orderPanel.setTable(table, user, selectedOrder);
  	}
  	
  	//swapuim cu emptyPanel
  	if (selectedOrder != null) {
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
  	
  	// Recorded after the swap, so currentOrder is null exactly when the empty panel is showing.
  	currentOrder = selectedOrder; 
  }
  
  /**
   * @return idUser or -1 if currentUser is not set
   */
  private int getIdUser() {
    if (currentUser != null) {
      return currentUser.getId();
    }
    return -1;
  }

  
  /**
   * Rencarca lista de comenzi si se mentine selectia pe order.
   * @param selectedOrder
   */
  final void refreshOrders(Order selectedOrder) {
  	// Passing null clears the selection and brings back the placeholder; passing an order
  	// reselects it after the reload.
  	Vector orders = new Vector();
    for (int i=0; i< locations.size(); i++) {
      Location loc = (Location) locations.elementAt(i);
      // idClient is -1 while no client is selected; the second argument is always -1 here.
      orders.addAll(RestLogic.getInstance().getOpenOrders(idClient, -1, loc.getId())); 
    }
    
    // Sorted before the model refresh, so rows appear in comparator order.
    Collections.sort(orders, new OrderSortComparator(this));
    tm.refresh(orders);
    selectOrder(selectedOrder);
  }
  
  /** Used for sorting. */
  final int getSortScore(Order o) {

  	// Builds score bands that cannot overlap, since each offset exceeds the 525,600 minutes a
  	// start time can add. Urgent orders get -525,600,000 and warning orders -52,560,000, and both
  	// apply when both thresholds are passed. Plain orders get 0 and orders at payment +5,256,000.
  	// Within a band the score grows with the order's start minute of a 365-day year.
  	int minutesPerYear = 60 * 24 * 365;
  	int score = 0;
  	//sus sunt cu urgenta
  	if (isOrderUrgent(o)) {
  		score = score - 1000*minutesPerYear;
  	}
  	if (isOrderWarning(o)) {
  		score = score - 100*minutesPerYear;
  	}
  	// The start time in milliseconds becomes minutes, reduced modulo one 365-day year so it stays
  	// below minutesPerYear and fits the int score.
  	score += (o.getStartTime() / 1000 / 60 % minutesPerYear);
  	
  	// Orders at payment are never urgent or warning, so they sit alone in the top band.
  	if (o.isLaPlata()) {
  		score += 10*minutesPerYear;
  	}
		return score;
  }
  
  
  /**
   * @return  left panel 
   */
  private JPanel getLeftPanel() {
 
    // Stacks, from top: the waiter label, the client button, then the close-client and new-order
    // buttons side by side. Below them is the open orders table, which takes all extra height, and
    // two rows of report, admin and exit buttons. Single-widget rows span both grid columns.
    JPanel panel = new JPanel(new GridBagLayout());    
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets = new Insets(1, 1, 1, 1);
    gc.weightx = 1.0d;
    gc.gridheight = 1;
    gc.gridx = 0;
    gc.gridy = 0;
    
    
    gc.weighty = 0.0d;
    gc.gridwidth = 2;
    waiterName = new JLabel(LangRoAll.neautentificat);
    waiterName.setFocusable(true);
    waiterName.setForeground(Color.RED);
    waiterName.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));
    
    if (VpConfig.getInstance().piratMode) {
    	// se porneste cu fontul normal
    	whatToPrint = 2;
    	updateWaiterFont();
    	
    	//Mouse listener
      GuiUtils.addPiratGuiMouseListenerForLabels(waiterName, new SwitchModeTask(this, this));
    }
    
    panel.add(waiterName, gc);
    
    // buton pentru client
    gc.gridy++;
    gc.weighty = 0.0d;
    clientButton = new JButton("");
    ClientEditPanels clientPanels = new ClientEditPanels(this);
    clientButton.addActionListener( new ClientSelectAction(this, clientPanels, this) );
    
    panel.add(clientButton, gc);
    
    gc.gridy++;
    gc.gridwidth = 1;
    hangUp = new JButton("Inchide client");
    hangUp.addActionListener(new ClearClientAction(this));
    panel.add(hangUp, gc);
    gc.gridx++;
    comandaNoua = new JButton("Comanda noua");
    comandaNoua.addActionListener(new NewOrderAction(this));
    panel.add(comandaNoua, gc);
    // Restores the two-column span for the orders table row below.
    gc.gridwidth = 2;
    //end client/comanda
    
		// Panel-ul cu comenzile in derulare
		gc.weighty = 1.0d;
		// Only this row has a nonzero weighty, so the orders table absorbs every extra pixel of
		// height.
		gc.gridy++;
		gc.gridx = 0;
		panel.add(getOpenOrdersPanel(), gc);
	
		
		//Jos de tot: raport X, inchidere zi, administrare si iesire
		gc.gridwidth = 1;
		gc.gridy++;
		gc.weighty = 0.0d;
    gc.gridx = 0;
    
    TransparentButton sold2 = new TransparentButton("<html><center>Raport X</center></html>");
    sold2.addActionListener( new XReportAction(this, this));
    panel.add(sold2, gc);

    gc.gridx++;
    TransparentButton sold3 = new TransparentButton("<html><center>Inchidere zi<br></center></html>");
    sold3.addActionListener( new SearaReportAction(this, this));
    panel.add(sold3, gc);
    
    gc.gridy++;
    gc.gridx = 0;
    TransparentButton adminButton = new TransparentButton("<html><center>" + LangRoAll.administrare + "<br></center></html>");
    adminButton.addActionListener( new AdminLoginAction(this, this));
    panel.add(adminButton, gc);
    
    gc.gridx++;
    TransparentButton logoutButton = new TransparentButton("<html><center>" + LangRoAll.exit + "<br></center></html>");
    logoutButton.addActionListener( new ExitAction(this, this));
    panel.add(logoutButton, gc);
    //end butoane
    
    if (marcajOnly) {
    	// Only the two reports and administration are disabled; the exit button stays enabled.
    	sold2.setEnabled(false);
    	sold3.setEnabled(false);
    	adminButton.setEnabled(false);
    }
        
    return panel;
  }
 
  /**
   * Creaza comanda noua pentru idClient.
   * @param idClient
   */
  final void comandaNoua(int idClient) {
  	// Opens a new order on the first free table of the listed locations for the logged-in waiter,
  	// or -1 if none. It attaches the client when the id is positive, loads the order into
  	// orderPanel and reselects it after refreshing the list.
  	table = logic.getFirstFreeTable(locations);
    Order o = RestLogic.getInstance().newOrder(table.getId(), getIdUser());
    
    // An id of 0 or below means no client, so the order is created without one.
    if (idClient > 0) {
    	//atasam clientul la comanda
    	RestLogic.getInstance().setClientForOrder(o, idClient, "");
    }
    orderPanel.setTable(table, currentUser, o);
    refreshOrders(o);
  }
  
  /**
	 * Seteaza clientul curent si reincarca comenzile.
	 * @param c clientul sau null
	 */
  final void setClient(Client c) {
  	// Updates the client button and stores the client id. It enables the close-client and
  	// new-order buttons only while a client is set, then reloads that client's orders with no
  	// selection.
  	String text = null;
  	if (c != null) {
  		String cName = c.toString();
  		text = "<font color=\"red\">" + cName + "</font>";
  	} else {
  		// sa nu-si faca text null : "null"
  		text = LangRoAll.client;
  	}
  	String html = "<html><center>" + text + "</center></html>";
    clientButton.setText(html);
    if (c != null) {
    	this.idClient = c.getId();
    	this.hangUp.setEnabled(true);    	
    	this.comandaNoua.setEnabled(true);    	
    } else {
    	this.idClient = -1;
    	this.hangUp.setEnabled(false);    	
    	this.comandaNoua.setEnabled(false);    	
    }
    refreshOrders(null);
  }

	/**
	 * loginSequence and display2 add with GridBagConstraints, so the layout is set before the
	 * first login screen.
	 */
	public void doStuff() {
		setLayout(new GridBagLayout());
	  loginSequence();
	}
  
	/**
	 * Returns to the waiter login grid. It clears loggedIn and refreshThread first, so pickups and
	 * the previous refresh thread stop using the old screen, then swaps the contents while hidden.
	 */
	public void loginSequence() {
		this.loggedIn = false;
		this.refreshThread = null;
		this.setVisible(false);
		this.removeAll();
		WaitersSelection2  ws = new WaitersSelection2(this, ErpSalesMainPanel.controllerMode, VpConfig.getInstance().requestPasswordForWaitersSelection, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().waitersPerLine, 
      		VpConfig.getInstance().codAutentificareLength, VpConfig.getInstance().touchSelectorFontSize);

    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets = new Insets(1, 1, 1, 1);
    gc.weightx = 1d;
    gc.weighty = 1d;
    gc.gridx = 0;
    gc.gridy = 0;
    
    ws.setTipLocatie(1);
    ws.refreshButtons();
    
    this.add(ws, gc);
    this.setVisible(true);        
	}

	public void cleanup() {
	}
	
	/**
	 * Reloads the orders list with no selection, so the right side goes back to the empty panel.
	 */
	public void nota(Order order) {
		//refresh comenzi in stanga
		refreshOrders(null);
	}

  /**
   * Updateaza fontul pentru numele de waiter.
   * 1 - bold, 2 - normal, 3 - cursiv.
   */
  final void updateWaiterFont() {
    // Keeps the current font's family and size and changes only the style picked by whatToPrint;
    // any value other than 1, 2 or 3 leaves newFont null.
    Font f = waiterName.getFont();
    Font newFont = null;
    switch (whatToPrint) {
    	case 1: {
    		newFont = new Font(f.getName(), Font.BOLD, f.getSize());
    		break;
    	}
    	case 2: {
    		newFont = new Font(f.getName(), Font.PLAIN, f.getSize());
    		break;
    	}
    	case 3: {
    		newFont = new Font(f.getName(), Font.ITALIC, f.getSize());
    		break;
    	}
    	
    }
    // A null font makes the label inherit its parent's font.
    waiterName.setFont(newFont);
	}
	
	public void logout() {
		loginSequence();
		
	}

	/**
	 * Ignores a null user. Otherwise it rebuilds the screen with display2 while hidden, then sets
	 * the user and clears the client, which also loads the orders list.
	 */
	public void waiterSelected(User u) {
		System.out.println("S-a logat: " + u);
		if (u != null) {
			this.setVisible(false);
			this.removeAll();
			display2();
			this.setVisible(true);
			setUser(u);
			setClient(null);
		}
	}
	
	/**
   * Seteaza username-ul + id userului logat.
   * @param user
   */
  private void setUser(User user) {
    this.waiterName.setText(user.getLogin());
    this.currentUser = user;
  }
  
  //Invoked when the extension hangs up.
  @Override
  public void hangup(String phone, String extension) {
  	// Only the stored caller is cleared; the selected client and orders are left as they are.
  	System.out.println("HANGUP : phone = " + phone + " extension = " + extension);
  	this.callerId = "";
  }

  //Invoked when the extension picks up.
  @Override
  public void pickup(String phone, String extension) {
  	// Stores the caller number. Only when logged in, it queues a click on the client button
  	// through invokeLater, so the click runs on the event dispatch thread.
  	System.out.println("PICKUP : phone = " + phone + " extension = " + extension);
  	this.callerId = phone;
  	if (this.loggedIn) {
  		//apasa pe buton, unde sunt toate controalele correct instantiate
  		SwingUtilities.invokeLater(new ClientButtonClicker(this));
  	}
  }  
  
}
