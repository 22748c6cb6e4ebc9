/*
 * Builds the main touch screen. The left column holds the date, the logged-in waiter label and
 * config-driven action buttons, with an optional colour legend below it. The right area shows
 * either the locations diagram or a location's own panel. Construction loads the location list,
 * lays out both sides and then clicks the plan button once. A background refresh thread may be
 * started that calls back into the synchronized refresh methods. Order and waiter colours for
 * tables come from getColorOrderAndUser, and the legend uses the same constants.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.gef.DBbridge;
import ro.ixsanix.gef.data.DataInterfaceImpl;
import ro.ixsanix.gef.utils.FigAdder;
import ro.ixsanix.gef.utils.xml.XmlUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.ColorChooserInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.DatePanel;
import ro.ixsanix.utils.gui.FilledRectangle;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.multilang.LangRoAll;

public class LocationPanel2 extends JPanel implements ColorChooserInterface, CleanupRequired {

	public static final Color FIDEL_COLOR = Color.ORANGE;

	public static final Color LAPLATA_COLOR = Color.RED;

	public static final Color PROTOCOL_COLOR = Color.GREEN;

	public static final Color BUSY_COLOR = Color.YELLOW;

	public static final Color FREE_COLOR = Color.WHITE;

	/**
	 * Locations matching the constructor's names, or every location when none of the names match.
	 */
	Collection locations;

	private JPanel right;

	private GridBagConstraints rightConstrains;

	TouchMain2 parent;

	private JLabel waiterName;

	private User waiterLoggedIn;

	/**
	 * Padding applied only to the component placed in the right area.
	 */
	private Insets insets = new Insets(7, 7, 7, 7);

	/**
	 * Id of the location last shown by displayLocation, which refreshLocatieCurenta refreshes
	 * again.
	 */
	int locatieCurenta;
	
	/**
	 * Time in milliseconds of the most recent refreshLocatie call.
	 */
	long lastRefresh;

	boolean editMode = false;

	private static final String locatiiFile = "locatii.xml";

	DiagramPanel diagramPanel = null;

	/**
	 * Database id of the locations diagram, -1 until loadLocatiiDiagram has run.
	 */
	int diagramId = -1;

	int level = -1;

	private static final int LEVEL_LOCATII = 1;

	private static final int LEVEL_MESE = 2;

	DBbridge tableInterf;

	TransparentButton plan;
	
	private TransparentButton fullScreenButton;

	RestLogic logic;

	/**
	 * Waiter label style selector kept in the range 1 to 3: 1 bold, 2 plain, 3 italic.
	 */
	int whatToPrint = 1;

	/**
	 * switchFullScreen compares the button text against these two strings to tell which mode is
	 * active.
	 */
	private static final String fullScreenOn = "<html><center>" + LangRoAll.peTotEcranul
			+ "<br></center></html>";

	private static final String fullScreenOff = "<html><center>" + LangRoAll.modFereastra
			+ "<br></center></html>";

	/**
	 * if any of the given locations are found, only those are shown
	 * 
	 * @param locationIds
	 */
	public LocationPanel2(RestLogic logic, TouchMain2 parent, Vector locationIds) {
		this.logic = logic;
		this.parent = parent;
		// init runs display, which builds the plan button and clicks it, so the panel is filled
		// before any refresh thread starts.
		init(locationIds);

		if (VpConfig.getInstance().refreshLocation) {
			Thread refreshThread = new LocationRefreshThread(this);
			refreshThread.setName("LocationRefreshThread");
			refreshThread.start();
		}
	}

	private void init(Vector locationIds) {
		logic = RestLogic.getInstance();
		// Falls back to the full list only when the name filter matches nothing, including an
		// empty name vector.
		locations = logic.getLocationsByLocationNames(locationIds);
		if (locations.size() == 0) {
			locations = logic.getLocations();
		}

		tableInterf = new TableDmiHandler(this);
		display();
	}

	public void cleanup() {
	}

	private void display() {

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 0;
		c.weighty = 1;

		// add the left part
		c.gridx = 0;
		c.gridy = 0;
		// Left column in grid cell (0,0) takes all vertical stretch; the legend row below it gets
		// none.
		add(getLeftPanel(), c);

		c.gridy = 1;
		c.weighty = 0;
		JPanel legenda = new JPanel();
		// With the legend disabled an empty panel still fills the cell, so the grid keeps two
		// rows.
		if (VpConfig.getInstance().showLegendaPanel) {
			legenda = getLegenda();
		}
		add(legenda, c);

		// add the right part
		c.gridx = 1;
		c.gridy = 0;
		// The right area spans both left rows and takes all horizontal stretch.
		c.gridheight = 2;
		c.weightx = 1;
		c.weighty = 1;

		right = new JPanel(new GridBagLayout());
		rightConstrains = getRightConstraints();
		add(right, c);
		// set the plan
		plan.doClick();
	}

	private GridBagConstraints getRightConstraints() {
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 1;

		c.gridx = 0;
		c.gridy = 0;

		return c;
	}

	public void tableStatusChanged(Table t, Order o) {
		logic.tableStatusChangedCommit(t, o, diagramPanel, this);
	}

    /**
     * Maps a user id to one of nine colours through id % 9; id 10 gives 1, which is BLUE. A
     * negative id leaves a negative remainder that matches no case, so it stays WHITE.
     */
    public static Color getColorForUser( User u )
    {
        Color fillColor = Color.WHITE;
        switch ( u.getId() % 9 )
        {
        case 0:
            fillColor = Color.YELLOW;
            break;
        case 1:
            fillColor = Color.BLUE;
            break;
        case 2:
            fillColor = Color.CYAN;
            break;
        case 3:
            fillColor = Color.GREEN;
            break;
        case 4:
            fillColor = Color.LIGHT_GRAY;
            break;
        case 5:
            fillColor = Color.MAGENTA;
            break;
        case 6:
            fillColor = Color.ORANGE;
            break;
        case 7:
            fillColor = Color.PINK;
            break;
        case 8:
            fillColor = Color.RED;
            break;

        }
        return fillColor;
    }

	@Override
	public Color[] getColorOrderAndUser(Order order, User user) {
		Color orderColor = null;
		if (order.isLaPlata()) {
			orderColor = LAPLATA_COLOR;
		} else if (order.isProtocol()) {
			orderColor = PROTOCOL_COLOR;
		} else if (order.isClientFidel()) {
			orderColor = FIDEL_COLOR;
		} else {
			orderColor = BUSY_COLOR;
		}

		Color userColor = Color.WHITE;

		switch (user.getId() % 9) {
		case 0:
			userColor = Color.YELLOW;
			break;
		case 1:
			userColor = Color.BLUE;
			break;
		case 2:
			userColor = Color.CYAN;
			break;
		case 3:
			userColor = Color.GREEN;
			break;
		case 4:
			userColor = Color.LIGHT_GRAY;
			break;
		case 5:
			userColor = Color.MAGENTA;
			break;
		case 6:
			userColor = Color.ORANGE;
			break;
		case 7:
			userColor = Color.PINK;
			break;
		case 8:
			userColor = Color.RED;
			break;

		default:
			break;
		}

		if (VpConfig.getInstance().touch2SwitchColors) {
			Color tmp = orderColor;
			orderColor = userColor;
			userColor = tmp;
		}

		Color[] ret = new Color[2];
		ret[0] = userColor;
		ret[1] = orderColor;

		return ret;
	}

	final void loadLocatiiDiagram(boolean editable) {

		LocationDmiHandler dmiHandler = new LocationDmiHandler(this, this);
		DiagramPanel dPanel;

		dPanel = new DiagramPanel(LangRoAll.locatii, dmiHandler);

		// A result of -1 means no stored diagram exists. A random one is then written to the file
		// and registered in the database, so the figures below always come from the file.
		int id = logic.saveDiagramToDiskFromDb(locatiiFile);
		if (id == -1) {
			logic.generateRandomLocatiiDiagram(locatiiFile);
			id = logic.addDiagramToDb(locatiiFile, "");
		}

		// Figures are read back from the XML file and attached to the new panel's editor through
		// its graph and the locations handler.
		FigAdder.addFigs(dPanel.getEditor(), XmlUtils.getFigures(
				locatiiFile, new DataInterfaceImpl(dPanel.getGraph(),
						dmiHandler)));
		dPanel.setEditable(editable);
		reloadPlan(dPanel);

		// diagramPanel is assigned only after the plan is on screen; refreshLocatie passes this
		// field to the logic.
		diagramPanel = dPanel;
		diagramPanel.setAllMasaFontSize(VpConfig.getInstance().touch2TablesFontSize);
		diagramId = id;
		level = LEVEL_LOCATII;
	}

	/**
	 * Cycles 1 to 2 to 3 and back to 1, then restyles the waiter label to match.
	 */
	final void switchMode() {
		switch (whatToPrint) {
		case 1:
			whatToPrint = 2;
			break;
		case 2:
			whatToPrint = 3;
			break;
		case 3:
			whatToPrint = 1;
			break;
		}

		updateWaiterFont();
	}

	/**
	 * Keeps the label's font name and size and changes only the style.
	 */
	final void updateWaiterFont() {
		Font f = waiterName.getFont();
		Font newF = null;
		switch (whatToPrint) {
		case 1:
			newF = new Font(f.getName(), Font.BOLD, f.getSize());
			break;
		case 2:
			newF = new Font(f.getName(), Font.PLAIN, f.getSize());
			break;
		case 3:
			newF = new Font(f.getName(), Font.ITALIC, f.getSize());
			break;

		default:
			break;
		}

		waiterName.setFont(newF);
	}

	/**
	 * returns the left part of the screen {date, waiter name, action buttons}
	 * 
	 * @return
	 */
	private JPanel getLeftPanel() {

		/* create panel and manager and initial constraints */
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		p.setBorder(new TitledBorder(LangRoAll.actiuni));

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(3, 2, 3, 2);
		c.weightx = 0;
		c.weighty = 1;
		c.gridheight = 1;

		/* add the date panel first */
		c.gridx = 0;
		c.gridy = 0;

		c.weighty = 0;
		DatePanel d = new DatePanel();

		p.add(d, c);

		c.gridy++;

		/* stretch the next widgets */
		c.weighty = 1;

		/* add the username field */
		waiterName = new JLabel(LangRoAll.neautentificat);
		waiterName.setFocusable(true);
		waiterName.setForeground(Color.RED);
		waiterName.setFont(new Font(null, Font.BOLD,
				VpConfig.getInstance().touchSelectorFontSize));

		// In this mode the label starts plain, and clicking it cycles the style through
		// SwitchModeAction.
		if (VpConfig.getInstance().piratMode) {
			whatToPrint = 2;
			updateWaiterFont();

			GuiUtils.addPiratGuiMouseListenerForLabels(waiterName,
					new SwitchModeAction(this));
		}

		p.add(waiterName, c);

		/* next row */
		c.gridy++;

		LocationPanel2 self = this;

		// The counter is advanced twice, so one row index is left empty before the plan button.
		c.gridy++;
		/* set the show location plan button */
		plan = new TransparentButton("<html><center>" + LangRoAll.plan
				+ "<br></center></html>");
		plan.addActionListener(new LoadLocationsDiagramListener(this));
		p.add(plan, c);
		c.gridy++;

		/* set the edit toggle button */
		String labelModifica = "<html><center>" + LangRoAll.modifica
				+ "<br></center></html>";
		String labelSalveaza = "<html><center>" + LangRoAll.salveaza
				+ "<br></center></html>";

		TransparentButton edit = new TransparentButton(labelModifica);
		edit.addActionListener(new EditModeToggleListener(this, edit,
				labelSalveaza, labelModifica));
		// The edit button and an empty label are added with the same constraints, so both go into
		// the same cell.
		p.add(edit, c);
		p.add(new JLabel(""), c);

		c.gridy++;
		TransparentButton butLogout = new TransparentButton(
				"<html><center>" + LangRoAll.logout + "<br></center></html>");
		butLogout.addActionListener(new LogoutListener(this));
		p.add(butLogout, c);
		p.add(new JLabel(""), c);
		c.gridy++;

		/* set the reprint notes button */
		if (VpConfig.getInstance().showRetiparireNoteButton) {
			TransparentButton retiparireNote = new TransparentButton(
					"<html><center>" + LangRoAll.retiparireNote
							+ "<br></center></html>");
			retiparireNote.addActionListener(new ReprintListener(this));
			p.add(retiparireNote, c);
			c.gridy++;
		}

		/* set the X report button for the new printing system */
		if (VpConfig.getInstance().showXButton
				&& VpConfig.getInstance().zUserNewPrintingSystem) {
			TransparentButton xreport = new TransparentButton(
					"<html><center>X nou<br></center></html>");
			xreport.addActionListener(new XReportListener(this, self));
			p.add(xreport, c);
			c.gridy++;
		}

		/* set the X report button for the old printing system */
		if (VpConfig.getInstance().showXButton
				&& !VpConfig.getInstance().zUserNewPrintingSystem) {
			TransparentButton xreportlogin = new TransparentButton(
					"<html><center>X<br></center></html>");
			xreportlogin.addActionListener(new XReportLoginListener(this));
			p.add(xreportlogin, c);
			c.gridy++;
		}

		/* set the second X button */
		if (VpConfig.getInstance().showX2Button) {
			TransparentButton xreportcard = new TransparentButton(
					"<html><center>" + LangRoAll.ajutor + "<br></center></html>");
			xreportcard.addActionListener(new XReportCardListener(this));
			p.add(xreportcard, c);
			c.gridy++;
		}

		/* set the show Seara button */
		if (VpConfig.getInstance().showSearaButton) {
			TransparentButton searaReport = new TransparentButton(
					"<html><center>" + LangRoAll.seara + "<br></center></html>");
			searaReport.addActionListener(new SearaReportListener(this, self));
			p.add(searaReport, c);
			c.gridy++;
		}

		/* set the show admin panel button */
		if (VpConfig.getInstance().showAdminButton) {
			TransparentButton admin = new TransparentButton(
					"<html><center>" + LangRoAll.administrare + "<br></center></html>");
			admin.addActionListener(new AdminLoginListener(this));
			p.add(admin, c);
			c.gridy++;
		}

		// check if we want the fullscreen button
		if (VpConfig.getInstance().touch2ShowFullScreenButton) {
			// switchFullScreen reads this button's text, so it relies on the button having been
			// created here.
			fullScreenButton = new TransparentButton(fullScreenOn);

			fullScreenButton.addActionListener(new FullScreenListener(this));
			p.add(fullScreenButton, c);
			c.gridy++;
		}

		/* set the show exit button */
		TransparentButton exit = new TransparentButton(
				"<html><center>" + LangRoAll.exit + "<br></center></html>");
		exit.addActionListener(new ExitListener(this, self));
		p.add(exit, c);

		return p;
	}

	final void switchFullScreen() {
		// Button text showing the full-screen label means windowed mode is active, so the screen
		// switches to full screen. Otherwise leaving full screen may require an admin login, and a
		// cancelled login keeps full screen.
		if (fullScreenButton.getText().equalsIgnoreCase(fullScreenOn)) {
			GuiUtils.switchToFullScreen();
			fullScreenButton.setText(fullScreenOff);
		} else {
			User ret = null;
			if (VpConfig.getInstance().touch2PasswordForExitFullScreen) {
				ret = UsersLogic.getInstance().requestAdminLogin(
						GuiUtils.currentFrame,
						VpConfig.getInstance().allowPasswords, true);
			}

			if (ret != null
					|| !VpConfig.getInstance().touch2PasswordForExitFullScreen) {
				GuiUtils.switchToWindowMode();
				fullScreenButton.setText(fullScreenOn);
			}
		}
	}

	/**
	 * Four rows of swatch and label using the same colour constants as getColorOrderAndUser. With
	 * touch2SwitchColors set, tables show these colours in the swapped position.
	 */
	protected JPanel getLegenda() {

		/* create panel and manager and initial constraints */
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		p.setBorder(new TitledBorder(LangRoAll.legenda));

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(3, 2, 3, 2);
		c.weightx = 0;
		c.weighty = 0;

		c.gridx = 0;
		c.gridy = 0;

		int sizeX = 10;
		int sizeY = 10;

		// LA PLATA
		c.gridy = 0;
		c.gridx = 0;
		p.add(new FilledRectangle(sizeX, sizeY, LAPLATA_COLOR), c);

		c.gridx = 1;
		p.add(new JLabel(LangRoAll.laPlata), c);
		c.gridy++;

		// clienti fideli
		c.gridx = 0;
		p.add(new FilledRectangle(sizeX, sizeY, FIDEL_COLOR), c);

		c.gridx = 1;
		p.add(new JLabel(LangRoAll.clientiFideli), c);
		c.gridy++;

		// clienti
		c.gridx = 0;
		p.add(new FilledRectangle(sizeX, sizeY, BUSY_COLOR), c);

		c.gridx = 1;
		p.add(new JLabel(LangRoAll.clienti), c);
		c.gridy++;

		// protocol
		c.gridx = 0;
		p.add(new FilledRectangle(sizeX, sizeY, PROTOCOL_COLOR), c);

		c.gridx = 1;
		p.add(new JLabel(LangRoAll.protocol), c);

		return p;
	}

	/**
	 * The right area is hidden while its single child is replaced, then shown again.
	 */
	private void reloadPlan(JPanel dPanel) {
		right.setVisible(false);
		right.removeAll();
		right.add(dPanel, rightConstrains);
		right.setVisible(true);
	}

	void displayLocation(JPanel panel, int idLocation) {
		Location loc = logic.getLocationById(idLocation);
		// The parent's waiter panel is set from the location's type before the location's own
		// panel is shown.
		parent.setWaitersPanelType(loc.getTip());

		right.removeAll();

		right.add(panel, rightConstrains);

		right.setVisible(false);

		// Refresh runs while the right area is hidden, so the panel appears already up to date.
		refreshLocatie(idLocation);

		right.setVisible(true);

		locatieCurenta = idLocation;
	}

	/**
	 * Synchronized with refreshLocatieCurenta so the UI and a refresh thread never run
	 * logic.refreshLocations at the same time; it also records the refresh time.
	 */
	synchronized final void refreshLocatie(int selectedLocation) {
		logic.refreshLocations(selectedLocation, diagramPanel, this);
		lastRefresh = System.currentTimeMillis();		
	}
	
	public synchronized void refreshLocatieCurenta() {
		refreshLocatie(locatieCurenta);
	}

	/**
	 * A non-null waiterLoggedIn means a login: the label, production alert and login log entry are
	 * updated. A null value means a logout, and it is logged only when the departing waiter is
	 * known.
	 */
	public void waiterChanged(User waiterLoggedIn, User loggedOffWaiter) {
		if (waiterLoggedIn != null) {
			waiterName.setText(waiterLoggedIn.getLogin());
			logic.alertProductie(waiterLoggedIn);
			UsersLogic.getInstance().addUserLogCommit(waiterLoggedIn.getId(), LangRoAll.login);
			this.waiterLoggedIn = waiterLoggedIn;
		} else {
			waiterName.setText(LangRoAll.neautentificat);
			this.waiterLoggedIn = null;
			if (loggedOffWaiter != null) {
				UsersLogic.getInstance().addUserLogCommit(loggedOffWaiter.getId(),
						LangRoAll.logout);
			}
		}
	}
}
