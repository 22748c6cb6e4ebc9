/*
 * Runs a sales screen for phone orders: a waiter first picks a login on a selection screen, then
 * gets a left column of waiter name, client button, order buttons, the open-orders list and
 * report, admin and exit buttons, beside a split whose right side holds either a placeholder or
 * the order editor. The constructor fixes the locations and registers for call events on the
 * extension held in extensie. doStuff or logout shows the login screen, and waiterSelected builds
 * the main view through display2, then sets the user and clears the client. The chosen client id
 * feeds refreshOrders, which queries every location, sorts the orders and reselects one. A
 * picked-up call stores the caller number and opens client selection.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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
import javax.swing.ScrollPaneConstants;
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
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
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
import ro.ixsanix.utils.PointerLaFunctieInterface;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The static fields are shared by all instances and read when used: locationsAsNames and extensie
 * by the constructor, controllerMode by loginSequence, and the rest when display2 builds the view.
 */
@SuppressWarnings("serial")
public class ErpSalesMainPanel extends ReflectedJPanel implements CleanupRequired, WaiterSelection2Interface, AsteriskEventInterface
{	
	protected RestLogic logic;

	/**
	 * Waiter chosen at login, null before it; its id is given to new orders and decides which rows
	 * are drawn in bold.
	 */
	private User currentUser;
	/**
	 * Table taken by the latest new order, replaced on each comandaNoua call.
	 */
	private Table table;
	private JLabel waiterName;
	public static Vector locationsAsNames;
	public static Vector sectii;
	public static boolean controllerMode;
	public static boolean autoMarcaj;
	public static boolean deleteAllPlateau;
	/**
	 * Locations whose open orders are listed and whose first free table new orders use.
	 */
	private Vector locations = new Vector();
	
	/**
	 * Client chosen through the client button, or -1 when none; passed to the open-orders query
	 * and required to be positive before a new order is made.
	 */
	private int idClient = -1;
	private JTable ordersTable;
	private JSplitPane split;
	private ErpSalesOrderPanel orderPanel;
	/**
	 * Placeholder shown on the right whenever no order is selected.
	 */
	private JPanel emptyPanel = new JPanel();
	/**
	 * Model of the open-orders list; each row holds one Order, read back by row index in the
	 * renderer and the mouse handler.
	 */
	private AbstractTM tm;
	private JButton clientButton;
	private JButton hangUp;
	private JButton comandaNoua;

	public static String extensie = "";
	/**
	 * Number of the current call, set on pickup and cleared on hangup; it seeds the client select
	 * and edit dialogs.
	 */
	private String callerId = "";
	/**
	 * True only while the main view is shown; pickup opens client selection only then.
	 */
	private boolean loggedIn = false;
	
	public static boolean marcajOnly;
	public static boolean erpsalesRefresh;
	
	/**
	 * Order shown in the editor, kept so the periodic reload can reselect it.
	 */
	private Order orderCurent = null;
	/**
	 * Names the single refresh thread allowed to keep running; volatile so the background loop
	 * sees a login reset it to null or a new thread replace it.
	 */
	private volatile Thread refreshThread = null;

	/**
	 * Uses the locations named in locationsAsNames and registers this panel for call events on the
	 * extension held in extensie at construction time.
	 */
	public ErpSalesMainPanel()
	{
		logic = RestLogic.getInstance();
		locations = logic.getLocationsByLocationNames(locationsAsNames);
		// An empty or unmatched name list falls back to all locations, so orders are still listed.
		if (locations.size() == 0)
			locations = logic.getLocations();
		
		Logger.logDebug(this, "Ascultam eventuri asterisk pe extensia "+extensie);
		RestLogic.getInstance().addAsteriskEventListener(extensie, this);			
	}
	
