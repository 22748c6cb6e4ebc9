/*
 * Draws a touch-screen floor plan: a left column of action buttons, an optional colour legend, and
 * a right area holding a diagram. The first diagram shows locations, and pushing a location opens
 * that location's table diagram, whose table pushes go to the parent window. Each diagram is
 * copied from the database to an XML file on disk, generated at random and registered when none
 * exists, then read back as figures. The fields diagramPanel, diagramLevel, diagramId and
 * locatieCurenta are shared by the edit/save button, the refresh methods and an optional
 * background thread that re-refreshes the current location on a timer. Construction order matters:
 * getLeftPanel must create the Plan button and display must create the right panel before the
 * programmatic Plan click loads the first diagram.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.tigris.gef.base.Editor;

import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.gef.DmiInterface;
import ro.ixsanix.gef.data.DataInterfaceImpl;
import ro.ixsanix.gef.utils.FigAdder;
import ro.ixsanix.gef.utils.xml.XmlUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.ReprintDialog;
import ro.ixsanix.restaurant.logic.ColorChooserInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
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

/**
 * Also supplies table colours through getColorOrderAndUser. Its cleanup method does nothing.
 */
public class LocationPanel2 extends JPanel implements CleanupRequired, ColorChooserInterface {
    /**
     * Order-status colours used by getColorOrderAndUser and drawn in the legend. LAPLATA_COLOR and
     * BUSY_COLOR equal two of the nine waiter colours (RED and YELLOW), so a status colour and a
     * waiter colour can coincide.
     */
    public static final Color FIDEL_COLOR = Color.ORANGE;
    public static final Color LAPLATA_COLOR = Color.RED;
    public static final Color PROTOCOL_COLOR = Color.GREEN;
    public static final Color BUSY_COLOR = Color.YELLOW;
    public static final Color FREE_COLOR = Color.WHITE;

    /**
     * Locations this panel may open. The locations-diagram buttonPush rejects any location not in
     * this collection.
     */
    private Collection locations;
    private JPanel right;
    private GridBagConstraints rightConstrains;
    private TouchMain2 parent;
    private JLabel waiterName;
    private User waiterLoggedIn;
    private Insets insets = new Insets(7, 7, 7, 7);
    /**
     * Id of the location whose table diagram is shown. It stays 0 until one is opened, and the
     * refresh thread skips values of 0 or less.
     */
    private int locatieCurenta;
    /**
     * Time in milliseconds of the last refreshLocatie call, read by the refresh thread to pace
     * itself.
     */
    private long lastRefresh;
    /**
     * True between the edit button's "modify" click and a successful save. The edit button's
     * listener uses it to decide which of the two actions to run.
     */
    private boolean editMode = false;
    private static final String locatiiFile = "locatii.xml";

    /**
     * Diagram currently placed in the right panel. Each load replaces it, and the edit button and
     * the refresh calls act on whichever one is current.
     */
    DiagramPanel diagramPanel = null;

    /**
     * Stays -1 until the first diagram loads. After that it holds the database id that a save
     * passes to updateDiagramToDb.
     */
    int diagramId = -1;
    /**
     * LEVEL_LOCATII or LEVEL_MESE. It picks the XML file name when the edit button saves.
     */
    int diagramLevel = -1;
    private static final int LEVEL_LOCATII = 1;
    private static final int LEVEL_MESE = 2;

    private DmiInterface tableInterf;
    private TransparentButton plan;
    private TransparentButton fullScreenButton;
    private RestLogic logic;
    /**
     * Report mode (1, 2 or 3) passed to the X and evening report actions. updateWaiterFont shows
     * it as the waiter label's font style.
     */
    private int whatToPrint = 1;

