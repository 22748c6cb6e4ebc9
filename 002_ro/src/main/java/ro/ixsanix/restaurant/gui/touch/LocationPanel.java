/*
 * Touch-screen floor plan with one panel of table buttons per location, a left column of action
 * buttons and a colour legend; only one location's panel is shown at a time, in the right area.
 * The constructor loads the locations, builds every location panel and its table buttons up front,
 * then lays everything out and shows one location. tableStatusChanged colours each button from its
 * table's open order. refreshLocatie re-queries the shown location, either when the user switches
 * location or from an optional background thread that polls once a second. Table clicks, logout
 * and waiter changes pass back and forth with the owning TouchMain.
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
import ro.ixsanix.restaurant.base.Order;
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
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.BackgroundedJPanel;
import ro.ixsanix.utils.gui.DatePanel;
import ro.ixsanix.utils.gui.FilledRectangle;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class LocationPanel extends JPanel implements CleanupRequired {

    /**
     * Button background colours per table state; tableStatusChanged picks among them, and
     * getLegenda shows every one except FREE_COLOR.
     */
    public final static Color FIDEL_COLOR = Color.ORANGE;
    public final static Color LAPLATA_COLOR = Color.RED;
    public final static Color PROTOCOL_COLOR = Color.GREEN;
    public final static Color BUSY_COLOR = Color.YELLOW;
    public final static Color FREE_COLOR = Color.WHITE;

    private Collection locations;
    /**
     * Maps a location id to its table-grid panel; init fills it, and display and switchLocation
     * read it.
     */
    private Hashtable locationsPanels = new Hashtable();
    /**
     * Maps each Table to its button across all locations; lookups with Table objects fetched later
     * from the logic depend on Table's equals and hashCode.
     */
    private Hashtable meseButtons = new Hashtable();
    private Hashtable locationsButtons = new Hashtable();
    private JPanel right;
    private GridBagConstraints rightConstrains;
    private RestLogic logic;
    private TouchMain parent;
    private JLabel waiterName;
    private Insets insets = new Insets(7, 7, 7, 7);
    private EventListener waitersListener;
    /**
     * Id of the location shown in the right area; the refresh thread does not refresh while it is
     * 0 or less.
     */
    private int locatieCurenta;
    /**
     * Time in ms of the last refreshLocatie, which the refresh thread compares against
     * refreshLocationSeconds.
     */
    private long lastRefresh;

    public LocationPanel(RestLogic r, TouchMain p, Vector locatii) {
        this.logic = r;
        parent = p;
        init(locatii);
        // When enabled, a thread checks every second and refreshes the current location once more
        // than refreshLocationSeconds have passed since the last refresh. With 30 seconds and a
        // refresh at t=0, the next one happens at the first check after 30000 ms; a location
        // switch in between restarts that wait through lastRefresh.
        if (VpConfig.getInstance().refreshLocation) {
            Thread refresh = new Thread() {
                public void run() {
                    for (;;) {
                        if ((lastRefresh + VpConfig.getInstance().refreshLocationSeconds * 1000 < System.currentTimeMillis()) &&
                            locatieCurenta > 0) {
                            refreshLocatie(locatieCurenta);
                        }
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException iex) {
                        }
                    }
                }
            };
            refresh.setName("LocationRefreshThread");
            refresh.start();
        }
    }

    /**
     * Loads the configured locations by name and falls back to every location when that yields
     * none. Each location's panel is built and keyed by id before display runs, because display
     * reads locationsPanels to choose what to show.
     */
    private void init(Vector locatii) {
        locations = logic.getLocationsByLocationNames(locatii);
        if (locations.size() == 0) {
            locations = logic.getLocations();
        }
        for (Iterator iter = locations.iterator(); iter.hasNext();) {
            final Location l = (Location)iter.next();
            JPanel panel = getLocationPanel(l);
            locationsPanels.put(l.getId(), panel);
        }
        display();
    }

    /**
     * Detaches waitersListener from the logic; TouchMain.cleanup forwards here.
     */
    public void cleanup() {
        logic.removeListener(waitersListener);
    }

    /**
     * Lays out two columns: the actions on top left stretching vertically, the legend under them,
     * and the right area spanning both rows and taking all extra width.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 0;
        c.weighty = 1;

        c.gridx = 0; c.gridy = 0; add(getLeftPanel(), c);

        c.gridy = 1;
        c.weighty = 0;
        add(getLegenda(), c);

        c.gridx = 1;
        c.gridy = 0;
        c.gridheight = 2;
        c.weightx = 1;
        c.weighty = 1;
        // right and rightConstrains have to exist before switchLocation, which fills the right
        // area using them.
        right = new JPanel(new GridBagLayout());
        rightConstrains = getRightConstraints();
        // The first location shown is the first key that Hashtable iteration yields, not
        // necessarily the first location in the list; with no locations firstLoc stays -1.
        Iterator iter = locationsPanels.keySet().iterator();
        int firstLoc = -1;
        if (iter.hasNext()) {
            firstLoc = (Integer)iter.next();
        }
        switchLocation(firstLoc);
        add(right, c);
    }

    /**
     * One cell filling the whole right area, shared by every switchLocation so that each location
     * panel occupies it entirely.
     */
    private GridBagConstraints getRightConstraints() {
        GridBagConstraints rightConstraints = new GridBagConstraints();
        rightConstraints.fill = GridBagConstraints.BOTH;
        rightConstraints.anchor = GridBagConstraints.CENTER;
        rightConstraints.insets = insets;
        rightConstraints.weightx = 1;
        rightConstraints.weighty = 1;

        rightConstraints.gridx = 0;
        rightConstraints.gridy = 0;
        return rightConstraints;
    }

    /**
     * Builds one location's grid of table buttons, five per row. gridy starts at -1, and a new row
     * begins whenever gridx is a multiple of maxCol. With seven tables, the first five land in row
     * 0 at columns 0-4, then gridx 5 starts row 1 for the last two.
     */
    private JPanel getLocationPanel(final Location l) {
        BackgroundedJPanel locationPanel = new BackgroundedJPanel(new GridBagLayout());
        locationPanel.setBorder(new TitledBorder(l.getName()));
        GridBagConstraints con = new GridBagConstraints();
        con.fill = GridBagConstraints.BOTH;
        con.anchor = GridBagConstraints.CENTER;
        con.insets = insets;
        con.weightx = 1;
        con.weighty = 1;
        int maxCol = 5;
        con.gridy = -1;
        con.gridx = 0;
        for (Iterator iter2 = logic.getTablesByLocation(l.getId()).iterator(); iter2.hasNext();) {
            if (con.gridx % maxCol == 0) {
                con.gridy++;
                con.gridx = 0;
            }
            final Table table = (Table)iter2.next();

            TransparentButton butonMasa = new TransparentButton("<html><center><br>&nbsp;" + table.getLabel() + "<br>&nbsp;</center></html>");
            butonMasa.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    parent.tableSelected(table);
                }
            });
            // Registered before tableStatusChanged, which skips tables that have no button, so
            // that the initial colour is applied.
            meseButtons.put(table, butonMasa);

            // Colours the button from the table's current open order, or as free when there is
            // none.
            Order o = logic.getOpenOrderAtTable(table);
            if (o != null) {
                tableStatusChanged(table, o);
            } else {
                tableStatusChanged(table, null);
            }
            locationPanel.add(butonMasa, con);
            con.gridx++;
        }
        return locationPanel;
    }
    
    /**
     * Builds the vertical action column: date, logged-in waiter, one button per location, then
     * logout, reprint, the optional X, Seara and Administrare buttons, and Exit. Each row advances
     * gridy.
     */
    private JPanel getLeftPanel() {
        final JPanel leftPanel = new JPanel(new GridBagLayout());
        GridBagConstraints leftConstraints = new GridBagConstraints();
        leftPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
        leftConstraints.fill = GridBagConstraints.BOTH;
        leftConstraints.anchor = GridBagConstraints.CENTER;
        leftConstraints.insets = new Insets(3, 2, 3, 2);
        leftConstraints.weightx = 0;
        leftConstraints.weighty = 1;
        leftConstraints.gridheight = 1;

        leftConstraints.gridx = 0;
        leftConstraints.gridy = 0;
        leftConstraints.weighty = 0;
        leftPanel.add(new DatePanel(), leftConstraints);

        leftConstraints.gridy++;
        leftConstraints.weighty = 1;
        // Kept as a field because waiterChanged rewrites it on every login and logout.
        waiterName = new JLabel(LangRoAll.neautentificat);
        waiterName.setForeground(Color.RED);
        waiterName.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));
        leftPanel.add(waiterName, leftConstraints);
        
        leftConstraints.gridy++;
        for (Iterator iter = locations.iterator(); iter.hasNext();) {
            final Location l = (Location)iter.next();
            TransparentButton butonLocatie = new TransparentButton("<html><center>" + l.getName() + "<br></center></html>");
            locationsButtons.put(butonLocatie, l.getName());
            butonLocatie.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    switchLocation(l.getId());
                }
            });
            leftPanel.add(butonLocatie, leftConstraints);
            leftConstraints.gridy++;
        }
        
        leftPanel.add(new JLabel(""), leftConstraints);
        leftConstraints.gridy++;

        TransparentButton logoutButton = new TransparentButton("<html><center>Logout<br></center></html>");
        logoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parent.logout();
            }
        });
        leftPanel.add(logoutButton, leftConstraints);
        leftPanel.add(new JLabel(""), leftConstraints);
        leftConstraints.gridy++;

        // The panel itself, captured for the listeners below as the parent of dialogs and of the
        // Seara report.
        final JPanel panel = this;
        TransparentButton reprintButton = new TransparentButton("<html><center>Retiparire note<br></center></html>");
        reprintButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                User user = null;
                // Admin login is asked only when passwordForReprint is set; without it the reprint
                // continues with no user. Nothing is shown when there are no reprintable orders,
                // and a dialog closed without a selection ends the action.
                if (VpConfig.getInstance().passwordForReprint) {
                    user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                }
                if ((user != null) || (!VpConfig.getInstance().passwordForReprint)) {
                    Vector v = logic.getReprintableOrders();
                    if (v.size() > 0) {
                        ReprintDialog d = new ReprintDialog(5, v);
                        Order o = d.getSelected();
                        Table table = d.getTable();
                        if (o == null) {
                            return;
                        }
                        // The bill and the separate fiscal receipt are confirmed independently, so
                        // either, both or neither can be printed for the chosen order.
                        if (DialogUtils.confirmDialog(parent,
                                                      LangRoAll.tiparimNota,
                                                      "Nota de plata")) {
                            logic.reprintNota(o, table, null);
                        }
                        if (DialogUtils.confirmDialog(parent,
                                                      LangRoAll.tiparimBonFiscal,
                                                      LangRoAll.bonFiscal)) {
                            logic.printBonFiscalSeparat(o, true);
                        }
                    }
                }
            }
        });
        leftPanel.add(reprintButton, leftConstraints);
        leftConstraints.gridy++;

        if (VpConfig.getInstance().showXButton) {
            TransparentButton xButton = new TransparentButton("<html><center>X<br></center></html>");
            xButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Needs a successful admin login; the X report is then allowed for members of
                    // group_bo_users, or for any logged-in user when touch2AllowXReportByWaiters
                    // is set.
                    User user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    if (user != null) {
                        boolean valid = false;
                        if (user != null) {
                            if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users") ||
                                VpConfig.getInstance().touch2AllowXReportByWaiters) {
                                valid = true;
                            }
                            if (valid) {
                                try {
                                    // The report location is derived from all locations in the
                                    // logic, not only those loaded into this panel; SQL errors are
                                    // logged and no dialog is shown.
                                    int idLoc = RestLogic.getIdLocatieForXZReports(logic.getLocations());
                                    logic.printX(1, user, idLoc);
                                } catch (SQLException sqlex) {
                                    Logger.logException(this, sqlex);
                                }
                            } else {
                                DialogUtils.errorDialog(parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                            }
                        }
                    } else {
                        DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                    }
                }
            });
            leftPanel.add(xButton, leftConstraints);
            leftConstraints.gridy++;
        }

        if (VpConfig.getInstance().showSearaButton) {
            TransparentButton searaButton = new TransparentButton("<html><center>Seara<br></center></html>");
            searaButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Same login and group rule as the X button, with
                    // touch2AllowSearaReportByWaiters as the override for waiters.
                    User user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    boolean valid = false;
                    if (user != null) {
                        if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users") ||
                            VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
                            valid = true;
                        }
                        if (valid) {
                            GuiUtilsRest.searaButtonPressed(panel, logic, 1, user);
                        } else {
                            DialogUtils.errorDialog(parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                        }
                    } else {
                        DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                    }
                }
            });
            leftPanel.add(searaButton, leftConstraints);
            leftConstraints.gridy++;
        }

        if (VpConfig.getInstance().showAdminButton) {
            TransparentButton logoutButton3 = new TransparentButton("<html><center>Administrare<br></center></html>");
            logoutButton3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Uses the RestLogic singleton rather than the logic field.
                    GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
                }
            });
            leftPanel.add(logoutButton3, leftConstraints);
            leftConstraints.gridy++;
        }


        TransparentButton exitButton = new TransparentButton("<html><center>Exit<br></center></html>");
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Exits the application only after the user confirms.
                if (DialogUtils.confirmDialog(panel,
                                              LangRoAll.doritiSaInchidetiProgramul,
                                              LangRoAll.confirmare)) {
                    Utils.systemExit();
                }
            }
        });
        leftPanel.add(exitButton, leftConstraints);
        return leftPanel;
    }

    /**
     * Swatches and labels for the four occupied-table colours, in the same precedence order that
     * tableStatusChanged uses; free tables (white) have no entry.
     */
    private JPanel getLegenda() {
        final JPanel legenda = new JPanel(new GridBagLayout());
        GridBagConstraints legendaConstraints = new GridBagConstraints();
        legenda.setBorder(new TitledBorder(LangRoAll.legenda));
        legendaConstraints.fill = GridBagConstraints.HORIZONTAL;
        legendaConstraints.anchor = GridBagConstraints.CENTER;
        legendaConstraints.insets = new Insets(3, 2, 3, 2);
        legendaConstraints.weightx = 0;
        legendaConstraints.weighty = 0;
        legendaConstraints.gridx = 0;
        legendaConstraints.gridy = 0;

        int width = 10, height = 10;

        legendaConstraints.gridy = 0;
        legendaConstraints.gridx = 0;
        legenda.add(new FilledRectangle(width, height, LAPLATA_COLOR), legendaConstraints);
        legendaConstraints.gridx = 1;
        legenda.add(new JLabel(LangRoAll.laPlata), legendaConstraints);
        legendaConstraints.gridy++;

        legendaConstraints.gridx = 0;
        legenda.add(new FilledRectangle(width, height, FIDEL_COLOR), legendaConstraints);
        legendaConstraints.gridx = 1;
        legenda.add(new JLabel(LangRoAll.clientiFideli), legendaConstraints);
        legendaConstraints.gridy++;

        legendaConstraints.gridx = 0;
        legenda.add(new FilledRectangle(width, height, BUSY_COLOR), legendaConstraints);
        legendaConstraints.gridx = 1;
        legenda.add(new JLabel(LangRoAll.clienti), legendaConstraints);
        legendaConstraints.gridy++;

        legendaConstraints.gridx = 0;
        legenda.add(new FilledRectangle(width, height, PROTOCOL_COLOR), legendaConstraints);
        legendaConstraints.gridx = 1;
        legenda.add(new JLabel(LangRoAll.protocol), legendaConstraints);
        return legenda;
    }

    /**
     * Puts the location's panel alone in the right area, refreshes its buttons from the logic, and
     * records it as current. Hiding the right area during the swap and showing it again makes
     * Swing lay out and repaint the new content.
     */
    private void switchLocation(int l) {
        JPanel panel = (JPanel)locationsPanels.get(l);
        right.removeAll();
        right.add(panel, rightConstrains);
        right.setVisible(false);
        refreshLocatie(l);
        right.setVisible(true);
        locatieCurenta = l;
    }

    /**
     * Synchronized, so a refresh from the polling thread and one from a location switch run one
     * after the other. Re-reads each table's open order, recolours its button and stamps
     * lastRefresh, so the polling thread waits a full interval again.
     */
    private synchronized void refreshLocatie(int l) {
        for (Iterator iter2 = logic.getTablesByLocation(l).iterator(); iter2.hasNext();) {
            Table table = (Table)iter2.next();
            Order o = logic.getOpenOrderAtTable(table);
            tableStatusChanged(table, o);
        }
        lastRefresh = System.currentTimeMillis();
    }

    /**
     * Called here and by TouchMain after a table's order changes. Colour precedence is la plata,
     * then protocol, then loyal client, then plain busy: an order that is both la plata and
     * protocol shows red. Occupied buttons show the table label, plus the order owner's login on a
     * second line when that user is found; free ones show the label and an empty second line.
     * Tables with no registered button are ignored.
     */
    public void tableStatusChanged(Table masa, Order nota) {
        JButton butonMasa = (JButton)meseButtons.get(masa);
        if (butonMasa != null) {
            if (nota != null) {
                Color c;
                if (nota.isLaPlata()) {
                    c = LAPLATA_COLOR;
                } else if (nota.isProtocol()) {
                    c = PROTOCOL_COLOR;
                } else if (nota.isClientFidel()) {
                    c = FIDEL_COLOR;
                } else {
                    c = BUSY_COLOR;
                }
                butonMasa.setBackground(c);
                User us = UsersLogic.getInstance().getUserById(nota.getUser());
                String label = "";
                if (us != null) {
                    label = "<br>" + us.getLogin();
                }
                butonMasa.setText("<html><center>" + masa.getLabel() + label +"</center></html>");
                // Toggling visibility forces the button to repaint with its new text and colour.
                butonMasa.setVisible(false);
                butonMasa.setVisible(true);
            } else {
                butonMasa.setBackground(FREE_COLOR);
                butonMasa.setText("<html><center>" + masa.getLabel() + "<br>" +"</center></html>");
                butonMasa.setVisible(false);
                butonMasa.setVisible(true);
            }
        }
    }

    /**
     * Any non-null newWaiter is shown, gets a production alert and a login log entry, whatever
     * oldWaiter is. A null newWaiter shows the not-authenticated text and logs a logout only when
     * an old waiter is given.
     */
    public void waiterChanged(User newWaiter, User oldWaiter) {
        if (newWaiter != null) {
            waiterName.setText(newWaiter.getLogin());
            logic.alertProductie(newWaiter);
            UsersLogic.getInstance().addUserLogCommit(newWaiter.getId(), LangRoAll.login);
        } else {
            waiterName.setText(LangRoAll.neautentificat);
            if (oldWaiter != null) {
                UsersLogic.getInstance().addUserLogCommit(oldWaiter.getId(), LangRoAll.logout);
            }
        }
    }
}