	/**
	 * Builds the main view; the order editor is created anew on each login with the current static
	 * settings, and the right side starts as the placeholder until an order is selected.
	 */
	private void display2()
	{
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setDividerLocation(0.25);
		
		orderPanel = new ErpSalesOrderPanel(logic, ErpSalesMainPanel.this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau, marcajOnly);
		split.setRightComponent(emptyPanel);
		split.setLeftComponent(getLeftPanel());
		
		add(split, c);
		// When enabled, a background thread reloads the list every 30 seconds and reselects the
		// current order. The reload is posted to the Swing event thread, and the thread ends once
		// a later login or logout replaces it.
		if(erpsalesRefresh){
			Thread th = new Thread(){
				public void run(){
					// Each pass compares this thread with refreshThread; once they differ the loop
					// ends after its current sleep.
					final Thread self = this;
					while(refreshThread == self){
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// Checked again on the event thread, because a login may replace
								// this thread between posting the task and running it.
								if (refreshThread == self)
									refreshOrders(orderCurent);
							}
						});
						// An interrupt only cuts the wait short; the loop condition alone decides
						// whether to go on.
						try {
							sleep(30*1000);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			th.setName("ErpSalesMainPanel.refreshOrders");
			refreshThread = th;
			th.start();
		}
		// Set last, so pickups open client selection only once the client button exists.
		loggedIn = true;
		
	}
	
	/**
	 * Builds the one-column open-orders list, read-only, with selection on mouse press and colours
	 * from a shared renderer.
	 */
	private JPanel getOpenOrdersPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		
		c.weightx = 1.0;
		c.weighty = 1.0;
        c.gridheight = 1;

		c.gridx = 0;
		c.gridy = 0;
		
		tm = new AbstractTM
		(new String[]{"Comenzi in lucru"}, new Class[]{String.class}, new TmInterface()
		{
			public Object getValueAt(int row, int col, Vector data)
			{
				// The cell is HTML: the start time alone for orders started today, date and time
				// otherwise, then for orders with a positive client id the client's address, name
				// and the order total on a second line.
				Order order = (Order) data.get(row);
				int idClient = order.getIdClient();
				long startTime = order.getStartTime();
				Timestamp startTimestamp = new Timestamp(startTime);
				Timestamp currentTime = DateUtils.getCurrentTimestamp();
				String txt = "<html>";
				if(DateUtils.sameDay(startTimestamp, currentTime))
					txt+=Formatters.TIME_FORMAT.format(startTimestamp);
				else
					txt+=Formatters.SHORT_DATE_AND_TIME_FORMAT.format(startTimestamp);
				
				if (idClient > 0)
				{
					// A client id with no stored client still gets the total, without address or
					// name.
					Client client = ClientLogic.getInstance().getClientById(idClient);
					if (client !=null)
					{
						txt+=" "+client.getAddress1()+"<br>";
						txt+=" "+client.toString();
					}
					txt+=" = "+logic.getTotal(order);
					txt+="</html>";
				}
				return txt;
			}
		
			public boolean isCellEditable(int row, int col){return false;}
		
			public void setValueAt(Object value, int row, int col, Vector data){}
	
		});
		
		ordersTable = new JTable(tm);
		// Selection follows presses, not clicks, so the editor opens as soon as a row is touched.
		ordersTable.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e){}

			public void mouseEntered(MouseEvent e){}

			public void mouseExited(MouseEvent e){}

			public void mousePressed(MouseEvent e)
			{
				JTable table = (JTable) e.getSource(); 
				Point p = e.getPoint();
				int row = table.rowAtPoint(p);

				// A press below the last row gives -1 and is ignored.
				if (row == -1)
					return;

				Order order = (Order) tm.getObjectAt(row);
				selectOrder(order);
			}