    /**
     * init builds the whole UI and, through the Plan button click, loads the locations diagram
     * before the optional refresh thread starts.
     */
    public LocationPanel2(RestLogic logic, TouchMain2 parent, Vector locationNames) {
        this.logic = logic;
        this.parent = parent;

        init(locationNames);

        // The thread waits 15 s, then checks once per second. It refreshes when
        // refreshLocationSeconds have passed since lastRefresh and a location is open. For
        // example, with 30 seconds and the last refresh at time T, the first check after T+30000
        // ms fires. The loop never exits, and its calls go through the synchronized
        // refreshLocatie.
        if (VpConfig.getInstance().refreshLocation) {
            Thread t1 = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                    }
                    while (true) {
                        if (((lastRefresh + (VpConfig.getInstance().refreshLocationSeconds * 1000)) < System.currentTimeMillis())
                                && (locatieCurenta > 0)) {
                            refreshLocatie(locatieCurenta);
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            t1.setName("LocationRefreshThread");
            t1.start();
        }
    }

    /**
     * The logic field is reassigned here from RestLogic.getInstance(), replacing the value the
     * constructor stored.
     */
    private void init(Vector locationNames) {
        logic = RestLogic.getInstance();

        locations = logic.getLocationsByLocationNames(locationNames);
        // When no location matches the given names, including an empty name list, the panel falls
        // back to every location, so access is then unrestricted.
        if (locations.size() == 0) {
            locations = logic.getLocations();
        }

        // Callbacks for a table-level diagram. Every lookup is by name inside locatieCurenta, so
        // they act on whichever location was opened last.
        tableInterf = new DmiInterface() {
            public void buttonPush(String name) {
                // The table found is passed on even when the lookup returns null.
                Table t = logic.getTableByLocatieAndName(locatieCurenta, name);
                parent.tableSelected(t);
            }

            // Deleting and checking happen together here. A table without an open order is removed
            // from the database before true is returned. A table with an open order is kept and
            // false is returned. A name with no table row returns true, so only the figure is
            // removed.
            public boolean canDelete(String name) {
                Table t = logic.getTableByLocatieAndName(locatieCurenta, name);
                if (t != null) {
                    Order d = logic.getOpenOrderAtTable(t);
                    if (d == null) {
                        logic.deleteTable(t);
                        return true;
                    }
                    return false;
                }
                return true;
            }

            // The name must pass Validators.correctString and must come out of XML escaping
            // unchanged (ignoring case). Names with characters that escaping would alter are
            // therefore refused. A name already used in this location also returns false.
            public boolean add(String name, int capacitate, int numeBackgroundImagine, boolean isVirtuala, String timePrinters) {
                if (!Validators.correctString(name)) {
                    return false;
                }
                if (!name.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(name))) {
                    return false;
                }
                Table t = logic.getTableByLocatieAndName(locatieCurenta, name);
                if (t == null) {
                    logic.newTable(name, numeBackgroundImagine, isVirtuala, timePrinters, locatieCurenta);
                    return true;
                }

                return false;
            }

            // Renaming onto another existing table name is refused, but keeping the same name is
            // allowed, so capacity, virtual flag or printers can change alone. The in-memory label
            // is updated before the database row.
            public boolean canModify(String oldName, String newName, int capacitate, boolean isVirtuala, String timePrinters) {
                if (!Validators.correctString(newName)) {
                    return false;
                }
                if (!newName.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(newName))) {
                    return false;
                }
                if (!newName.equals(oldName) && (logic.getTableByLocatieAndName(locatieCurenta, newName) != null)) {
                    return false;
                }

                Table t = logic.getTableByLocatieAndName(locatieCurenta, oldName);

                if (t != null) {
                    t.setLabel(newName);
                    logic.updateTable(newName, capacitate, isVirtuala, timePrinters, t.getId());
                    return true;
                }

                return false;
            }

            // Both frame getters return GuiUtils.currentFrame.
            public JFrame getCurrentFrame() {
                return GuiUtils.currentFrame;
            }

            public Frame getMainFrame() {
                return getCurrentFrame();
            }
        };

