/*
 * Runs the delivery (livrari) screen. It starts with a waiter login panel and, once a user is
 * chosen, swaps in a split view: the open-order list with client, report and exit buttons on the
 * left, and an order editor on the right. refreshOrders collects open orders from every configured
 * location, filtered by the attached client, sorts them by urgency and reselects the remembered
 * order. The state these steps share lives in idClient, adresaLivrare, currentOrder and _callerId.
 * Call pickup and hangup events for the configured extension update the caller id, which the
 * client button passes to the client selection dialog. The static fields act as settings and must
 * be set before the constructor runs.
 */
package ro.ixsanix.restaurant.gui.livrari;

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
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.restaurant.VpConfig;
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
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.PointerLaFunctieInterface;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Implements the login callback through waiterSelected, the call events through pickup and hangup,
 * and an empty cleanup.
 */
public class LivrariMainPanel extends ReflectedJPanel
    implements CleanupRequired, WaiterSelection2Interface, AsteriskEventInterface {

    /**
     * Shared RestLogic instance, set in the constructor and used for orders, tables, totals and
     * report printing.
     */
    protected RestLogic logic;

    /**
     * Logged-in user, null until waiterSelected receives one; list rows whose order user id equals
     * this id are drawn bold.
     */
    protected User currentUser;
    /**
     * Table chosen by comandaNoua as the first free table for the latest new order.
     */
    private Table table;
    private JLabel waiterName;
    /**
     * Location names read in the constructor to limit which locations' orders are listed; if none
     * resolve, every location is used.
     */
    public static Vector locationsAsNames;
    /**
     * Passed unchanged to LivrariOrderPanel together with autoMarcaj, deleteAllPlateau and
     * marcajOnly when buildOrderPanel runs.
     */
    public static Vector sectii;
    /**
     * Passed to WaitersSelection2 each time the login screen is built.
     */
    public static boolean controllerMode;
    public static boolean autoMarcaj;
    public static boolean deleteAllPlateau;

    /**
     * Locations whose open orders are listed and from which comandaNoua picks a table; filled in
     * the constructor.
     */
    protected Vector locations = new Vector();
    /**
     * Id of the client attached to the screen, -1 when none; it filters the order list and is
     * attached to new orders only when positive.
     */
    protected int idClient = -1;
    protected JTable ordersTable;
    protected JSplitPane split;

    /**
     * Editor shown on the right side of split while an order is selected.
     */
    protected LivrariOrderPanel orderPanel;

    /**
     * Placeholder kept on the right side of split while no order is selected; selectOrder swaps it
     * with orderPanel.
     */
    protected JPanel emptyPanel = new JPanel();

    /**
     * Model of the single-column order list; it holds Order objects that the renderer and the
     * mouse listener read by row index.
     */
    protected AbstractTM tm;
    /**
     * Enabled only while a client is attached, see setClient.
     */
    private JButton hangUp;
    private JButton comandaNoua;
    private JButton logout;
    /**
     * Shows the attached client in its text and opens client selection when pressed.
     */
    protected JButton clientButton;
    /**
     * Phone extension whose Asterisk events this panel receives; read once, in the constructor.
     */
    public static String extensie = "";
    public static String livrariDisabledButtons = "";

    /**
     * Number of the current caller, empty when there is no call; it is shown after the user name
     * and given to the client selection dialog.
     */
    String _callerId = "";
    /**
     * True only while the main screen is built; pickup updates the label only then, since
     * waiterName does not exist before the first display2.
     */
    private boolean loggedIn = false;
    /**
     * When set, the X report, day-close and admin buttons are disabled; the flag is also passed to
     * the order panel.
     */
    public static boolean marcajOnly;
    /**
     * When set, display2 starts a thread that reloads the order list every 30 seconds.
     */
    public static boolean livrariRefresh;
    public static boolean showImportButton = false;
    /**
     * Order last passed to selectOrder; the periodic reload selects it again so the right side
     * keeps the same order.
     */
    private Order currentOrder = null;
    /**
     * Delivery address set by setClient or by the address popup, and used for the next new order.
     */
    private String adresaLivrare = null;
    public static String importOrdersGetUrl = null;
    public static String importOrdersFeedbackUrl = null;

    /**
     * Resolves the locations before any UI exists, then registers for call events on extensie, so
     * both static fields must already hold their values.
     */
    public LivrariMainPanel() {
        this.logic = RestLogic.getInstance();
        locations = logic.getLocationsByLocationNames(locationsAsNames);
        if (locations.size() == 0) {
            // daca nu exista locatii specificate mai sus se calculeaza toate
            locations = logic.getLocations();
        }
        // ascultam evenimente asterisk
        Logger.logDebug(this, "Ascultam eventuri asterisk pe extensia " + extensie);
        RestLogic.getInstance().addAsteriskEventListener(extensie, this);
    }

    /**
     * Builds the logged-in main screen: a horizontal split with the left panel and, until an order
     * is selected, the empty placeholder on the right. The order panel is created first because it
     * is registered as a scale consumer right away and selectOrder relies on it.
     */
    private void display2() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1,1,1,1);
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        this.split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // A divider at 25% gives the order list a quarter of the width.
        split.setDividerLocation(0.25);
        buildOrderPanel();
        RestLogic.getInstance().addScaleConsumer(orderPanel);
        split.setRightComponent(emptyPanel);
        split.setLeftComponent(getLeftPanel());
        add(split, c);
        // Each pass reloads with currentOrder and fromRefresh true, so the open order stays
        // selected and the order panel can tell the call came from the timer. The loop sleeps 30
        // seconds between passes, and an interrupt is ignored.
        if (livrariRefresh) {
            Thread refreshOrdersTable = new Thread() {
                public void run() {
                    while (true) {
                        refreshOrders(currentOrder, false, true);
                        try {
                            Thread.sleep(30 * 1000);
                        } catch (InterruptedException e) {
                            //ignored
                        }
                    }
                }
            };
            refreshOrdersTable.setName("LivrariMainPanel.refreshOrders");
            refreshOrdersTable.start();
        }
        // Set last so that pickup touches waiterName only after getLeftPanel has created it.
        loggedIn = true;


    }

    /**
     * Overridable factory; a subclass can supply a different order panel while display2 still
     * wires it the same way.
     */
    protected void buildOrderPanel() {
        orderPanel = new LivrariOrderPanel(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau, marcajOnly);
    }

    /**
     * Builds the scrollable open-order list: an AbstractTM over Order rows, a press listener that
     * opens the pressed order, and a renderer that colours each row by the order's state.
     */
    protected JPanel getOpenOrdersPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1,1,1,1);
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        tm = new AbstractTM(
            new String[]{"Comenzi in lucru"},
            new Class[]{String.class},
            new TmInterface() {
                // Builds one HTML cell. It starts with only the time when the order started today,
                // otherwise short date and time. For a positive client id that resolves to a
                // client, it adds the delivery address, a line break, and the order id with the
                // client. In that positive-id branch it appends " = " with the two-decimal total
                // and closes the tag.
                public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                    Order o = (Order) data.get(rowIndex);
                    int idCLient = o.getIdClient();
                    long started = o.getStartTime();
                    Timestamp d = new Timestamp(started);
                    Timestamp now = DateUtils.getCurrentTimestamp();
                    String dateAndTime = "<html>";
                    if (DateUtils.sameDay(d, now)) {
                        dateAndTime += Formatters.TIME_FORMAT.format(d);
                    } else {
                        dateAndTime += Formatters.SHORT_DATE_AND_TIME_FORMAT.format(d);
                    }
                    String client = o.getId() + " ";
                    if (idCLient > 0) {
                        Client c = ClientLogic.getInstance().getClientById(idCLient);
                        if (c != null) {
                            dateAndTime += " " + o.getAdresaLivrare() + "<br>";
                            client += c.toString();
                            dateAndTime += " " + client;
                        }
                    dateAndTime += " = " + Utils.getString2Decimals(logic.getTotal(o));
                    dateAndTime += "</html>";
                    }


                    return dateAndTime;
                }

                // The list is read-only; setValueAt below does nothing.
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return false;
                }

                public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                }
            });
        ordersTable = new JTable(tm);
        ordersTable.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            // The order opens on mouse press rather than click; a press below the last row gives
            // -1 and is ignored.
            public void mousePressed(MouseEvent e) {
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                int selRow = t.rowAtPoint(p);
                if (selRow == -1) {
                    return;
                }
                Order o = (Order) tm.getObjectAt(selRow);
                selectOrder(o, false, false);
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
        // The table font size is captured once, so every row keeps that size and only the style
        // changes.
        final Font f = ordersTable.getFont();
        // Colour precedence: orders at payment (isLaPlata) are blue; otherwise an order past the
        // urgent limit is red, one past the warning limit magenta, and the rest black. Orders of
        // the logged-in user are bold. The table has no row sorter, so the view row indexes the
        // model data directly.
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                Order order = (Order) tm.getData().get(row);
                if (order.getUser() == currentUser.getId()) {
                    setFont(new Font(null, Font.BOLD, f.getSize()));
                } else {
                    setFont(new Font(null, Font.PLAIN, f.getSize()));
                }
                Color c = null;
                if (order.isLaPlata()) {
                    c = Color.BLUE;
                } else if (isOrderUrgent(order)) {
                    c = Color.RED;
                } else if (isOrderWarning(order)) {
                    c = Color.MAGENTA;
                } else  {
                    c = Color.BLACK;
                }
                setForeground(c);
                return this;
            }
        };
        // The same renderer is set on every column; the model has only one.
        TableColumnModel colModel = ordersTable.getColumnModel();
        Enumeration columns = colModel.getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            column.setCellRenderer(cellRenderer);
        }
       // Row height is 1.5 times the touch font size, truncated: a size of 15 gives 22 pixels.
       GuiUtils.updateJTableRowSize(ordersTable, (int) (VpConfig.getInstance().touchTableFontSize * 1.5));
        JScrollPane scroll = new JScrollPane(ordersTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        result.add(scroll, c);
        return result;
    }

    /**
     * True once more than livrariUrgentMinutes have passed since the order started, and never for
     * orders at payment. Example: with a start at 10:00 and 45 minutes, the deadline is 10:45, so
     * the order is urgent from just after 10:45.
     */
    private boolean isOrderUrgent(Order o) {
        int urgentMinutes = VpConfig.getInstance().livrariUrgentMinutes;
        if (o.isLaPlata()) {
            return false;
        }
        long deadline = o.getStartTime() + urgentMinutes * 60 * 1000;
       if (deadline < System.currentTimeMillis()) {
           return true;
       }
        return false;
    }

    /**
     * Same test using livrariWarningMinutes. An order past both limits counts as both, and the
     * renderer shows it red because urgency is checked first.
     */
    private boolean isOrderWarning(Order o) {
        int warningMunites = VpConfig.getInstance().livrariWarningMinutes;
        if (o.isLaPlata()) {
            return false;
        }
        long deadline = o.getStartTime() + warningMunites * 60 * 1000;
       if (deadline < System.currentTimeMillis()) {
           return true;
       }
        return false;
    }

    /**
     * Loads o into the order panel with its table and owner, then shows the panel; a null o puts
     * the placeholder back on the right side. The two flags are only forwarded to the order panel,
     * and currentOrder is updated last in both cases.
     */
    protected void selectOrder(Order o, boolean fromMarcaj, boolean fromRefresh) {
        if (o != null) {
            Table orderTable = logic.getTableById(o.getTable());
            int userId = o.getUser();
            User u = UsersLogic.getInstance().getUserById(userId);
            orderPanel.setTable(orderTable, u, o, fromMarcaj, fromRefresh);
        }
        if (o != null) {
            // The identity checks avoid re-adding the component already shown.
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
        currentOrder = o;
    }

    /**
     * Returns -1 when nobody is logged in; the result is used as the user of new orders.
     */
    private int getIdUser() {
        if (currentUser != null) {
            return currentUser.getId();
        } else {
            return -1;
        }
    }

    /**
     * Collects the open orders of each location, filtered by idClient, and sorts them by ascending
     * getSortScore. It then loads them into the list model and selects o, which may be null.
     * Returns the sorted orders.
     */
    protected Vector<Order> refreshOrders(Order o, boolean fromMarcaj, boolean fromRefresh) {
        Vector orders = new Vector();
        for (int i = 0; i < locations.size(); i++) {
            Location location = (Location) locations.elementAt(i);
            Vector openOrders = RestLogic.getInstance().getOpenOrders(idClient, -1, location.getId());
            orders.addAll(openOrders);
        }
        // Scores stay well inside int range (see getSortScore), so subtracting them cannot
        // overflow.
        Collections.sort(orders, new Comparator() {
            public int compare(Object o1, Object o2) {
                Order first = (Order) o1;
                Order second = (Order) o2;
                int firstScore = getSortScore(first);
                int secondScore = getSortScore(second);
                return firstScore - secondScore;
            }
        });
        tm.refresh(orders);
        selectOrder(o, fromMarcaj, fromRefresh);
        return orders;
    }

    /**
     * Lower scores come first. With 525600 minutes per year, urgency subtracts 525,600,000 and
     * warning 52,560,000, while orders at payment add 5,256,000. The start minute, taken modulo
     * 525600 from the epoch, puts earlier orders first within a category. Example: an order past
     * both limits that started at minute 1000 scores -578,160,000 + 1000 = -578,159,000, ahead of
     * any order that is not urgent.
     */
    private int getSortScore(Order order) {
        int minutesPerYear = 365 * 24 * 60;
        int score = 0;
        if (isOrderUrgent(order)) {
            score -= 1000 * minutesPerYear;
        }
        if (isOrderWarning(order)) {
            score -= 100 * minutesPerYear;
        }
        long minutesSinceEpoch = order.getStartTime() / 1000 / 60;
        minutesSinceEpoch = minutesSinceEpoch % minutesPerYear;
        int minutes = (int) minutesSinceEpoch;
        score += minutes;
        if (order.isLaPlata()) {
            score += 10 * minutesPerYear;
        }
        return score;
    }

    /**
     * Lets the operator choose one of the client's addresses; returns null for a null client.
     */
    String showAdresaPopup(Client c) {
        if (c != null) {
            String s = (String) DialogUtils.getItemChooserDialog(c.getAdrese(), 1, false);
            return s;
        }
        return null;
    }

    /**
     * Overridable factory for the client edit dialog; the caller reads the result through
     * getClientId.
     */
    protected ClientEditDialog getClientEditDialogGeneric(JFrame parent, ClientLogic logic, Client client, boolean persJuridica, ClientEditPanelProvider panelProvider,  String telefonMobilAdd, String adresaAdd, String numeAdd, String emailAdd) {
        return new ClientEditDialog(parent, logic, client,  persJuridica, panelProvider, telefonMobilAdd, adresaAdd, numeAdd, emailAdd);
    }

    /**
     * Runs client selection and reports the outcome through inter: the chosen or newly added
     * client with an address, or null and null when nothing was picked. The provider supplies the
     * short physical-person form and the full legal-entity form.
     */
    protected void showClientSelectDialog(ClientButtonPressedInterface inter, String callerId, String callerAdresa, String numeAdd, String emailAdd, java.awt.Component parent, Order order) {
        ClientEditPanelProvider provider = new ClientEditPanelProvider() {
            public PersFizicaAddEditPanel getPfPanel() {
                return new PersFizicaAddEditPanelShort();
            }

            public PersJuridicaAddEditPanel getPjPanel() {
                return new PersJuridicaAddEditPanel();
            }
        };
        // The dialog is built with the caller id; getSelected is read right after construction,
        // and -1 means no existing client was chosen.
        ClientSelectDialog dia = new ClientSelectDialog(GuiUtils.currentFrame, callerId);
        String adresa = "";
        int sel = dia.getSelected();
        Client c = dia.getSelectedClient();
        if (sel != -1) {
            adresa = dia.getSelectedAdresa();
            // The edit dialog opens when the selection dialog demands it or when configured, and
            // the entity type follows the client's class. When an order is given, the address is
            // asked again for the client id the edit dialog returns.
            if (dia.isMustEdit() || VpConfig.getInstance().showClientEditDialogAtClientSelection) {
                ClientEditDialog cDia = getClientEditDialogGeneric(GuiUtils.currentFrame, ClientLogic.getInstance(), c, c instanceof ClientPersJuridica, provider,  callerId, callerAdresa, numeAdd, emailAdd);
                if (order != null) {
                    int idClient = cDia.getClientId();
                    Client c1 = ClientLogic.getInstance().getClientById(idClient);
                    adresa = showAdresaPopup(c1);
                }
            }
        } else {
            // client NOU
            if (dia.isMustAdd()) {
                // A new client starts from the phone number typed in the selection dialog.
                // Answering yes to the question keeps it a physical person, so !pf marks a legal
                // entity.
                String phoneNumber = dia.getPhoneNumber1();
                // add client directly
                boolean pf = true;
                if (VpConfig.getInstance().livrariAddClientPersJuridicaChoice) {
                    pf = DialogUtils.confirmDialog(parent, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
                }
                ClientEditDialog cDia = getClientEditDialogGeneric(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !pf, provider, phoneNumber, callerAdresa, numeAdd, emailAdd);
                // The edit dialog's client id becomes sel, so the common path below loads and
                // reports the new client.
                sel = cDia.getClientId();
            }
        }
        if (sel != -1) {
            Client client = ClientLogic.getInstance().getClientById(sel);
            // Without a usable address, the first '|'-separated entry of the client's address
            // field is used: "Str A 1|Str B 2" gives "Str A 1". An empty split leaves adresa
            // unchanged.
            if (!Validators.correctString(adresa)) {
                String allAddresses = client.getAddress1();
                Vector<String> all = Utils.splitString(allAddresses, '|');
                if (all.size() > 0) {
                    adresa = all.get(0);
                }
            }
            inter.setClient(client, adresa);
        } else {
            inter.setClient(null, null);
        }
     }

    /**
     * Builds the left column. From top to bottom: the user and caller label; the client button;
     * logout, close client and new order; the order list, the only row that grows vertically; X
     * report, day close and admin; and exit across all three columns.
     */
    private JPanel getLeftPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1,1,1,1);
        c.weightx = 1;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        final LivrariMainPanel parent = this;
        c.weighty = 0;
        c.gridwidth = 3;
        waiterName = new JLabel(LangRoAll.neautentificat);
        waiterName.setFocusable(true);
        waiterName.setForeground(Color.RED);
        waiterName.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touchSelectorFontSize));
        // In this mode the label starts with whatToPrint 2 and the matching font style. A mouse
        // gesture on the label calls switchMode and returns focus to this panel.
        if (VpConfig.getInstance().piratMode) {
            whatToPrint = 2;
            updateWaiterFont();
            GuiUtilsRest.addPiratGuiMouseListenerForLabels(waiterName,
                new PointerLaFunctieInterface() {
                    public void doStuff() {
                        switchMode();
                        parent.requestFocus();
                    }
                });
        }
        result.add(waiterName, c);

        c.gridy ++;
        c.weighty = 0;
        clientButton = new JButton("");
        // The client button passes the stored caller id and a null order, so no address is
        // re-asked after editing; the result goes straight to setClient.
        LivrariMainPanel current = this;
        clientButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showClientSelectDialog(new ClientButtonPressedInterface() {
                    public void setClient(Client client, String adresaLivrare) {
                        current.setClient(client, adresaLivrare);
                    }

                }, _callerId, "", "", "", current, null);
            }
        });
        result.add(clientButton, c);

        c.gridy ++;
        c.gridwidth = 1;
        logout = new JButton(LangRoAll.logout);
        logout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logout();
            }
        });
        result.add(logout, c);
        c.gridx++;
        hangUp = new JButton("Inchide client");
        hangUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                inchideClient();
            }
        });
        result.add(hangUp, c);
        c.gridx ++;
        comandaNoua = new JButton("Comanda noua");
        comandaNoua.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                doComandaNoua();
            }
        });
        result.add(comandaNoua, c);
        // Restored to three so the order list spans the full width.
        c.gridwidth = 3;

        c.weighty = 1;
        c.gridy++;
        c.gridx = 0;
        result.add(getOpenOrdersPanel(), c);

        c.gridwidth = 1;

        c.gridy ++;
        c.weighty = 0;
        c.gridx = 0;
        TransparentButton xButton = new TransparentButton("<html><center>Raport X</center></html>");
        xButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Members of group_bo_users print as admins; other users print as waiters only
                // when touch2AllowXReportByWaiters is set. A failed login and a denied user each
                // get an error dialog.
                User user = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                boolean isAdmin = false;
                boolean isWaiter = false;
                if (user != null) {
                    boolean canPrint = false;
                    if (user != null) {
                        if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users")) {
                            isAdmin = true;
                        }
                        if ((!isAdmin) && (VpConfig.getInstance().touch2AllowXReportByWaiters)) {
                            isWaiter = true;
                        }
                        if (isWaiter || isAdmin) {
                            canPrint = true;
                        }
                    }
                    if (canPrint) {
                        try {
                            // In this mode a configured full report forces type 1; afterwards the
                            // type falls back to 2 and the label font shows it.
                            int printType = whatToPrint;
                            if (VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport) {
                                printType = 1;
                            }
                            logic.printXnou(printType, user, parent, isAdmin, isWaiter);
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

        result.add(xButton, c);
        c.gridx ++;
        TransparentButton searaButton = new TransparentButton("<html><center>Inchidere zi<br></center></html>");
        searaButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Day close follows the same access rule, using touch2AllowSearaReportByWaiters
                // for non-admins; its messages use focus-eating dialogs instead of the error
                // dialog.
                User supervizor = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                boolean canPrint = false;
                if (supervizor != null) {
                    if (UsersLogic.getInstance().isUserInGroup(supervizor.getId(), "group_bo_users")) {
                        canPrint = true;
                    } else if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
                        canPrint = true;
                    }
                    if (canPrint) {
                        GuiUtilsRest.searaButtonPressed(parent, logic, whatToPrint, supervizor);
                        if (VpConfig.getInstance().piratMode) {
                            whatToPrint = 2;
                            updateWaiterFont();
                        }
                    } else {
                        DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                    }
                } else {
                    DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta,LangRoAll.nuPotContinua);
                }

            }
        });
        result.add(searaButton, c);
        c.gridx ++;
        TransparentButton admin = new TransparentButton("<html><center>" + LangRoAll.administrare + "<br></center></html>");
        admin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // When the admin button is inhibited, pressing it only shows an error; otherwise
                // the admin login runs.
                if (VpConfig.getInstance().touch2InhibitAdminButton) {
                    DialogUtils.errorDialog(parent, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);
                } else {
                    GuiUtilsRest.doAdminLogin(logic);
                }
            }
        });
        result.add(admin, c);
        c.gridy ++;
        c.gridx = 0;
        c.gridwidth = 3;
        TransparentButton exit = new TransparentButton("<html><center>" + LangRoAll.exit + "<br></center></html>");
        exit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // With touch2PasswordForExit set, an admin login must succeed first; otherwise the
                // confirmation appears directly. The program exits only after confirmation.
                User supervizor = null;
                if (VpConfig.getInstance().touch2PasswordForExit) {
                    supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                }
                if ((supervizor != null) || (VpConfig.getInstance().touch2PasswordForExit == false)) {
                    boolean yes = DialogUtils.confirmDialog(parent, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare);
                    if (yes) {
                        Utils.systemExit();
                    }
                }
            }
        });
        result.add(exit, c);

        if (marcajOnly) {
            // disable report and admin buttons
            xButton.setEnabled(false);
            searaButton.setEnabled(false);
            admin.setEnabled(false);
        }
        return result;
    }

    /**
     * With livrariAdresaPopupAtComandaNoua set and the current client found, asks for a delivery
     * address that replaces the stored one; then opens a new order with the current client and
     * address.
     */
    protected void doComandaNoua() {
        // adresa livrare
        if (VpConfig.getInstance().livrariAdresaPopupAtComandaNoua) {
            Client c = ClientLogic.getInstance().getClientById(idClient);
            if (c != null) {
                adresaLivrare = showAdresaPopup(c);
            }
        }
        comandaNoua(idClient, adresaLivrare);
    }

    /**
     * Detaches the client and drops the caller id; setClient also reloads the list with nothing
     * selected, which empties the right side.
     */
    public void inchideClient() {
        this.setClient(null, null);
        _callerId = "";
        updateWaiterAndCallerId();
    }

    /**
     * Copies locations into a new vector because the chooser branch clears locs and refills it;
     * clearing the field itself would lose the configured locations. If configured, the operator
     * narrows the search to one chosen location. A new order for the logged-in user is opened on
     * the first free table there. It is tied to the client when idClient is positive and selected
     * again after the list reload.
     */
    protected void comandaNoua(int idClient, String adresaLivrare) {
        Vector<Location> locs = new Vector();
        if (locations.size() > 0) {
            locs.addAll(locations);
        } else {
            locs = RestLogic.getInstance().getLocations();
        }
        if (VpConfig.getInstance().livrariAskForLocation) {
            Location chosen = (Location) DialogUtils.getItemChooserDialog(locs, 4, false);
            locs.clear();
            locs.add(chosen);
        }
        table = logic.getFirstFreeTable(locs);
        Order o = RestLogic.getInstance().newOrder(table.getId(), getIdUser());
        orderPanel.setTable(table, currentUser, o, false, false);
        if (idClient > 0) {
            RestLogic.getInstance().setClientForOrder(o, idClient, adresaLivrare);
        }
        refreshOrders(o, false, false);

    }

    /**
     * Shows a client's history from the start of the day 365 days before today to the end of
     * today. It lists the receipt count from getCountIncasariClient, the receipt total plus the
     * given order's total, and the client's comments. Then it asks whether to accept the client
     * and returns the answer. c must not be null, since its id is read for the comments.
     */
    static boolean showIstoricInformations(Order order, Client c, java.awt.Component parent) {
        Date stopDate = DateUtils.getEndOfDay(new java.util.Date());
        Date startDate = DateUtils.addDaysToDate(stopDate, -365);
        startDate = DateUtils.getStartOfDay(startDate);
        double totalBonCurent = 0;
        if (order != null) {
            totalBonCurent = RestLogic.getInstance().getTotal(order);
        }

        double total = RestLogic.getInstance().getTotalIncasariClient(c, startDate, stopDate);
        int count = RestLogic.getInstance().getCountIncasariClient(c, startDate, stopDate);
        String perioada = Formatters.DATE_FORMAT_RO.format(startDate) + " - " + Formatters.DATE_FORMAT_RO.format(stopDate);
        Vector<String> linesForIstoric = new Vector<>();
        linesForIstoric.add("TOTAL : " + Utils.getString2DecimalsNoTrunc(totalBonCurent + total));
        linesForIstoric.add("Numar comenzi : " + count);
        // adaugam observatiile
        linesForIstoric.add("Observatii : ");
        Vector comments = ContracteLogic.getInstance().getComments(c.getId());
        for (int i = 0; i < comments.size(); i++) {
            String s = (String) comments.elementAt(i);
            linesForIstoric.add(s);
        }

        String text = Utils.getStringForJDialogList("Perioada : " + perioada, "Nu exista inregistrari in istoric", linesForIstoric);
        DialogUtils.okDialog(parent, text, "Istoric comenzi pe 1 an ; Observatii");
        return DialogUtils.confirmDialog(parent, "Acceptam clientul", LangRoAll.confirmare);
    }

    /**
     * Shows the client in red on the client button, or the generic client label for null. A
     * non-null client sets idClient, enables close client and shows the history together with the
     * order open in the order panel. The address is stored, and the list reloads filtered by the
     * new client with nothing selected.
     */
    public void setClient(Client selected, String adresaLivrare) {
        String s = null;
        if (selected != null) {
            s = "<font color=\"red\">" + selected.toString() + "</font>";
        } else {
            s = LangRoAll.client;
        }
        String clientButtonText = "<html><center>" + s + "</center></html>";
        clientButton.setText(clientButtonText);
        if (selected != null) {
            idClient = selected.getId();
            hangUp.setEnabled(true);
            showIstoricInformations(orderPanel.getOrder(), selected, this);
         } else {
            idClient = -1;
            hangUp.setEnabled(false);
        }
        this.adresaLivrare = adresaLivrare;
        refreshOrders(null, false, false);
    }

    /**
     * Entry point: sets the layout and shows the login screen.
     */
    public void doStuff() {
        setLayout(new GridBagLayout());
        loginSequence();
    }

    /**
     * Clears loggedIn first so call events stop touching the label, then replaces all content with
     * a waiter selection panel that calls back waiterSelected. The content is hidden while it is
     * swapped and shown again at the end.
     */
    public void loginSequence() {
        loggedIn = false;
        setVisible(false);
        removeAll();
        WaitersSelection2 waitersPanel = new WaitersSelection2(this, controllerMode, VpConfig.getInstance().requestPasswordForWaitersSelection, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().waitersPerLine, VpConfig.getInstance().codAutentificareLength, VpConfig.getInstance().touchSelectorFontSize);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1,1,1,1);
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        waitersPanel.setTipLocatie(1);
        waitersPanel.refreshButtons();
        add(waitersPanel, c);
        setVisible(true);
    }

    public void cleanup() {
    }

    /**
     * Reloads the list with nothing selected and detaches the current client.
     */
    public void nota(Order o) {
        refreshOrders(null, false, false);
        inchideClient();
    }

    /**
     * The label's style reflects whatToPrint: 1 bold, 2 plain, 3 italic; any other value passes a
     * null font.
     */
    private void updateWaiterFont() {
        Font f = waiterName.getFont();
        Font newFont = null;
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
            default:
                break;
        }
        waiterName.setFont(newFont);
    }

    /**
     * Lets the order panel run its own logout first, then returns to the login screen.
     */
    private void logout() {
        orderPanel.tryLogout(orderPanel);
        loginSequence();
    }

    /**
     * A null user is ignored. Otherwise the main screen must be built before setUser and
     * inchideClient, because both write to waiterName, clientButton and the list model that
     * display2 creates.
     */
    public void waiterSelected(User loginUser) {
        System.out.println("S-a logat: " + loginUser);
        if (loginUser != null) {
            setVisible(false);
            removeAll();
            display2();
            setVisible(true);
            setUser(loginUser);
            inchideClient();
        }
    }

    private void setUser(User loginUser) {
        this.currentUser = loginUser;
        updateWaiterAndCallerId();
    }

    /**
     * The label text is the login, " / " and the caller id, with the not-authenticated text before
     * login. Example: login op1 with no call shows "op1 / ".
     */
    private void updateWaiterAndCallerId() {
        String waiterName1 = LangRoAll.neautentificat;
        if (currentUser != null) {
            waiterName1 = currentUser.getLogin();
        }
        waiterName1 += " / " + _callerId;
        waiterName.setText(waiterName1);
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Clears the caller id and updates the label; the phone and extension are only printed.
     */
    public void hangup(String phone, String extension) {
         System.out.println("HANGUP : phone = " + phone + " extension = " + extension);
         _callerId = "";
         updateWaiterAndCallerId();
    }

    /**
     * Stores the caller number so the client button offers it to the selection dialog; the label
     * is updated only once the main screen exists.
     */
    public void pickup(String phone, String extension) {
         System.out.println("PICKUP : phone = " + phone + " extension = " + extension);
         _callerId = phone;
        if(loggedIn) {
            updateWaiterAndCallerId();
        }
    }

}