			public void mouseReleased(MouseEvent e){}
		});

		final Font font = ordersTable.getFont();
		// One renderer for every column: bold for the logged-in waiter's own orders, and a colour
		// by state, tested in order, so an order past both limits shows red and an order at
		// payment is always blue.
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				Order order = (Order) tm.getData().get(row);
				if (order.getUser() == currentUser.getId())
					setFont(new Font(null, Font.BOLD, font.getSize()));
				else
					setFont(new Font(null, Font.PLAIN, font.getSize()));
				
				Color c = null;
				if (order.isLaPlata())
					c = Color.BLUE;
				else
					if (isOrderUrgent(order))
						c = Color.RED;
                    else
                        if(isOrderWarning(order))
                            c = Color.MAGENTA;
                        else
                            c = Color.BLACK;
						
				setForeground(c);
				
				return this;
			}
		};

		Enumeration cols = ordersTable.getColumnModel().getColumns();
		while (cols.hasMoreElements())
		{
	        TableColumn tc = (TableColumn) cols.nextElement();
	        tc.setCellRenderer(dtcr);
	    }
		
		// Row height is 1.5 times the configured touch font size, cast to int, so 15 gives 22.
		GuiUtils.updateJTableRowSize(ordersTable, (int) (VpConfig.getInstance().touchTableFontSize * 1.5));
		panel.add(new JScrollPane(ordersTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);
		return panel;
	}

	/**
	 * An order is urgent once more than erpsalesUrgentMinutes have passed since its start, unless
	 * it is at payment. The setting is in minutes and converted to milliseconds: 15 gives 900000,
	 * so an order started at 12:00 becomes urgent just after 12:15.
	 */
	private boolean isOrderUrgent(Order order)
	{
		int ugrentMillis = VpConfig.getInstance().erpsalesUrgentMinutes;
		if (order.isLaPlata())
			return false;
		else
			if (order.getStartTime() + ugrentMillis * 60 * 1000 < System.currentTimeMillis())
				return true;
			else
				return false;
	}

    /**
     * Same rule as isOrderUrgent with erpsalesWarningMinutes; with a warning limit below the
     * urgent one an order shows magenta first, then red.
     */
    private boolean isOrderWarning(Order order)
    {
        int ugrentMillis = VpConfig.getInstance().erpsalesWarningMinutes;
        if (order.isLaPlata())
            return false;
        else
            if (order.getStartTime() + ugrentMillis * 60 * 1000 < System.currentTimeMillis())
                return true;
            else
                return false;
    }

	/**
	 * Loads the order with its table and waiter into the editor and shows the editor; null puts
	 * the placeholder back. The right side is swapped only when it changes, and the order is
	 * remembered either way for the periodic reload.
	 */
	private void selectOrder(Order order)
	{
		if (order != null)
		{
			Table table = logic.getTableById(order.getTable());
			int waiterId = order.getUser();
			User waiter = UsersLogic.getInstance().getUserById(waiterId);
			orderPanel.setTable(table, waiter, order);
		}
	
		if(order != null)
		{
			if(split.getRightComponent() == emptyPanel)
			{
				split.remove(emptyPanel);
				split.setRightComponent(orderPanel);
			}
		}
		else
		{
			if(split.getRightComponent() == orderPanel)
			{
				split.remove(orderPanel);
				split.setRightComponent(emptyPanel);
			}
		}
		
		orderCurent = order;
	}

	/**
	 * Gives -1 when no waiter has logged in.
	 */
	private int getIdUser()
	{
		if (currentUser != null)
			return currentUser.getId();
		return -1;		
	}

	/**
	 * Gathers open orders for the current client from each location, sorts them by getSortScore
	 * ascending, loads them into the list and selects orderToSelect, so passing null also closes
	 * the editor.
	 */
	private void refreshOrders(Order orderToSelect)
	{
		Vector orders = new Vector();
		for (int i = 0; i < locations.size(); i++)
		{
			Location location = (Location) locations.elementAt(i);
			orders.addAll(RestLogic.getInstance().getOpenOrders(idClient, -1, location.getId()));
		}
		
		//sortam comenzile. Top sunt cele urgente, apoi cele cu avertizare, apoi celelalte dupa starttime; cele la plata la final
		Collections.sort(orders, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				Order oa = (Order) a;
				Order ob = (Order) b;
				// A lower score sorts higher in the list.
				return getSortScore(oa) - getSortScore(ob);
			}
		});
		
		tm.refresh(orders);
		selectOrder(orderToSelect);
	}
	
	/**
	 * Turns an order into an int, lower meaning higher in the list. minute holds the minutes in a
	 * 365-day year, 525600; urgent subtracts 1000 of those and warning another 100, so an order
	 * past both limits scores about -1100 times 525600 and stays above one past only the warning
	 * limit at about -100 times 525600.
	 */
	private int getSortScore(Order order)
	{
		int minute = 1440 * 365;
        int ret = 0;
        if (isOrderUrgent(order))
            ret -= (1000 * minute);

        if(isOrderWarning(order))
            ret -= (100 * minute);

        // Start time in whole minutes wrapped below 525600 orders each group by start, e.g. an
        // order started 90 minutes later scores 90 more.
        ret += (int)((order.getStartTime()/1000/60%minute));

        // Orders at payment are never urgent or warning, so adding ten years of minutes puts them
        // after all others.
        if(order.isLaPlata())
            ret += (10*minute);

		return  ret;
	}

	/**
	 * Builds the left column top to bottom: waiter label, client button, the close-client and
	 * new-order pair, the order list taking all spare height, then two rows of report, day-close,
	 * admin and exit buttons.
	 */
	private JPanel getLeftPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		
		c.weightx = 1.0;
        c.gridheight = 1;

		c.gridx = 0;
		c.gridy = 0;
		final ErpSalesMainPanel mainPanel = this; 
		
		c.weighty = 0;
		c.gridwidth = 2;
		waiterName = new JLabel(LangRoAll.neautentificat);
		waiterName.setFocusable(true);
		waiterName.setForeground(Color.RED);
		waiterName.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));

		// In pirat mode the print mode starts at 2 and a mouse gesture on the waiter label calls
		// switchMode, with the label font showing the mode.
		if (VpConfig.getInstance().piratMode)
		{
			whatToPrint = 2;
			updateWaiterFont();
			GuiUtils.addPiratGuiMouseListenerForLabels(waiterName, new PointerLaFunctieInterface()
			{
				public void doStuff()
				{
					ErpSalesMainPanel.this.switchMode();
					mainPanel.requestFocus();					
				}
			});
		}
		panel.add(waiterName, c);
		
		c.gridy++;
		c.weighty = 0;
		clientButton = new JButton("");
		// Supplies new person and company edit panels to each client edit dialog.
		final ClientEditPanelProvider editPanelProvider = new ClientEditPanelProvider()
		{
			public PersFizicaAddEditPanel getPfPanel(){return new PersFizicaAddEditPanel();}
			public PersJuridicaAddEditPanel getPjPanel(){return new PersJuridicaAddEditPanel();}
		};
		clientButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The select dialog, seeded with the caller number, yields a client id, or -1 with
				// a request to add, or -1 with nothing. An existing client may be edited first; a
				// new one is created in the edit dialog, which gives its id. A resulting id is
				// re-read from the store and becomes the current client, otherwise the client is
				// cleared.
				ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame, callerId);
				int idClient = csd.getSelected1();
				Client client = csd.getSelectedClient1();
				if (idClient != -1)
				{
					if (csd.isMustEdit1() || VpConfig.getInstance().showClientEditDialogAtClientSelection)
					{
						ClientEditDialog ecd = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, client instanceof ClientPersJuridica, editPanelProvider, callerId);
					}
				}
				else
					if (csd.isMustAdd1())
					{
						// The number from the dialog is used here, not the stored caller number.
						String callerId = csd.getPhoneNumber1();
						// A yes answer means a natural person, so the company flag passed on is
						// its negation.
						boolean persJuridica = DialogUtils.confirmDialog(mainPanel, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
						ClientEditDialog ecd = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !persJuridica, editPanelProvider, callerId);
						idClient = ecd.getClientId();
					}
				if (idClient != -1)
				{
					Client finalSelectedClient = ClientLogic.getInstance().getClientById(idClient);
					setClient(finalSelectedClient);
				}
				else
					setClient(null);
			}				
		});
		panel.add(clientButton, c);

		c.gridy++;
		c.gridwidth = 1;
		hangUp = new JButton("Inchide client");
		hangUp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				setClient(null);
			}});
		panel.add(hangUp, c);
		
		c.gridx++;
		comandaNoua = new JButton("Comanda noua");
		comandaNoua.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0)
			{
				// The button is enabled only with a client, and the id is checked again before the
				// order is made.
				if (idClient > 0)
					comandaNoua(idClient);
			}});
		panel.add(comandaNoua, c);
		
		c.gridwidth = 2;
		c.weighty = 1.0;
		c.gridy++;
		c.gridx = 0;
		panel.add(getOpenOrdersPanel(), c);
		
		c.gridwidth = 1;
		c.gridy++;
		c.weighty = 0.0;
		c.gridx = 0;
		TransparentButton buttonXReport = new TransparentButton("<html><center>Raport X</center></html>");
		buttonXReport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Needs a fresh login; back-office users may print, and any user when waiters are
				// allowed. In pirat mode a configured full report forces print mode 1 for this
				// report only, and afterwards the mode returns to 2.
				User userX = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				if (userX != null)
				{
					boolean canPrintX2 = false;
					if (userX != null)
						if (UsersLogic.getInstance().isUserInGroup(userX.getId(), "group_bo_users") || VpConfig.getInstance().touch2AllowXReportByWaiters)
							canPrintX2 = true;
					if (canPrintX2)
					{
						try
						{
							int whatToPrintX2 = whatToPrint;
							if (VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport)
								whatToPrintX2 = 1;
							// The report location is derived from all locations, not only the
							// listed ones.
							int idLocatie = RestLogic.getIdLocatieForXZReports(logic.getLocations());
							logic.printX(whatToPrintX2, userX, idLocatie);
							if (VpConfig.getInstance().piratMode)
							{
								whatToPrint = 2;
								updateWaiterFont();							
							}
						}
						catch (SQLException e)
						{
							Logger.logException(this, e);
						}
					}
					else
						DialogUtils.errorDialog(mainPanel, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
				}
				else
					DialogUtils.errorDialog(mainPanel, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
			}
		});
		panel.add(buttonXReport, c);
		
		c.gridx++;
		TransparentButton buttonDayClose = new TransparentButton("<html><center>Inchidere zi<br></center></html>");
		buttonDayClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Same permission rule as the X report with its own waiter setting; failures show
				// focus-eater dialogs rather than dialogs on this panel.
				boolean canPrintZ = false;
				User userZ = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				if (userZ != null)
				{
					if (UsersLogic.getInstance().isUserInGroup(userZ.getId(), "group_bo_users") || VpConfig.getInstance().touch2AllowSearaReportByWaiters)
						canPrintZ = true;
					if (canPrintZ)
					{
						GuiUtilsRest.searaButtonPressed(mainPanel, logic, whatToPrint, userZ);
						if (VpConfig.getInstance().piratMode)
						{
							whatToPrint = 2;
							updateWaiterFont();
						}
					}
					else
						DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
				}
				else
					DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
			}
		});
		panel.add(buttonDayClose, c);
		
		c.gridy++;
		c.gridx = 0;
		TransparentButton buttonAdmin = new TransparentButton("<html><center>"+LangRoAll.administrare+"<br></center></html>");
		buttonAdmin.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (VpConfig.getInstance().touch2InhibitAdminButton)
					DialogUtils.errorDialog(mainPanel, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);
				else
					GuiUtilsRest.doAdminLogin(logic);
			}
		});
		panel.add(buttonAdmin, c);
		
		c.gridx++;
		TransparentButton buttonExit = new TransparentButton("<html><center>"+LangRoAll.exit+"<br></center></html>");
		buttonExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// With touch2PasswordForExit set an admin login is needed first; in both cases the
				// program exits only after a confirmation.
				User user = null;
				if (VpConfig.getInstance().touch2PasswordForExit)
					user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				if (user != null || !VpConfig.getInstance().touch2PasswordForExit)
					if (DialogUtils.confirmDialog(mainPanel, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare))
						Utils.systemExit();
			}
		});
		panel.add(buttonExit, c);
		
		// When marcajOnly is set the report, day-close and admin buttons are disabled; exit stays
		// available.
		if (marcajOnly)
		{
			buttonXReport.setEnabled(false);
			buttonDayClose.setEnabled(false);
			buttonAdmin.setEnabled(false);
		}

		return panel;
	}

	/**
	 * Opens a new order on the first free table of the listed locations under the current waiter,
	 * attaches the client when its id is positive, loads it into the editor and reloads the list
	 * with it selected.
	 */
	private void comandaNoua(int idClient)
	{
		table = logic.getFirstFreeTable(locations);
		Order order = RestLogic.getInstance().newOrder(table.getId(), getIdUser());
		if (idClient>0)
			RestLogic.getInstance().setClientForOrder(order, idClient, "");
		orderPanel.setTable(table, currentUser, order);
		refreshOrders(order);
	}

	/**
	 * Shows the client name in red on the button, or the plain client caption for null, enables
	 * close-client and new-order only with a client, and reloads the list with no selection,
	 * closing the editor.
	 */
	private void setClient(Client client)
	{
		String clientName = null;
		if (client != null)
			clientName = "<font color=\"red\">"+client.toString()+"</font>";
		else
			clientName = LangRoAll.client;
		
		String txt = "<html><center>"+clientName+"</center></html>";
		clientButton.setText(txt);
		
		if (client != null)
		{
			idClient = client.getId();
			hangUp.setEnabled(true);
			comandaNoua.setEnabled(true);
		}
		else
		{
			idClient = -1;
			hangUp.setEnabled(false);
			comandaNoua.setEnabled(false);
		}
		refreshOrders(null);
	}

	/**
	 * Shows the waiter login screen as the panel's first content.
	 */
	public void doStuff()
	{
		setLayout(new GridBagLayout());
		loginSequence();
	}
	
	/**
	 * Clearing loggedIn and refreshThread first stops pickups from opening client selection and
	 * tells any refresh thread to end, before the view is replaced by the waiter selection screen.
	 * Hiding the panel during the rebuild keeps the half-built layout from showing.
	 */
	public void loginSequence()
	{
		loggedIn = false;
		refreshThread = null;
		setVisible(false);
		removeAll();
		
		WaitersSelection2 ws = new WaitersSelection2(
				this, 
				controllerMode, 
				VpConfig.getInstance().requestPasswordForWaitersSelection, 
				VpConfig.getInstance().allowPasswords, 
				VpConfig.getInstance().waitersPerLine, 
				VpConfig.getInstance().codAutentificareLength, 
				VpConfig.getInstance().touchSelectorFontSize);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		
		ws.setTipLocatie(1);
		ws.refreshButtons();
		
		add(ws, c);
		setVisible(true);
	}

	public void cleanup()
	{		
	}

	/**
	 * Reloads the list with no order selected, which also closes the editor.
	 */
	public void nota(Order order)
	{
		refreshOrders(null);
	}

	// stilul fontului ospatarului arata modul de tiparire curent
	private void updateWaiterFont()
	{
		Font font = waiterName.getFont();
		Font fontToSet = null;
		switch (whatToPrint)
		{
		case 1:
			fontToSet = new Font(font.getName(), Font.BOLD, font.getSize());
			break;
		case 2:
			fontToSet = new Font(font.getName(), Font.PLAIN, font.getSize());
			break;
		case 3:
			fontToSet = new Font(font.getName(), Font.ITALIC, font.getSize());
			break;
		}
		waiterName.setFont(fontToSet);		
	}

	public void logout()
	{
		loginSequence();
	}
	/**
	 * A null selection leaves the login screen in place. setUser must follow display2, because the
	 * label it writes is created there, and setClient(null) then runs the first list load.
	 */
	public void waiterSelected(User waiter)
	{
		System.out.println("S-a logat: "+waiter);
		if (waiter != null)
		{
			setVisible(false);
			removeAll();
			display2();
			setVisible(true);
			setUser(waiter);
			setClient(null);
		}	
	}
	private void setUser(User user)
	{
		waiterName.setText(user.getLogin());
		currentUser = user;
	}
	/**
	 * Forgets the caller number; the chosen client stays.
	 */
	public void hangup(String phone, String extension)
	{
		System.out.println("HANGUP : phone = "+phone+" extension = "+extension);
		callerId = "";
	}
	/**
	 * Stores the number and, when logged in, presses the client button through invokeLater so the
	 * dialog opens on the Swing event thread.
	 */
	public void pickup(String phone, String extension)
	{
		System.out.println("PICKUP : phone = "+phone+" extension = "+extension);
		callerId = phone;
		if (loggedIn)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					clientButton.doClick();			
				}
			});
		}
	}
}
