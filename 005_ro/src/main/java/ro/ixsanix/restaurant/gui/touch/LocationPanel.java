/*
 * Shows the restaurant's tables as touch buttons for one location at a time, with a column of
 * action buttons and a color legend on the left. The constructor resolves the locations from the
 * given names, or takes every location when none match. It builds one button panel per location up
 * front, keyed by location id, and then lays everything out showing one of them. Each table button
 * is kept in meseButtons under its Table, so tableStatusChanged can recolor and relabel it from
 * that table's open order. When refreshLocation is configured, a background thread calls
 * refreshLocatie for locatieCurenta every refreshLocationSeconds; switchLocation also calls it,
 * and both go through the same synchronized method.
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
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.ReprintDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.BackgroundedJPanel;
import ro.ixsanix.utils.gui.DatePanel;
import ro.ixsanix.utils.gui.FilledRectangle;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class LocationPanel extends JPanel implements CleanupRequired{
	/**
	 * Button backgrounds for order states. tableStatusChanged checks the states in the order
	 * LAPLATA, PROTOCOL, FIDEL and then BUSY, and uses FREE when the table has no open order.
	 */
	public final static Color FIDEL_COLOR = Color.ORANGE;
	public final static Color LAPLATA_COLOR = Color.RED;
	public final static Color PROTOCOL_COLOR = Color.GREEN;
	public final static Color BUSY_COLOR = Color.YELLOW;
	public final static Color FREE_COLOR = Color.WHITE;
	
	/**
	 * Set once in init and read again by getLeftPanel to build the location buttons, so init must
	 * run before display.
	 */
	private Collection  locations;
	/**
	 * Location id (Integer) to that location's table panel; switchLocation looks panels up here.
	 */
	private Hashtable locationsPanels = new Hashtable();
	/**
	 * Table to its button. Hashtable lookups go through Table's equals and hashCode, so a Table
	 * from a later query finds its button only if those match the stored key.
	 */
	private Hashtable meseButtons = new Hashtable();
	private Hashtable locationsButtons = new Hashtable();
	/**
	 * Holds exactly one location panel at a time; switchLocation empties it and adds the chosen
	 * one with rightConstrains.
	 */
	private JPanel right;
	private GridBagConstraints rightConstrains;
	private RestLogic logic;
	private TouchMain parent;
	private JLabel waiterName;
	private Insets insets = new Insets(7,7,7,7);
	private EventListener waitersListener;
	/**
	 * Id of the location on screen; it stays 0 until the first switchLocation, and the refresh
	 * thread skips refreshing while it is 0 or less.
	 */
	private int locatieCurenta;
	/**
	 * Milliseconds of the last refreshLocatie run; the refresh thread measures its interval from
	 * this value.
	 */
	private long lastRefresh;
	
	public LocationPanel(RestLogic logic, TouchMain parent, Vector locations) {
		
		this.logic = logic;
		this.parent = parent;
		// init builds and lays out everything, including the first switchLocation, before the
		// refresh thread starts.
		init(locations);
		if (VpConfig.getInstance().refreshLocation){
			Thread refreshTread = new Thread(){
				public void run(){
					// Wakes every second but refreshes only after refreshLocationSeconds have
					// passed since lastRefresh. With 30 seconds, for example, a refresh at t is
					// followed by one at the first tick after t + 30000 ms. A manual location
					// switch also resets lastRefresh. An interrupt only cuts one sleep short, and
					// the loop goes on.
					while (true){
						if (lastRefresh+VpConfig.getInstance().refreshLocationSeconds*1000<System.currentTimeMillis()){
							if (locatieCurenta>0)
								refreshLocatie(locatieCurenta);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			refreshTread.setName("LocationRefreshThread");
			refreshTread.start();
		}
	}
	private void init(Vector locationNames){
		locations = logic.getLocationsByLocationNames(locationNames);
		// An empty match, including an empty names vector, falls back to all locations from
		// logic.getLocations.
		if (locations.size()==0)
			locations = logic.getLocations(); // daca nu avem nici una in lista, punem toate

		Iterator iter = locations.iterator();
		while (iter.hasNext()) {
			final Location element = (Location) iter.next();
			
			// Each panel queries its tables and their open orders at construction time, not when
			// it is first shown.
			JPanel p = getLocationPanel(element);
			locationsPanels.put(element.getId(),p);
		}
		display();
	}
	public void cleanup(){
		logic.removeListener(waitersListener);
	}
	/**
	 * Puts the action column at (0,0), where it takes the vertical slack, and the legend below it
	 * at (0,1) with no vertical weight. The location view goes in column 1, spanning both rows and
	 * taking all the horizontal slack.
	 */
	private void display(){
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2,2,2,2);
		
		
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		JPanel upper = getLeftPanel();
		add(upper, c);
		
		c.gridy = 1;
		c.weighty = 0.0;
		JPanel legenda = getLegenda();
		add(legenda,c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		right = new JPanel(new GridBagLayout());
		rightConstrains = getRightConstraints();
		int defaultLocId = -1;
		// Takes the first key the Hashtable iterator yields. Hashtable order is not insertion
		// order, so the location shown first need not be the first one in locations.
		for (Iterator iter = locationsPanels.keySet().iterator(); iter.hasNext();) {
			Integer element = (Integer) iter.next();
			defaultLocId = element;
			
			break;
		}
		// switchLocation fills right and sets locatieCurenta, which is what enables the timed
		// refresh.
		switchLocation(defaultLocId);
		add(right,c);
	}
	private GridBagConstraints getRightConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		
		return c;
	}
	
	private JPanel getLocationPanel(Location loc){
		BackgroundedJPanel result = new BackgroundedJPanel(new GridBagLayout());
		result.setBorder(new TitledBorder(loc.getName()));
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1.0;
		c.weighty = 1.0;
		
		int gridWidth = 5;
		
		// Five tables per row. gridy starts at -1 so that the first table, at gridx 0, bumps it to
		// row 0. The sixth table sees gridx 5, so it moves to row 1, column 0.
		c.gridy = -1;
		c.gridx = 0;
		Collection tablesForThisLocation = logic.getTablesByLocation(loc.getId());
		Iterator iter = tablesForThisLocation.iterator();
		while (iter.hasNext()) {
			if (c.gridx % 5 == 0){
				c.gridy++;
				c.gridx = 0;
			}
			final Table element = (Table) iter.next();
			TransparentButton btn = new TransparentButton("<html><center>"
					+ "<br>&nbsp;"
					+ element.getLabel()
					+ "<br>&nbsp;"
					+ "</center></html>");
			btn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					parent.tableSelected(element);
				}
			});
			
			// Registered before tableStatusChanged runs, because that method returns at once for a
			// Table with no button.
			meseButtons.put(element, btn);
			
			// Both branches pass openOrder through, so the button is colored from the order, or
			// white when openOrder is null.
			Order openOrder = logic.getOpenOrderAtTable(element);
			
			
			if (openOrder != null){
				tableStatusChanged(element,openOrder);
			} else {
				tableStatusChanged(element,null);
			}
			result.add(btn,c);
			c.gridx ++;
		}
		
		return result;
	}
	/**
	 * Stacks the controls one per row by bumping gridy. The date panel comes first with no
	 * vertical weight, so the extra height is shared by the rows after it. Then come the waiter
	 * label and one button per location, then Logout and the reprint button, the optional X, Seara
	 * and Administrare buttons, and Exit last.
	 */
	private JPanel getLeftPanel(){
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(3,2,3,2);
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		
		c.gridx = 0;
		c.gridy = 0;

		
		c.weighty = 0.0;
		
		DatePanel dp = new DatePanel();
		result.add(dp,c );
		c.gridy++;
		
		c.weighty = 1.0;
		
		// Starts with the not-authenticated text in red; waiterChanged replaces it on login and
		// logout.
		waiterName = new JLabel(LangRoAll.neautentificat);
		waiterName.setForeground(Color.RED);
		waiterName.setFont(new Font(null,Font.BOLD,VpConfig.getInstance().touchSelectorFontSize));
		
		result.add(waiterName,c);
		c.gridy++;
		
		for (Iterator iter= locations.iterator(); iter.hasNext();) {
			final Location element = (Location) iter.next();
			TransparentButton loc = new TransparentButton (
						"<html><center>" 
						+element.getName() 
						+"<br>" 
						+ "</center></html>");
			
			locationsButtons.put(loc,element.getName());
			loc.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					switchLocation(element.getId());
				}
			});
			result.add(loc,c);
			
			c.gridy++;
		}
		result.add(new JLabel(""),c);
		c.gridy++;
		
		TransparentButton logout = new TransparentButton("<html><center>Logout"
				+ "<br>" + "</center></html>");
		
		logout.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				parent.logout();
			}
		});
		result.add(logout,c);
		result.add(new JLabel(""),c);
		
		c.gridy++;
		
		// Captures this panel for the dialogs opened in the listeners, since inside an anonymous
		// listener this refers to the listener.
		final JPanel panel= this;
		TransparentButton note2 = new TransparentButton("<html><center>"
				+ "Retiparire note"
				+ "<br>" + "</center></html>");

		note2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User supervizor = null;
				// With passwordForReprint set, an admin login is required and a null result ends
				// the action with no message. Without it, reprinting goes ahead with no login.
				if (VpConfig.getInstance().passwordForReprint) {
					supervizor = UsersLogic.getInstance()
							.requestAdminLogin(GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords,
									true);
				}

				if (supervizor != null
						|| !VpConfig.getInstance().passwordForReprint) {

					Vector orders = logic.getReprintableOrders();
					// Does nothing when there are no reprintable orders, or when the dialog
					// returns no order. The bill and the fiscal receipt are confirmed separately,
					// so either one, both or neither may print.
					if (orders.size() > 0) {
						ReprintDialog dia = new ReprintDialog(5, orders);
						Order o = dia.getSelected();
						Table t = dia.getTable();
						if (o == null)
							return;

						if (DialogUtils.confirmDialog(parent,
								LangRoAll.tiparimNota, "Nota de plata")) {
							logic.reprintNota(o,t,null);
						}
						if (DialogUtils.confirmDialog(parent,
							LangRoAll.tiparimBonFiscal, LangRoAll.bonFiscal)){
							logic.printBonFiscalSeparat(o,true);
						}
					}
				}
			}

		});
		result.add(note2, c);
		c.gridy ++;
		if (VpConfig.getInstance().showXButton){
			TransparentButton xButton = new TransparentButton("<html><center>X"
					+ "<br>" + "</center></html>");
			xButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A null login shows the wrong-user-or-password error. Otherwise printing
					// needs group_bo_users membership or touch2AllowXReportByWaiters. The report's
					// location comes from getIdLocatieForXZReports over all locations, not only
					// the ones shown here. A SQLException is only logged.
					User supervizor = UsersLogic.getInstance()
							.requestAdminLogin(GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords,
									true);
					if (supervizor != null) {
						boolean canPrint = false;
						if (supervizor != null) {
							if (UsersLogic.getInstance().isUserInGroup(
									supervizor.getId(), "group_bo_users") || VpConfig.getInstance().touch2AllowXReportByWaiters) {
								canPrint = true;
							}
						}
						if (canPrint) {
							try {
								int idLocatie = RestLogic.getIdLocatieForXZReports(logic.getLocations());
								logic.printX(1, supervizor,idLocatie);
							} catch (SQLException e1) {
								Logger.logException(this, e1);
							}
						} else {
							DialogUtils.errorDialog(parent,
									LangRoAll.nuAvetiDreptTiparireRaport,
									LangRoAll.nuPotContinua);
						}
					
					} else {
						DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
					}
				}
			});
			result.add(xButton, c);
			c.gridy ++;
		}
		if (VpConfig.getInstance().showSearaButton){
			TransparentButton searaButton = new TransparentButton("<html><center>Seara"
					+ "<br>" + "</center></html>");
			searaButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Same permission rule as the X button, with touch2AllowSearaReportByWaiters
					// instead. When allowed, the work goes to GuiUtilsRest.searaButtonPressed with
					// this panel.
					User supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					boolean canPrint = false;
					if (supervizor != null){
						if (UsersLogic.getInstance().isUserInGroup(supervizor.getId(),"group_bo_users") 
								|| VpConfig.getInstance().touch2AllowSearaReportByWaiters
								){
							canPrint = true;
						}
						if (canPrint){
							GuiUtilsRest.searaButtonPressed(panel,logic,1,supervizor);
						} else {
							DialogUtils.errorDialog(parent,
									LangRoAll.nuAvetiDreptTiparireRaport,
									LangRoAll.nuPotContinua);	
						}
					} else {
						DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, 
								LangRoAll.nuPotContinua);
					}
				}
			});
			result.add(searaButton, c);
			c.gridy++;
		}
		if (VpConfig.getInstance().showAdminButton){
			TransparentButton admin = new TransparentButton ("<html><center>Administrare"
					+ "<br>" + "</center></html>");
			
			admin.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					
					// Uses RestLogic.getInstance() rather than the logic field.
					GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
					
				}
			});
			
			
			result.add(admin,c);
			c.gridy++;
		}
		TransparentButton exit = new TransparentButton ("<html><center>Exit"
				+ "<br>" + "</center></html>");
		
		exit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The program exits only after the user confirms.
				if (DialogUtils.confirmDialog(panel, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare))
					Utils.systemExit();
			}
		});
		
		
		result.add(exit,c);
		
		return result;		
	}
	/**
	 * Four 10x10 colored squares, each beside its label, one per row; FREE_COLOR has no entry.
	 */
	private JPanel getLegenda(){
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		result.setBorder(new TitledBorder(LangRoAll.legenda));
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(3,2,3,2);
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		
		int width = 10;
		int height = 10;

		c.gridy = 0;
		c.gridx = 0;
		
		FilledRectangle plata = new FilledRectangle(width,height,LAPLATA_COLOR);
		result.add(plata,c);
		c.gridx = 1;
		result.add(new JLabel(LangRoAll.laPlata), c);
		c.gridy++;
		c.gridx = 0;
		
		FilledRectangle fidel = new FilledRectangle(width,height,FIDEL_COLOR);
		result.add(fidel,c);
		c.gridx=1;
		result.add(new JLabel(LangRoAll.clientiFideli),c);
		c.gridy++;
		c.gridx = 0;
		
		FilledRectangle busy = new FilledRectangle(width,height,BUSY_COLOR);
		result.add(busy,c);
		c.gridx = 1;
		result.add(new JLabel(LangRoAll.clienti),c);
		c.gridy++;
		c.gridx = 0;
		
		FilledRectangle protocol = new FilledRectangle(width,height,PROTOCOL_COLOR);
		result.add(protocol,c);
		c.gridx = 1;
		result.add(new JLabel(LangRoAll.protocol),c);
		
		return result;
	}
	private void switchLocation(int idLocatie){
		JPanel p = (JPanel)locationsPanels.get(idLocatie);
		
		// After removeAll, right holds only the new panel. Hiding right and showing it again
		// around the refresh has it laid out and repainted with the new child and the updated
		// buttons. locatieCurenta is set only after the first refresh.
		right.removeAll();
		
		right.add(p,rightConstrains);
		right.setVisible(false);
		refreshLocatie(idLocatie);

		right.setVisible(true);
		locatieCurenta = idLocatie;
	}
	/**
	 * Synchronized, so the refresh thread and a location switch cannot update buttons at the same
	 * time. It re-reads each table's open order and stamps lastRefresh when done.
	 */
	private synchronized void refreshLocatie(int idLocatie){
		Vector tables= logic.getTablesByLocation(idLocatie);
		for (Iterator iter = tables.iterator(); iter.hasNext();) {
			Table element = (Table) iter.next();
			tableStatusChanged(element,logic.getOpenOrderAtTable(element));
		}
		lastRefresh = System.currentTimeMillis();
 	}
	/**
	 * Called for any Table; a Table without a button on any panel is ignored. An order that is
	 * both LaPlata and protocol, for example, turns red, because LaPlata is checked first. The
	 * second line of the label is the login of the order's user, or blank when that user is
	 * unknown or there is no order. Toggling visibility makes the button redraw with its new text
	 * and color.
	 */
	public void tableStatusChanged(Table t, Order o){
		JButton btn = (JButton)meseButtons.get(t);
		if (btn==null)
			return;
		if (o!=null){
			Color c = null;
			if (o.isLaPlata()){
				c = LAPLATA_COLOR; 
			} else if (o.isProtocol()){
				c = PROTOCOL_COLOR;
			} else if (o.isClientFidel()){
				c = FIDEL_COLOR;
			} else {
				c = BUSY_COLOR;
			}
			btn.setBackground(c);
			
			User user = UsersLogic.getInstance().getUserById(o.getUser());
			String waiter = ""; 
			if (user!=null){
				waiter = "<br>"+user.getLogin();
			}
			btn.setText("<html><center>"+t.getLabel()+waiter+"</center></html>");
			btn.setVisible(false);
			btn.setVisible(true);
		} else {
			btn.setBackground(FREE_COLOR);
			btn.setText("<html><center>"+t.getLabel()+"<br>"
					 + "</center></html>");
			btn.setVisible(false);
			btn.setVisible(true);
		}
	}
	/**
	 * For a new waiter it shows the login, calls alertProductie and logs a login entry. For null
	 * it shows the not-authenticated text and logs a logout for oldUser, if there was one.
	 */
	public void waiterChanged(User newWaiter, User oldUser){
		if (newWaiter!=null){
			waiterName.setText(newWaiter.getLogin());
			logic.alertProductie(newWaiter);
			UsersLogic.getInstance().addUserLogCommit(newWaiter.getId(), LangRoAll.login);
		} else {
			waiterName.setText(LangRoAll.neautentificat);
			if (oldUser!=null){
				UsersLogic.getInstance().addUserLogCommit(oldUser.getId(), LangRoAll.logout);
			}
		}
	}

}
