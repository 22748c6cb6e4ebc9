/*
 * Touch-screen panel for the dining room: a column of action buttons and a colour legend on the
 * left, and on the right the diagram that is open. That diagram is either the plan of locations or
 * the table layout of one location. Clicking a location figure loads that location's tables from a
 * stored XML diagram and colours each table from its open order. Clicking a table figure passes
 * the table to touchMain.tableSelected. The diagram shown, its database id, its type and the open
 * location id are shared between the diagram callbacks, the edit/save button and an optional
 * background refresh thread, which recolours the open location at a configured interval.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.tigris.gef.base.Editor;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.gef.DmiInterface;
import ro.ixsanix.gef.data.DataInterfaceImpl;
import ro.ixsanix.gef.utils.FigAdder;
import ro.ixsanix.gef.utils.xml.XmlUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.RecentOrdersDialog;
import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.PointerLaFunctieInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.DatePanel;
import ro.ixsanix.utils.gui.FilledRectangle;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FloorPlanPanel extends JPanel implements CleanupRequired {
    /**
     * Outline colours that mark an open order's state in updateTableStatus; the legend panel shows
     * the same four colours. blankColor is only the starting fill before the waiter colour is
     * chosen.
     */
    public static final Color loyalColor = Color.ORANGE;
    public static final Color unpaidColor = Color.RED;
    public static final Color protocolColor = Color.GREEN;
    public static final Color clientColor = Color.YELLOW;
    public static final Color blankColor = Color.WHITE;

    // locations

    private Collection locations;

    // current location panel

    private JPanel tablesPanel;
    /**
     * One shared cell constraint, reused by showPanel and showLocationPanel, so the single diagram
     * placed in tablesPanel always fills the whole area.
     */
    private GridBagConstraints tableConstraints;
    /**
     * Owner screen: receives selected tables, logout requests and the waiters-panel type of the
     * opened location, and gets focus back after the label font changes.
     */
    private TouchMain2 touchMain;
    /**
     * Shows the logged-in user's login or the not-authenticated text. In pirat mode its font style
     * also shows the report style that fontStyle holds.
     */
    private JLabel userLabel;

    // current location gui elements
    private Insets padding = new Insets(7, 7, 7, 7);
    /**
     * Id of the location whose tables are shown. It stays 0 until the first location is opened,
     * and the refresh thread does nothing while it is not positive. The table callbacks in dmi
     * also use it to look tables up by name.
     */
    private int locationId;

    /**
     * Set at the end of every refreshTables call; the refresh thread measures the configured
     * interval from this moment.
     */
    private long lastRefreshTime;

    /**
     * True between the first press of the modify button, which unlocks the diagram, and the
     * successful save on the second press.
     */
    private boolean editing = false;
    /**
     * Diagram now on screen. loadLocationsPlan and the location buttonPush callback replace it,
     * and updateTableStatus and the save handler act on it.
     */
    DiagramPanel diagramPanel = null;
    /**
     * Database id of the stored XML for the diagram on screen. The save handler passes it to
     * updateDiagramToDb.
     */
    int diagramId = -1;
    // 1 = locations plan, 2 = tables of a location
    int diagramType = -1;

    /**
     * Callbacks for table figures in a location's diagram. They resolve figure names to tables of
     * the location in locationId.
     */
    private DmiInterface dmi;
    /**
     * Loads the plan of locations. It is clicked once during buildLayout and is disabled while a
     * diagram is being edited.
     */
    private TransparentButton planButton;
    private TransparentButton fullScreenButton;

    /**
     * Set from the constructor argument, then replaced in setupLocations by
     * RestLogic.getInstance().
     */
    private RestLogic restLogic;

    // label style cycle: 1 bold, 2 plain, 3 italic
    private int fontStyle = 1;

    /**
     * toggleFullScreen compares the button text with this string to decide which way to switch, so
     * the button text must stay exactly one of these two values.
     */
    private static final String fullScreenText = "<html><center>" + LangRoAll.peTotEcranul + "<br></center></html>";
    private static final String windowModeText = "<html><center>" + LangRoAll.modFereastra + "<br></center></html>";

    /**
     * setupLocations builds the whole panel and shows the plan before the optional refresh thread
     * is created.
     */
    public FloorPlanPanel(RestLogic restLogic, TouchMain2 touchMain, Vector locationNames) {
        this.restLogic = restLogic;
        this.touchMain = touchMain;

        setupLocations(locationNames);

        // The refresh thread waits 15 seconds, then checks once a second. Interrupts are ignored
        // and the loop has no exit, so the thread polls for the life of the program.
        if (VpConfig.getInstance().refreshLocation) {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException ie) {
                    }
                    for (; ; ) {
                        // Example: with refreshLocationSeconds = 30 and the last refresh at time
                        // T, the first check after T + 30000 ms refreshes the open location. Any
                        // other refresh in between, such as opening a location, resets T.
                        if (lastRefreshTime + VpConfig.getInstance().refreshLocationSeconds * 1000 < System.currentTimeMillis()) {
                            if (locationId > 0) {
                                // refreshTables is synchronized, so this call from the background
                                // thread cannot overlap a refresh started from the GUI.
                                refreshTables(locationId);
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                        }
                    }
                }
            };
            thread.setName("LocationRefreshThread");
            thread.start();
        }
    }

    /**
     * Decides which locations this terminal may open, creates the table callbacks and builds the
     * layout. The callbacks must exist before buildLayout, because building the layout already
     * opens the plan.
     */
    private void setupLocations(Vector locationNames) {
        restLogic = RestLogic.getInstance();
        locations = restLogic.getLocationsByLocationNames(locationNames);
        // If no location matches the given names, the terminal falls back to every location, so an
        // empty or unmatched name list means no restriction.
        if (locations.size() == 0) {
            this.locations = restLogic.getLocations();
        }

        dmi = new DmiInterface() {
            public JFrame getCurrentFrame() {
                return GuiUtils.currentFrame;
            }

            // Forwards the pushed table figure, looked up by its label in the open location, to
            // the owner screen.
            public void buttonPush(String buttonName) {
                Table crtTable = restLogic.getTableByLocatieAndName(locationId, buttonName);
                touchMain.tableSelected(crtTable);
            }

            // Has a side effect: a table without an open order is deleted from the database here,
            // before the figure is removed. A table with an open order blocks the removal. A label
            // that matches no stored table is allowed to go.
            public boolean canDelete(String buttonName) {
                Table crtTable = restLogic.getTableByLocatieAndName(locationId, buttonName);
                if (crtTable != null) {
                    // has open order ?
                    if (restLogic.getOpenOrderAtTable(crtTable) != null) {
                        return false;
                    } else {
                        restLogic.deleteTable(crtTable);
                        return true;
                    }
                }
                return true;
            }

            // A new table is accepted only if its name passes the string validator, survives
            // quote-stripping XML escaping unchanged (case ignored) and is not yet used in this
            // location. The type argument is not used. Example: a name containing a double quote
            // is changed by the escaping and so is refused.
            public boolean add(String tableName, int tip, int capacity, boolean smoking, String shape) {
                if (!Validators.correctString(tableName)) {
                    return false;
                }
                // exclude " and '
                if (!tableName.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(tableName))) {
                    return false;
                }
                if (restLogic.getTableByLocatieAndName(locationId, tableName) == null) {
                    restLogic.newTable(tableName, capacity, smoking, shape, locationId);
                    return true;
                } else {
                    return false;
                }
            }

            // A rename keeps the same name checks as add. It is refused if the new name already
            // belongs to another table of the location. Otherwise the in-memory label and the
            // database row are both updated.
            public boolean canModify(String oldTableName, String tableName, int capacity, boolean smoking, String shape) {
                if (!Validators.correctString(tableName)) {
                    return false;
                }
                // exclude " and '
                if (!tableName.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(tableName))) {
                    return false;
                }
                // Example: saving "M1" with its name unchanged skips the duplicate test, so
                // capacity, smoking flag or shape can be changed without renaming.
                if ((!tableName.equals(oldTableName)) && restLogic.getTableByLocatieAndName(locationId, tableName) != null) {
                    return false;
                }
                // Fails when the old name has no stored table, so figures without a database row
                // cannot be modified.
                Table crtTable = restLogic.getTableByLocatieAndName(locationId, oldTableName);
                if (crtTable != null) {
                    crtTable.setLabel(tableName);
                    restLogic.updateTable(tableName, capacity, smoking, shape, crtTable.getId());
                    return true;
                } else {
                    return false;
                }
            }

            public JFrame getMainFrame() {
                return GuiUtils.currentFrame;
            }
        };

        buildLayout();
    }

    public void cleanup() {
    }

    /**
     * Grid of two columns. The left column holds the actions panel, which takes the spare height,
     * above the legend, which takes none. The right column holds tablesPanel; it spans both rows
     * and takes all the spare width.
     */
    private void buildLayout() {
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 1;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(buildActionsPanel(), gridBagConstraints);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weighty = 0;
        add(buildLegendPanel(), gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        // tablesPanel and tableConstraints must exist before planButton.doClick, because
        // loadLocationsPlan passes its diagram to showPanel, which fills tablesPanel.
        tablesPanel = new JPanel(new GridBagLayout());
        tableConstraints = createDefaultConstraints();
        add(tablesPanel, gridBagConstraints);

        // show the locations plan
        planButton.doClick();
    }

    /**
     * Constraints for the single diagram cell: it stretches both ways with the padding insets on
     * every side.
     */
    private GridBagConstraints createDefaultConstraints() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = padding;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        return gridBagConstraints;
    }

    /**
     * Builds and shows the plan of locations. Its callbacks work on location figures, open a
     * location's tables, and add, rename or refuse to delete locations. The saved layout is copied
     * from the database into "locatii.xml", or a random layout is generated and stored when none
     * exists yet.
     */
    private void loadLocationsPlan(boolean isEditable) {
        final DmiInterface dmi2;
        dmi2 = new DmiInterface() {
            public JFrame getCurrentFrame() {
                return GuiUtils.currentFrame;
            }

            // Opens a location. It refuses locations outside the allowed collection. Otherwise it
            // builds a table diagram from "<name>.xml" using the table callbacks, generating and
            // storing a random layout on first use. It records the new diagram as type 2, colours
            // each table and shows it.
            public void buttonPush(String buttonName) {
                Location location = restLogic.getLocationByName(buttonName);
                if (!locations.contains(location)) {
                    DialogUtils.errorDialog(touchMain, LangRoAll.nuAvetiAccesLaAceastaLocatie, LangRoAll.nuPotContinua);
                } else {
                    DiagramPanel diagramPanel = new DiagramPanel(buttonName, dmi);
                    String fileName = buttonName + ".xml";
                    int diagramId = restLogic.saveDiagramToDiskFromDb(fileName);
                    // -1 means the database holds no diagram under this file name yet, so one is
                    // generated from the location's tables and saved to get an id.
                    if (diagramId == -1) {
                        restLogic.generateRandomTableDiagram(fileName, location.getId());
                        diagramId = restLogic.addDiagramToDb(fileName, "");
                    }
                    FigAdder.addFigs(diagramPanel.getEditor(),
                            XmlUtils.getFigures(fileName, new DataInterfaceImpl(diagramPanel.getGraph(), dmi)));
                    diagramPanel.setEditable(false);
                    // The field must point at the new diagram before the colouring loop, because
                    // updateTableStatus writes to this.diagramPanel rather than to the local
                    // variable.
                    FloorPlanPanel.this.diagramPanel = diagramPanel;
                    diagramType = 2;
                    FloorPlanPanel.this.diagramId = diagramId;

                    Vector tables = restLogic.getTablesByLocation(location.getId());
                    for (int i = 0; i < tables.size(); i++) {
                        Table crtTable = (Table) tables.elementAt(i);
                        Order order = restLogic.getOpenOrderAtTable(crtTable);
                        updateTableStatus(crtTable, order);
                    }
                    FloorPlanPanel.this.diagramPanel.setAllMasaFontSize(VpConfig.getInstance().touch2TablesFontSize);

                    // showLocationPanel refreshes the tables once more and only then sets
                    // locationId, so the background thread starts polling the new location after
                    // that point.
                    showLocationPanel(diagramPanel, location.getId());
                }
            }

            // Only checks whether a location may be deleted; nothing is deleted here. Hotel-type
            // locations are never deletable, other locations only when they have no tables, and an
            // unknown name is allowed.
            public boolean canDelete(String buttonName) {
                Location location = restLogic.getLocationByName(buttonName);
                if (location != null) {
                    Vector tables = restLogic.getTablesByLocation(location.getId());
                    if (location.getTip() == Constants.LOCATIE_HOTEL) {
                        return false;
                    } else {
                        return tables.size() == 0;
                    }
                } else {
                    return true;
                }
            }

            // Adds a location under the figure's name, which is also passed as its description,
            // after the same checks as for tables plus a uniqueness check over all locations.
            // Capacity, smoking flag and comment are ignored. Two notices follow, asking for more
            // configuration of the new location.
            public boolean add(String buttonName, int locationTip, int capacitate, boolean toSmoke, String comment2) {
                if (!Validators.correctString(buttonName)) {
                    return false;
                }
                // exclude " and '
                if (!buttonName.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(buttonName))) {
                    return false;
                }
                if (restLogic.getLocationByName(buttonName) != null) {
                    return false;
                }
                restLogic.addLocation(buttonName, locationTip, buttonName);
                DialogUtils.okDialog(touchMain, LangRoAll.configuratiDescarcareStoculuiLocatieNoua, LangRoAll.atentie);
                DialogUtils.okDialog(touchMain, LangRoAll.configuratiNotelePlataLocatieNoua, LangRoAll.atentie);
                return true;
            }

            // Renames a location when the new name is valid and not taken by another location,
            // passing both names and the id to updateLocation. It fails if the old name no longer
            // exists.
            public boolean canModify(String oldButtonName, String buttonName, int capacitate, boolean toSmoke,
                                     String comment2) {
                if (!Validators.correctString(buttonName)) {
                    return false;
                }
                // exclude " and '
                if (!buttonName.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(buttonName))) {
                    return false;
                }
                Location location = restLogic.getLocationByName(buttonName);
                if (!buttonName.equals(oldButtonName) && location != null) {
                    return false;
                }
                location = restLogic.getLocationByName(oldButtonName);
                if (location != null) {
                    restLogic.updateLocation(buttonName, oldButtonName, location.getId());
                    return true;
                } else {
                    return false;
                }
            }

            public JFrame getMainFrame() {
                return GuiUtils.currentFrame;
            }
        };

        // The plan is titled with the localized locations text, but its stored file name is always
        // "locatii.xml", which the save handler also relies on.
        DiagramPanel diagramPanel = new DiagramPanel(LangRoAll.locatii, dmi2);
        // cauta locatiile salvate
        int diagramId = restLogic.saveDiagramToDiskFromDb("locatii.xml");
        if (diagramId == -1) {
            // no saved diagram yet, generate one
            restLogic.generateRandomLocatiiDiagram("locatii.xml");
            diagramId = restLogic.addDiagramToDb("locatii.xml", "");
        }
        FigAdder.addFigs(diagramPanel.getEditor(),
                XmlUtils.getFigures("locatii.xml", new DataInterfaceImpl(diagramPanel.getGraph(), dmi2)));
        // Every caller in this panel passes false, so the plan opens read-only and editing starts
        // through the modify button.
        diagramPanel.setEditable(isEditable);
        showPanel(diagramPanel);
        this.diagramPanel = diagramPanel;
        this.diagramPanel.setAllMasaFontSize(VpConfig.getInstance().touch2TablesFontSize);
        this.diagramId = diagramId;
        // Type 1 makes the save handler write back to "locatii.xml".
        diagramType = 1;
    }

    /**
     * Cycles the label style 1 → 2 → 3 → 1 (bold, plain, italic) and applies it at once. fontStyle
     * is only ever set to 1, 2 or 3 in this panel.
     */
    private void cycleFontStyle() {
        switch (fontStyle) {
            case 1:
                fontStyle = 2;
                break;
            case 2:
                fontStyle = 3;
                break;
            case 3:
                fontStyle = 1;
                break;
        }
        applyFontStyle();
    }

    /**
     * Rebuilds the label font with the same name and size and only the style changed.
     */
    private void applyFontStyle() {
        Font currentFont = userLabel.getFont();
        Font newFont = null;

        switch (fontStyle) {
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
        userLabel.setFont(newFont);
    }

    /**
     * Builds the column of actions top to bottom. Each component goes one grid row lower, so
     * buttons left out by configuration leave no gap. The date, user label, plan, modify, logout,
     * reprint and exit entries are always present; the rest depend on configuration flags.
     */
    private JPanel buildActionsPanel() {
        JPanel actionsPanel = new JPanel(new GridBagLayout());
        TransparentButton button2;
        TransparentButton button3;
        TransparentButton button4;
        TransparentButton button5;

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        actionsPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(3, 2, 3, 2);
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        gridBagConstraints.weighty = 0;
        actionsPanel.add(new DatePanel(), gridBagConstraints);
        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        gridBagConstraints.weighty = 1;

        userLabel = new JLabel(LangRoAll.neautentificat);
        userLabel.setFocusable(true);
        userLabel.setForeground(Color.RED);
        // The font name is null and the size comes from configuration; applyFontStyle later keeps
        // this size.
        userLabel.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));
        // In pirat mode the label starts plain. Clicking it cycles the style and returns focus to
        // the owner screen. The current style is later passed to the X report and day-closing
        // printouts.
        if (VpConfig.getInstance().piratMode) {
            fontStyle = 2;
            applyFontStyle();
            GuiUtils.addPiratGuiMouseListenerForLabels(userLabel, new PointerLaFunctieInterface() {
                public void doStuff() {
                    cycleFontStyle();
                    touchMain.requestFocus();
                }
            });
        }
        actionsPanel.add(userLabel, gridBagConstraints);
        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        final FloorPlanPanel self = this;

        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;

        // Reloads the plan and drops whatever diagram was open, including a location's tables.
        planButton = new TransparentButton("<html><center>" + LangRoAll.plan + "<br></center></html>");
        planButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadLocationsPlan(false);
            }
        });
        actionsPanel.add(planButton, gridBagConstraints);
        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;

        final String modificaMese = "<html><center>" + LangRoAll.modifica + "<br></center></html>";
        final String salveazaMese = "<html><center>" + LangRoAll.salveaza + "<br></center></html>";
        final TransparentButton modificaMeseButton = new TransparentButton(modificaMese);
        // Two-state button. The first press, after an admin login when configured, unlocks the
        // diagram and disables the plan button. The second press saves the figures and updates the
        // stored diagram, then locks it again. Example: with a location named "Bar" open,
        // diagramType 2 saves to "Bar.xml".
        modificaMeseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!editing) {
                    User user = null;
                    if (VpConfig.getInstance().passwordForAranjareMese) {
                        user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                                VpConfig.getInstance().allowPasswords, true);
                    }
                    // A required admin login that fails or is cancelled returns null, so nothing
                    // changes.
                    if (user != null || !VpConfig.getInstance().passwordForAranjareMese) {
                        diagramPanel.setEditable(true);
                        planButton.setEnabled(false);
                        modificaMeseButton.setText(salveazaMese);
                        modificaMeseButton.setForeground(Color.RED);
                        editing = true;
                    }
                } else {
                    Editor editor = diagramPanel.getEditor();
                    String diagramName = "";
                    if (diagramType == 1) {
                        diagramName = "locatii.xml";
                    } else if (diagramType == 2) {
                        String locationName = diagramPanel.getDiagramName();
                        diagramName = locationName + ".xml";
                    }
                    // If writing the XML fails, the handler returns while still editing, so the
                    // user can try to save again.
                    if (!XmlUtils.saveFigures(diagramName, editor)) {
                        return;
                    }
                    // The stored record is found by the diagram id kept from the last load, so a
                    // save always replaces the diagram that was opened.
                    restLogic.updateDiagramToDb(diagramId, diagramName, "");
                    diagramPanel.setEditable(false);
                    modificaMeseButton.setText(modificaMese);
                    modificaMeseButton.setForeground(Color.BLACK);
                    editing = false;
                    planButton.setEnabled(true);
                }
            }
        });
        actionsPanel.add(modificaMeseButton, gridBagConstraints);
        actionsPanel.add(new JLabel(""), gridBagConstraints);
        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;

        button5 = new TransparentButton("<html><center>" + LangRoAll.logout + "<br></center></html>");
        button5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                touchMain.logout();
            }
        });
        actionsPanel.add(button5, gridBagConstraints);
        actionsPanel.add(new JLabel(""), gridBagConstraints);
        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;

        button2 = new TransparentButton("<html><center>" + LangRoAll.retiparireNote + "<br></center></html>");
        // Reprints a recent order, after an admin login when configured. Nothing happens when no
        // reprintable orders exist or none is picked. The note and the fiscal receipt are each
        // confirmed separately, so either, both or neither can be printed.
        button2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                User user = null;
                if (VpConfig.getInstance().passwordForReprint) {
                    user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                            VpConfig.getInstance().allowPasswords, true);
                }
                if (user != null || !VpConfig.getInstance().passwordForReprint) {
                    Vector reprintableOrders = restLogic.getReprintableOrders();
                    if (reprintableOrders.size() > 0) {
                        RecentOrdersDialog dialog = new RecentOrdersDialog(5, reprintableOrders);
                        Order selectedOrder = dialog.getSelectedOrder();
                        Table selectedTable = dialog.getSelectedTable();

                        if (selectedOrder == null) {
                            return; // none selected
                        }

                        if (DialogUtils.confirmDialog(touchMain, LangRoAll.tiparimNota, LangRoAll.confirmare)) {
                            restLogic.reprintNota(selectedOrder, selectedTable, null);
                        }

                        if (DialogUtils.confirmDialog(touchMain, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
                            restLogic.printBonFiscal(selectedOrder, true, -1);
                        }
                    }
                }
            }
        });
        actionsPanel.add(button2, gridBagConstraints);

        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;

        // X report. Any user who logs in qualifies if they are in "group_bo_users" or if waiters
        // are allowed this report. The location is chosen from every location, not only this
        // terminal's. Database errors are logged and not shown.
        if (VpConfig.getInstance().showXButton) {
            button3 = new TransparentButton("<html><center>X<br></center></html>");
            button3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    User user = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame,
                            VpConfig.getInstance().allowPasswords, true);
                    if (user != null) {
                        boolean validUser = false;
                        if (user != null) {
                            if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users") ||
                                    VpConfig.getInstance().touch2AllowXReportByWaiters) {
                                validUser = true;
                            }
                        }
                        if (validUser) {
                            try {
                                // A local copy, so forcing style 1 for a full report in pirat dual
                                // mode affects only this printout and not the label's state.
                                int fontStyle = FloorPlanPanel.this.fontStyle;
                                if (VpConfig.getInstance().piratMode &&
                                        VpConfig.getInstance().dualModeAllowFullXReport) {
                                    fontStyle = 1;
                                }

                                int locationId = RestaurantHelper.chooseLocationId(restLogic.getLocations());
                                restLogic.printX(fontStyle, user, locationId);

                                // After printing in pirat mode, the label and stored style go back
                                // to plain.
                                if (VpConfig.getInstance().piratMode) {
                                    FloorPlanPanel.this.fontStyle = 2;
                                    applyFontStyle();
                                }
                            } catch (SQLException sqle) {
                                Logger.logException(this, sqle);
                            }
                        } else {
                            DialogUtils.errorDialog(touchMain, LangRoAll.nuAvetiDreptTiparireRaport,
                                    LangRoAll.nuPotContinua);
                        }
                    } else {
                        DialogUtils.errorDialog(touchMain, LangRoAll.utilizatorSauParolaIncorecta,
                                LangRoAll.nuPotContinua);
                    }
                }
            });
            actionsPanel.add(button3, gridBagConstraints);
            gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        }
        // Card-based X report: the code typed in the dialog is the only credential passed to
        // getUser. An unknown card ends the action without a message. This path prints with the
        // label's current style and never forces style 1.
        if (VpConfig.getInstance().showX2Button) {
            button3 = new TransparentButton("<html><center>" + LangRoAll.ajutor + "<br></center></html>");
            button3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CardInputDialog cardPlaterDialog = new CardInputDialog(GuiUtils.currentFrame, true,
                            VpConfig.getInstance().codAutentificareLength, LangRoAll.nuPotContinua,
                            LangRoAll.functieNeimplementata);
                    cardPlaterDialog.setVisible(true);
                    String card = cardPlaterDialog.getCodAutentificare();
                    User user = UsersLogic.getInstance().getUser("", "", card, VpConfig.getInstance().allowPasswords,
                            true);

                    if (user != null) {
                        boolean validUser = false;
                        if (user != null) {
                            if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users") ||
                                    VpConfig.getInstance().touch2AllowXReportByWaiters) {
                                validUser = true;
                            }
                        } else {
                            validUser = true;
                        }
                        if (validUser) {
                            try {
                                int locationId = RestaurantHelper.chooseLocationId(restLogic.getLocations());
                                restLogic.printX(fontStyle, user, locationId);

                                if (VpConfig.getInstance().piratMode) {
                                    FloorPlanPanel.this.fontStyle = 2;
                                    applyFontStyle();
                                }
                            } catch (SQLException sqle) {
                                Logger.logException(this, sqle);
                            }
                        } else {
                            DialogUtils.errorDialog(touchMain, LangRoAll.nuAvetiDreptTiparireRaport,
                                    LangRoAll.nuPotContinua);
                        }
                    }
                }
            });
            actionsPanel.add(button3, gridBagConstraints);
            gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        }
        // Day closing: the same group or waiter-permission check as the X report, but with its own
        // waiter flag. It calls closeDay with this panel as parent and the current style. Failures
        // show focus-taking dialogs.
        if (VpConfig.getInstance().showSearaButton) {
            button3 = new TransparentButton("<html><center>" + LangRoAll.seara + "<br></center></html>");
            button3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    User user = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame,
                            VpConfig.getInstance().allowPasswords, true);
                    boolean validUser = false;
                    if (user != null) {
                        if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users") ||
                                VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
                            validUser = true;
                        }
                        if (validUser) {
                            RestaurantHelper.closeDay(self, restLogic, fontStyle, user);

                            if (VpConfig.getInstance().piratMode) {
                                FloorPlanPanel.this.fontStyle = 2;
                                applyFontStyle();
                            }
                        } else {
                            DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport,
                                    LangRoAll.nuPotContinua);
                        }
                    } else {
                        DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta,
                                LangRoAll.nuPotContinua);
                    }
                }
            });
            actionsPanel.add(button3, gridBagConstraints);
            gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        }

        if (VpConfig.getInstance().showAdminButton) {
            button3 = new TransparentButton("<html><center>" + LangRoAll.administrare + "<br></center></html>");
            button3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // When the administration module is inhibited, the button only reports it and
                    // stops.
                    if (VpConfig.getInstance().touch2InhibitAdminButton) {
                        DialogUtils.errorDialog(touchMain, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);
                        return;
                    }
                    RestaurantHelper.openAdministration(restLogic);
                }
            });
            actionsPanel.add(button3, gridBagConstraints);
            gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        }
        if (VpConfig.getInstance().touch2ShowFullScreenButton) {
            fullScreenButton = new TransparentButton(fullScreenText);
            fullScreenButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggleFullScreen();
                }

            });
            actionsPanel.add(fullScreenButton, gridBagConstraints);
            gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        }
        // Ends the program after an admin login when configured and a confirmation.
        button4 = new TransparentButton("<html><center>" + LangRoAll.exit + "<br></center></html>");
        button4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                User user = null;
                if (VpConfig.getInstance().touch2PasswordForExit) {
                    user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                            VpConfig.getInstance().allowPasswords, true);
                }
                if (user != null || !VpConfig.getInstance().touch2PasswordForExit) {
                    if (DialogUtils.confirmDialog(self, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare)) {
                        Utils.systemExit();
                    }
                }
            }
        });
        actionsPanel.add(button4, gridBagConstraints);

        return actionsPanel;
    }

    /**
     * Entering full screen needs no login. Leaving it can require an admin login, and a failed
     * login keeps full screen and the button text as they are. Example: the button shows
     * fullScreenText, so the press switches to full screen and the button now shows
     * windowModeText.
     */
    private void toggleFullScreen() {
        if (fullScreenButton.getText().equalsIgnoreCase(fullScreenText)) {
            GuiUtils.switchToFullScreen();
            fullScreenButton.setText(windowModeText);
        } else {
            User user = null;
            if (VpConfig.getInstance().touch2PasswordForExitFullScreen) {
                user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                        VpConfig.getInstance().allowPasswords, true);
            }
            if (user != null || !VpConfig.getInstance().touch2PasswordForExitFullScreen) {
                GuiUtils.switchToWindowMode();
                fullScreenButton.setText(fullScreenText);
            }
        }
    }

    /**
     * Legend of the four outline colours, one 10 × 10 square and label per row. When
     * touch2SwitchColors is set, updateTableStatus shows these colours as the fill instead.
     */
    private JPanel buildLegendPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel description;

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        panel.setBorder(new TitledBorder(LangRoAll.legenda));
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(3, 2, 3, 2);
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        int squareSize = 10;
        // unpaid
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        panel.add(new FilledRectangle(squareSize, squareSize, unpaidColor), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        description = new JLabel(LangRoAll.laPlata);
        panel.add(description, gridBagConstraints);

        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        gridBagConstraints.gridx = 0;
        panel.add(new FilledRectangle(squareSize, squareSize, loyalColor), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        description = new JLabel(LangRoAll.clientiFideli);
        panel.add(description, gridBagConstraints);

        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        gridBagConstraints.gridx = 0;
        panel.add(new FilledRectangle(squareSize, squareSize, clientColor), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        description = new JLabel(LangRoAll.clienti);
        panel.add(description, gridBagConstraints);

        gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
        gridBagConstraints.gridx = 0;
        panel.add(new FilledRectangle(squareSize, squareSize, protocolColor), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        description = new JLabel(LangRoAll.protocol);
        panel.add(description, gridBagConstraints);

        return panel;
    }

    /**
     * Swaps the diagram inside tablesPanel while it is hidden, then shows it again.
     */
    private void showPanel(JPanel panel) {
        tablesPanel.setVisible(false);
        tablesPanel.removeAll();
        tablesPanel.add(panel, tableConstraints);
        tablesPanel.setVisible(true);
    }

    /**
     * Tells the owner screen the location's type, shows the diagram, refreshes its tables and only
     * then records the location id for the refresh thread and the table callbacks.
     */
    void showLocationPanel(JPanel panel, int locationId) {
        // get location type
        Location location = restLogic.getLocationById(locationId);
        touchMain.setWaitersPanelType(location.getTip());

        tablesPanel.removeAll();
        tablesPanel.add(panel, tableConstraints);
        tablesPanel.setVisible(false);
        refreshTables(locationId);
        tablesPanel.setVisible(true);

        this.locationId = locationId;
    }

    /**
     * Recolours every table of the given location from its open order, or from none, and stamps
     * the refresh time. The parameter, not the field, picks the location, so showLocationPanel can
     * refresh before setting locationId.
     */
    private synchronized void refreshTables(int locationId) {
        Vector tables = restLogic.getTablesByLocation(locationId);
        for (int i = 0; i < tables.size(); i++) {
            Table crtTable = (Table) tables.elementAt(i);
            Order order = restLogic.getOpenOrderAtTable(crtTable);
            updateTableStatus(crtTable, order);
        }
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Updates a table's colors, waiter, opening time, client and note on the current diagram.
     */
    public void updateTableStatus(Table table, Order order) {
        Color conturColor = null, fillColor = null;
        // The field is read once, so every change in this call goes to the same diagram even if
        // the field is replaced meanwhile.
        DiagramPanel diagramPanel = this.diagramPanel;

        // An open order sets an outline by state, checked in the order unpaid, protocol, loyal
        // client, other, and a fill by waiter. With no order, a known table is reset to black on
        // white with empty labels. With both arguments null nothing changes.
        if (order != null) {
            User user = UsersLogic.getInstance().getUserById(order.getUser());
            // table is open: border color by order state, fill color by waiter
            if (order.isLaPlata()) {
                conturColor = unpaidColor;
            } else if (order.isProtocol()) {
                conturColor = protocolColor;
            } else if (order.isClientFidel()) {
                conturColor = loyalColor;
            } else {
                conturColor = clientColor;
            }

            fillColor = blankColor;
            // The fill is the waiter's id modulo 9. Example: id 10 gives 1, blue; id 18 gives 0,
            // yellow. Any remainder outside 0–8 keeps blankColor.
            switch (user.getId() % 9) {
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

            // Optionally swaps the two colours, so the state is shown as the fill and the waiter
            // as the outline.
            if (VpConfig.getInstance().touch2SwitchColors) {
                Color temp = conturColor;
                conturColor = fillColor;
                fillColor = temp;
            }

            diagramPanel.setMasaConturLineColor(table.getLabel(), conturColor);
            diagramPanel.setMasaFillColor(table.getLabel(), fillColor);
            long startTime = order.getStartTime();
            Timestamp openTimestamp = new Timestamp(startTime);
            Timestamp closeTimestamp = DateUtils.getCurrentTimestamp();

            String time = "";
            // Example: an order opened earlier today shows only its time, while one opened
            // yesterday shows a short date and time, so tables left open overnight stand out.
            if (DateUtils.sameDay(openTimestamp, closeTimestamp)) {
                time = Formatters.TIME_FORMAT.format(openTimestamp);
            } else {
                time = Formatters.SHORT_DATE_AND_TIME_FORMAT.format(openTimestamp);
            }

            int clientId = order.getIdClient();
            String clientName = null;
            // A client id of 0 or less means no client. An id with no stored client is logged and
            // the table shows no client name.
            if (clientId > 0) {
                Client client = ClientLogic.getInstance().getClientById(clientId);
                if (client == null) {
                    Logger.logWarning(this, "idClient not null but client null for id_client : " + clientId);
                } else {
                    clientName = ((Object) client).toString();
                }
            }

            // Writes the waiter's login, opening time, optional client name and the order's
            // details onto the table figure.
            diagramPanel.setNameOspatar(table.getLabel(), user.getLogin(), time, clientName, order.getDetalii());
        } else if (table != null) {
            diagramPanel.setNameOspatar(table.getLabel(), "", null, null, null);
            diagramPanel.setMasaConturLineColor(table.getLabel(), Color.BLACK);
            diagramPanel.setMasaFillColor(table.getLabel(), Color.WHITE);
        }
    }

    /**
     * On login, shows the login, raises the production alert for that user and logs the login. On
     * logout, shows the not-authenticated text and logs the logout for the previous user when one
     * is given.
     */
    public void updateUserLabel(User user, User oldUser) {

        if (user != null) {
            this.userLabel.setText(user.getLogin());
            restLogic.alertProductie(user);
            UsersLogic.getInstance().addUserLogCommit(user.getId(), LangRoAll.login);
        } else {
            this.userLabel.setText(LangRoAll.neautentificat);
            if (oldUser != null) {
                UsersLogic.getInstance().addUserLogCommit(oldUser.getId(), LangRoAll.logout);
            }
        }
    }

}