        display();
    }

    public void cleanup() {
    }

    /**
     * Grid layout: column 0 holds the action column in row 0 and the legend in row 1. Column 1
     * spans both rows and takes all extra width (weightx 1) for the diagram.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);

        c.weightx = 0;
        c.weighty = 1;


        c.gridx = 0;
        c.gridy = 0;
        add(getLeftPanel(), c);
        c.gridy = 1;
        c.weighty = 0;
        // With the legend turned off, an empty panel still fills the grid cell.
        JPanel legenda = new JPanel();
        if (VpConfig.getInstance().showLegendaPanel) {
            legenda = getLegenda();
        }
        add(legenda, c);
        c.gridx = 1;
        c.gridy = 0;
        c.gridheight = 2;
        c.weightx = 1;
        c.weighty = 1;
        right = new JPanel(new GridBagLayout());
        rightConstrains = getRightConstraints();
        add(right, c);
        // Runs the Plan button's listener, which loads the locations diagram into right. It must
        // come after right and rightConstrains are assigned, because reloadPlan adds into them.
        plan.doClick();
    }

    /**
     * One constraints object is built once and reused for every diagram placed in the right panel.
     * Its single cell has full weight so the diagram fills the area.
     */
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

    /**
     * Passes the current diagram and this panel (as the colour chooser) so the logic layer can
     * recolour the table's figure.
     */
    public void tableStatusChanged(Table t, Order order) {
        logic.tableStatusChangedCommit(t, order, diagramPanel, this);
    }

    /**
     * Returns {waiter colour, status colour}, or the reverse when touch2SwitchColors is set.
     * Status priority is LaPlata, then protocol, then client fidel, then busy. The order and user
     * must be non-null because both are dereferenced.
     */
    public Color[] getColorOrderAndUser(Order order, User user) {
        Color main = null;

        if (order.isLaPlata()) {
            main = LAPLATA_COLOR;
        } else if (order.isProtocol()) {
            main = PROTOCOL_COLOR;
        } else if (order.isClientFidel()) {
            main = FIDEL_COLOR;
        } else {
            main = BUSY_COLOR;
        }
        Color c = Color.WHITE;
        // The waiter colour comes from the user id modulo 9. For example, id 10 gives 10 % 9 = 1,
        // which is BLUE. A negative id gives a negative remainder (-3 % 9 = -3), matches no case
        // and keeps WHITE.
        switch (user.getId() % 9) {
            case 0:
                c = Color.YELLOW;
                break;
            case 1:
                c = Color.BLUE;
                break;
            case 2:
                c = Color.CYAN;
                break;
            case 3:
                c = Color.GREEN;
                break;
            case 4:
                c = Color.LIGHT_GRAY;
                break;
            case 5:
                c = Color.MAGENTA;
                break;
            case 6:
                c = Color.ORANGE;
                break;
            case 7:
                c = Color.PINK;
                break;
            case 8:
                c = Color.RED;
                break;
        }

        if (VpConfig.getInstance().touch2SwitchColors) {
            Color aux = c;
            c = main;
            main = aux;
        }
        return new Color[]{c, main};
    }

    /**
     * Builds the callbacks for the locations diagram, loads its figures from locatiiFile and shows
     * it. The editable flag is passed through to the diagram.
     */
    private void loadLocatiiDiagram(boolean editable) {
        DmiInterface locatiiInterf = new DmiInterface() {
            public void buttonPush(String name) {
                // Opening a location: its diagram file is named after the location plus ".xml".
                // When the database has no stored copy (id -1), a random table layout is generated
                // and registered first. The table diagram always opens read-only.
                Location l = logic.getLocationByName(name);
                if (!locations.contains(l)) {
                    DialogUtils.errorDialog(parent, LangRoAll.nuAvetiAccesLaAceastaLocatie, LangRoAll.nuPotContinua);
                    return;
                }
                DiagramPanel diagram = new DiagramPanel(name, tableInterf);
                String name2 = name + ".xml";
                int diagramId = logic.saveDiagramToDiskFromDb(name2);
                if (diagramId == -1) {
                    logic.generateRandomTableDiagram(name2, l.getId());
                    diagramId = logic.addDiagramToDb(name2, "");
                }
                FigAdder.addFigs(diagram.getEditor(), XmlUtils.getFigures(name2, new DataInterfaceImpl(diagram.getGraph(), tableInterf)));
                diagram.setEditable(false);

                // diagramPanel is assigned before the refresh calls, because showLocationPlan's
                // refreshLocatie reads the field. The local diagramId shadows the field, so the
                // field is written through LocationPanel2.this.
                diagramPanel = diagram;
                // The literal 2 equals LEVEL_MESE, so a later save writes to the location's own
                // XML file.
                diagramLevel = 2;
                LocationPanel2.this.diagramId = diagramId;
                logic.refreshTablesForLocation(LocationPanel2.this, l, diagramPanel);
                diagramPanel.setAllMasaFontSize(VpConfig.getInstance().touch2TablesFontSize);

                showLocationPlan(diagram, l.getId());
            }

            // An unknown name can be deleted. A location of tip 2 never can. Any other location
            // can be deleted only when it has no tables. Unlike the table callback, nothing is
            // removed from the database here.
            public boolean canDelete(String name) {
                Location l = logic.getLocationByName(name);
                if (l == null) {
                    return true;
                }
                Vector v = logic.getTablesByLocation(l.getId());
                if (l.getTip() == 2) {
                    return false;
                }

                return (v.size() == 0);
            }

            // Same name rules as for tables. After a new location is added, two dialogs are shown,
            // one per setting to configure for it.
            public boolean add(String name, int capacitate, int numeBackgroundImagine, boolean isVirtuala, String timePrinters) {
                if (!Validators.correctString(name)) {
                    return false;
                }
                if (!name.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(name))) {
                    return false;
                }
                Location l = logic.getLocationByName(name);
                if (l == null) {
                    logic.addLocation(name, capacitate);
                    DialogUtils.okDialog(parent, LangRoAll.configuratiDescarcareStoculuiLocatieNoua, LangRoAll.atentie);
                    DialogUtils.okDialog(parent, LangRoAll.configuratiNotelePlataLocatieNoua, LangRoAll.atentie);
                    return true;
                }

                return false;
            }

            // Refuses a rename onto another existing location name. updateLocation receives both
            // the new and the old name along with the id.
            public boolean canModify(String oldName, String newName, int capacitate, boolean isVirtuala, String timePrinters) {
                if (!Validators.correctString(newName)) {
                    return false;
                }
                if (!newName.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(newName))) {
                    return false;
                }
                Location tt = logic.getLocationByName(newName);
                if (!newName.equals(oldName) && (tt != null)) {
                    return false;
                }

                Location l = logic.getLocationByName(oldName);

                if (l != null) {
                    logic.updateLocation(newName, oldName, l.getId());
                    return true;
                }
                return false;
            }

            public JFrame getCurrentFrame() {
                return GuiUtils.currentFrame;
            }

            public Frame getMainFrame() {
                return getCurrentFrame();
            }
        };
        DiagramPanel diagram = new DiagramPanel(LangRoAll.locatii, locatiiInterf);

        // A return of -1 means the database holds no locations diagram. A random one is then
        // generated on disk and registered, and its new id is kept.
        int diagramId = logic.saveDiagramToDiskFromDb(locatiiFile);
        if (diagramId == -1) {
            logic.generateRandomLocatiiDiagram(locatiiFile);
            diagramId = logic.addDiagramToDb(locatiiFile, "");
        }

        // Figures are read from the file on disk, so this must follow the save-to-disk or generate
        // step above.
        FigAdder.addFigs(diagram.getEditor(), XmlUtils.getFigures(locatiiFile, new DataInterfaceImpl(diagram.getGraph(), locatiiInterf)));
        diagram.setEditable(editable);
        // The new diagram is placed on screen before it becomes diagramPanel. locatieCurenta is
        // left unchanged here.
        reloadPlan(diagram);
        diagramPanel = diagram;
        diagramPanel.setAllMasaFontSize(VpConfig.getInstance().touch2TablesFontSize);
        this.diagramId = diagramId;
        diagramLevel = LEVEL_LOCATII;
    }

    // cycles the report mode 1 -> 2 -> 3 -> 1
    private void switchMode() {
        // A value outside 1 to 3 is left as it is.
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
     * Keeps the label's font name and size and changes only the style: mode 1 is bold, 2 is plain,
     * 3 is italic.
     */
    private void updateWaiterFont() {
        Font f = waiterName.getFont();
        Font f1 = null;
        switch (whatToPrint) {
            case 1:
                f1 = new Font(f.getName(), Font.BOLD, f.getSize());
                break;
            case 2:
                f1 = new Font(f.getName(), Font.PLAIN, f.getSize());
                break;
            case 3:
                f1 = new Font(f.getName(), Font.ITALIC, f.getSize());
                break;
        }
        waiterName.setFont(f1);
    }

    /**
     * Builds the action column from top to bottom. Each optional button is added only when its
     * VpConfig flag is set, and the row index advances after each one, so turned-off buttons leave
     * no gap.
     */
    private JPanel getLeftPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        panel.setBorder(new TitledBorder(LangRoAll.actiuni));

        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(3, 2, 3, 2);

        c.weightx = 0;
        c.weighty = 1;
        c.gridheight = 1;

        c.gridx = 0;
        c.gridy = 0;
        // The date row gets no extra height. Rows added after weighty is set to 1 share the spare
        // vertical space.
        c.weighty = 0;
        panel.add(new DatePanel(), c);
        c.gridy++;
        c.weighty = 1;
        // Starts red with the not-logged-in text. waiterChanged later replaces the text.
        waiterName = new JLabel(LangRoAll.neautentificat);
        waiterName.setFocusable(true);
        waiterName.setForeground(Color.RED);
        waiterName.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));
        // In piratMode, the mode starts at 2 and a mouse action on the label cycles it through
        // switchMode. Focus then returns to the parent window.
        if (VpConfig.getInstance().piratMode) {
            whatToPrint = 2;
            updateWaiterFont();
            GuiUtils.addPiratGuiMouseListenerForLabels(waiterName, new PointerLaFunctieInterface() {
                public void doStuff() {
                    switchMode();
                    parent.requestFocus();
                }
            });
        }

        panel.add(waiterName, c);
        c.gridy++;
        // self gives the listeners below a reference to this panel, because inside an anonymous
        // listener this refers to the listener.
        final LocationPanel2 self = this;

        c.gridy++;
        plan = new TransparentButton("<html><center>" + LangRoAll.plan + "<br></center></html>");
        plan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Plan always reloads the locations diagram read-only, leaving any open table
                // diagram.
                loadLocatiiDiagram(false);
            }
        });
        panel.add(plan, c);
        c.gridy++;

        final String str1 = "<html><center>" + LangRoAll.modifica + "<br></center></html>";
        final String str2 = "<html><center>" + LangRoAll.salveaza + "<br></center></html>";
        // Toggles edit mode. Entering it may need an admin login when passwordForAranjareMese is
        // set, and it disables Plan so the diagram level cannot change mid-edit. Saving writes the
        // figures to disk and then updates the database row. Edit mode is left only if the disk
        // save succeeds.
        final TransparentButton editBtn = new TransparentButton(str1);
        editBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!editMode) {
                    User u = null;
                    if (VpConfig.getInstance().passwordForAranjareMese) {
                        u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    }
                    if ((u != null) || (!VpConfig.getInstance().passwordForAranjareMese)) {
                        diagramPanel.setEditable(true);
                        plan.setEnabled(false);
                        editBtn.setText(str2);
                        editBtn.setForeground(Color.RED);
                        editMode = true;
                    }
                } else {
                    Editor e1 = diagramPanel.getEditor();
                    // The file name depends on the level: locatiiFile for the locations diagram,
                    // the diagram name plus ".xml" for a table diagram, and an empty name
                    // otherwise.
                    String fileName = "";
                    if (diagramLevel == LEVEL_LOCATII) {
                        fileName = locatiiFile;
                    } else if (diagramLevel == LEVEL_MESE) {
                        fileName = diagramPanel.getDiagramName() + ".xml";
                    }
                    if (XmlUtils.saveFigures(fileName, e1)) {
                        logic.updateDiagramToDb(diagramId, fileName, "");
                        diagramPanel.setEditable(false);
                        editBtn.setText(str1);
                        editBtn.setForeground(Color.BLACK);
                        editMode = false;
                        plan.setEnabled(true);
                    }
                }
            }
        });
        panel.add(editBtn, c);
        panel.add(new JLabel(""), c);
        c.gridy++;

        TransparentButton logoutButton = new TransparentButton("<html><center>" + LangRoAll.logout + "<br></center></html>");
        logoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parent.logout();
            }
        });
        panel.add(logoutButton, c);
        panel.add(new JLabel(""), c);
        c.gridy++;

        // Reprint asks for an admin login only when passwordForReprint is set. A null selection
        // from the dialog means nothing was chosen. The nota reprint and the separate fiscal
        // receipt are confirmed one after the other, so either can be printed alone.
        if (VpConfig.getInstance().showRetiparireNoteButton) {
            TransparentButton retiparireNote = new TransparentButton("<html><center>" + LangRoAll.retiparireNote + "<br></center></html>");
            retiparireNote.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    User u = null;
                    if (VpConfig.getInstance().passwordForReprint) {
                        u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    }


                    if ((u != null) || (!VpConfig.getInstance().passwordForReprint)) {
                        Vector all = logic.getReprintableOrders();
                        if (all.size() > 0) {
                            ReprintDialog reprint = new ReprintDialog(5, all);
                            Order order = reprint.getSelected();
                            Table table = reprint.getTable();
                            if (order == null) {
                                return;
                            }
                            if (DialogUtils.confirmDialog(parent, LangRoAll.tiparimNota, LangRoAll.confirmare)) {
                                logic.reprintNota(order, table, null);
                            }
                            if (DialogUtils.confirmDialog(parent, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
                                logic.printBonFiscalSeparat(order, true);
                            }
                        }
                    }
                }
            });
            panel.add(retiparireNote, c);
            c.gridy++;
        }
        // "X nou" requires a login. Members of group_bo_users get allowPrintAll. Other users get
        // allowPrintWaiters only when touch2AllowXReportByWaiters is set, and both flags go to
        // printXnou. With piratMode and dualModeAllowFullXReport both set, mode 1 is sent
        // regardless of whatToPrint. After printing in piratMode, the mode resets to 2.
        if (VpConfig.getInstance().showXButton && VpConfig.getInstance().zUserNewPrintingSystem) {
            TransparentButton printX = new TransparentButton("<html><center>X nou<br></center></html>");
            printX.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    boolean allowPrintAll = false;
                    boolean allowPrintWaiters = false;

                    if (u != null) {
                        boolean ok = false;
                        if (u != null) {
                            if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")) {
                                allowPrintAll = true;
                            }
                            if (!allowPrintAll) {
                                if (VpConfig.getInstance().touch2AllowXReportByWaiters) {
                                    allowPrintWaiters = true;
                                }
                            }
                            if (allowPrintWaiters || allowPrintAll) {
                                ok = true;
                            }
                        }
                        if (ok) {
                            try {
                                int mode = whatToPrint;
                                if (VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport) {
                                    mode = 1;
                                }
                                logic.printXnou(mode, u, self, allowPrintAll, allowPrintWaiters);
                                if (VpConfig.getInstance().piratMode) {
                                    whatToPrint = 2;
                                    updateWaiterFont();
                                }
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } else {
                            DialogUtils.errorDialog(parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                        }
                    } else {
                        DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                    }
                }
            });
            panel.add(printX, c);
            c.gridy++;
        }

        // Older X report: the same permission rule is folded into one test. The location id comes
        // from getIdLocatieForXZReports applied to all locations, not only the permitted ones.
        if (VpConfig.getInstance().showXButton && (!VpConfig.getInstance().zUserNewPrintingSystem)) {
            TransparentButton printX = new TransparentButton("<html><center>X<br></center></html>");
            printX.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    if (u != null) {
                        boolean ok = false;
                        if (u != null) {
                            if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users") || VpConfig.getInstance().touch2AllowXReportByWaiters) {
                                ok = true;
                            }
                        }
                        if (ok) {
                            try {
                                int mode = whatToPrint;
                                if (VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport) {
                                    mode = 1;
                                }
                                int idLocatieXZ = RestLogic.getIdLocatieForXZReports(logic.getLocations());
                                logic.printX(mode, u, idLocatieXZ);
                                if (VpConfig.getInstance().piratMode) {
                                    whatToPrint = 2;
                                    updateWaiterFont();
                                }
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } else {
                            DialogUtils.errorDialog(parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                        }
                    } else {
                        DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                    }
                }
            });
            panel.add(printX, c);
            c.gridy++;
        }
        // The user is looked up by the code typed into CardInputDialog, with empty login and
        // password. An unrecognised code yields null and the click ends silently. The current
        // whatToPrint is sent unchanged.
        if (VpConfig.getInstance().showX2Button) {
            TransparentButton printX = new TransparentButton("<html><center>" + LangRoAll.ajutor + "<br></center></html>");
            printX.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CardInputDialog ci = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codAutentificareLength, LangRoAll.nuPotContinua, LangRoAll.functieNeimplementata);
                    ci.setVisible(true);
                    User u = UsersLogic.getInstance().getUser("", "", ci.getCodAutentificare(), VpConfig.getInstance().allowPasswords, true);

                    if (u != null) {
                        boolean ok = false;
                        if (u != null) {
                            if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")
                                    || VpConfig.getInstance().touch2AllowXReportByWaiters) {
                                ok = true;
                            }
                        } else {
                            ok = true;
                        }
                        if (ok) {
                            try {
                                int idLocatieXZ = RestLogic.getIdLocatieForXZReports(logic.getLocations());
                                logic.printX(whatToPrint, u, idLocatieXZ);
                                if (VpConfig.getInstance().piratMode) {
                                    whatToPrint = 2;
                                    updateWaiterFont();
                                }
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } else {
                            DialogUtils.errorDialog(parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                        }
                    }
                }
            });
            panel.add(printX, c);
            c.gridy++;
        }

        // Evening report permission is group_bo_users or touch2AllowSearaReportByWaiters. Failures
        // are shown with okFocusEaterDialog rather than errorDialog.
        if (VpConfig.getInstance().showSearaButton) {
            TransparentButton seara = new TransparentButton("<html><center>" + LangRoAll.seara + "<br></center></html>");
            seara.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    if (u != null) {
                        boolean ok = false;
                        if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")
                                || VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
                            ok = true;
                        }
                        if (ok) {
                            GuiUtilsRest.searaButtonPressed(self, logic, whatToPrint, u);
                            if (VpConfig.getInstance().piratMode) {
                                whatToPrint = 2;
                                updateWaiterFont();
                            }
                        } else {
                            DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                        }
                    } else {
                        DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                    }
                }
            });
            panel.add(seara, c);
            c.gridy++;
        }
        // When touch2InhibitAdminButton is set, the button stays visible but only shows an error.
        if (VpConfig.getInstance().showAdminButton) {
            TransparentButton admin = new TransparentButton("<html><center>" + LangRoAll.administrare + "<br></center></html>");
            admin.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (VpConfig.getInstance().touch2InhibitAdminButton) {
                        DialogUtils.errorDialog(parent, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);
                    } else {
                        GuiUtilsRest.doAdminLogin(logic);
                    }
                }
            });
            panel.add(admin, c);
            c.gridy++;
        }
        // fullScreenButton is created only here, and switchFullScreen is reached only through it.
        // Its text starts at fullScreenOn.
        if (VpConfig.getInstance().touch2ShowFullScreenButton) {
            fullScreenButton = new TransparentButton(fullScreenOn);
            fullScreenButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    switchFullScreen();
                }
            });
            panel.add(fullScreenButton, c);
            c.gridy++;
        }

        // Exit may need an admin login (touch2PasswordForExit) and always asks for confirmation
        // before Utils.systemExit.
        TransparentButton logoutbutton = new TransparentButton("<html><center>" + LangRoAll.exit + "<br></center></html>");
        logoutbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                User u = null;
                if (VpConfig.getInstance().touch2PasswordForExit) {
                    u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                }
                if ((u != null) || (!VpConfig.getInstance().touch2PasswordForExit)) {
                    if (DialogUtils.confirmDialog(self, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare)) {
                        Utils.systemExit();
                    }
                }
            }
        });
        panel.add(logoutbutton, c);

        return panel;
    }

    /**
     * These are set when the class initialises, before any constructor runs, so their place after
     * getLeftPanel does not matter. switchFullScreen compares the button text against
     * fullScreenOn, so the label itself records the current mode.
     */
    private static final String fullScreenOn = "<html><center>" + LangRoAll.peTotEcranul + "<br></center></html>";
    private static final String fullScreenOff = "<html><center>" + LangRoAll.modFereastra + "<br></center></html>";

    /**
     * Going full screen needs no check. Returning to window mode may need an admin login, and a
     * failed login leaves both the screen and the label unchanged.
     */
    private void switchFullScreen() {
        if (fullScreenButton.getText().equalsIgnoreCase(fullScreenOn)) {
            GuiUtils.switchToFullScreen();
            fullScreenButton.setText(fullScreenOff);
        } else {
            User u = null;
            if (VpConfig.getInstance().touch2PasswordForExitFullScreen) {
                u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            }
            if ((u != null) || (!VpConfig.getInstance().touch2PasswordForExitFullScreen)) {
                GuiUtils.switchToWindowMode();
                fullScreenButton.setText(fullScreenOn);
            }
        }
    }

    /**
     * One row per status colour: a 10 by 10 filled rectangle and its label. FREE_COLOR has no row.
     */
    protected JPanel getLegenda() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        panel.setBorder(new TitledBorder(LangRoAll.legenda));

        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(3, 2, 3, 2);

        c.weightx = 0;
        c.weighty = 0;

        c.gridx = 0;
        c.gridy = 0;
        int w = 10;
        int h = 10;

        c.gridy = 0;
        c.gridx = 0;
        panel.add(new FilledRectangle(w, h, LAPLATA_COLOR), c);
        c.gridx = 1;
        panel.add(new JLabel(LangRoAll.laPlata), c);

        c.gridy++;
        c.gridx = 0;
        panel.add(new FilledRectangle(w, h, FIDEL_COLOR), c);
        c.gridx = 1;
        panel.add(new JLabel(LangRoAll.clientiFideli), c);

        c.gridy++;
        c.gridx = 0;
        panel.add(new FilledRectangle(w, h, BUSY_COLOR), c);
        c.gridx = 1;
        panel.add(new JLabel(LangRoAll.clienti), c);

        c.gridy++;
        c.gridx = 0;
        panel.add(new FilledRectangle(w, h, PROTOCOL_COLOR), c);
        c.gridx = 1;
        panel.add(new JLabel(LangRoAll.protocol), c);

        return panel;
    }

    /**
     * The right panel is hidden while its only child is swapped, so the empty intermediate state
     * is not shown.
     */
    private void reloadPlan(JPanel diagram) {
        right.setVisible(false);
        right.removeAll();
        right.add(diagram, rightConstrains);
        right.setVisible(true);
    }

    /**
     * Tells the parent the location's tip, swaps in the diagram and refreshes it while hidden.
     * locatieCurenta is set last, so the refresh thread starts on this location only after the
     * first refresh is done.
     */
    void showLocationPlan(JPanel diagram, int id) {
        Location l = logic.getLocationById(id);
        parent.setWaitersPanelType(l.getTip());
        right.removeAll();
        right.add(diagram, rightConstrains);

        right.setVisible(false);
        refreshLocatie(id);
        right.setVisible(true);
        this.locatieCurenta = id;
    }

    /**
     * Synchronized so the refresh thread and UI-triggered refreshes of the same panel do not
     * overlap. Setting lastRefresh afterwards delays the thread's next refresh by
     * refreshLocationSeconds.
     */
    private synchronized void refreshLocatie(int id) {
        logic.refreshLocations(id, diagramPanel, this);
        lastRefresh = System.currentTimeMillis();
    }

    /**
     * Uses the field value, which is 0 before any location has been opened.
     */
    public synchronized void refreshLocatieCurenta() {
        refreshLocatie(locatieCurenta);
    }

    /**
     * A non-null u counts as a login: the label shows its login, production alerts are raised and
     * a login entry is logged. A null u resets the label and logs a logout for source only when
     * source is given.
     */
    public void waiterChanged(User u, User source) {
        if (u != null) {
            waiterName.setText(u.getLogin());
            logic.alertProductie(u);
            UsersLogic.getInstance().addUserLogCommit(u.getId(), LangRoAll.login);
            waiterLoggedIn = u;
        } else {
            waiterName.setText(LangRoAll.neautentificat);
            waiterLoggedIn = null;
            if (source != null) {
                UsersLogic.getInstance().addUserLogCommit(source.getId(), LangRoAll.logout);
            }
        }
    }
}
