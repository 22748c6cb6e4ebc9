/*
 * Main restaurant screen. It has a column of waiter buttons, a bar for opening a table, and a tab
 * pane of open orders. Each waiter loaded at construction owns a JTabbedPane. Choosing a waiter
 * swaps that pane into the layout and, the first time only, reopens tabs for tables whose open
 * order belongs to that waiter. Opening a table takes it out of the combo of free tables, and
 * closing it puts it back in TableComparator order, so the combo lists only tables without a tab.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MainPanel extends ReflectedJPanel implements CleanupRequired {

    RestLogic logic;
    private Collection waiters;
    User activeUser;
    /**
     * Maps each waiter button to its User and is filled by getUsersButtons.
     */
    Hashtable waitersButtons = new Hashtable();
    private JComboBox tablesCombo;
    private JButton openTableButton;
    private JButton adminButton;
    private JButton incarcaCasaButton;

    JButton schimbaOspatar;
    JButton transfer;


    public static Vector sectii;
    JTabbedPane ordersTabbedPane;

    /**
     * One tab pane per waiter, keyed by User, so each waiter's open tables stay apart when the
     * active waiter changes.
     */
    private Hashtable waitersTabbedPanels = new Hashtable();
    /**
     * Marks waiters whose open orders were already reopened; only the key matters and the value is
     * a bare Object.
     */
    private Hashtable waitersBackuped = new Hashtable();

    private Color originalColor;
    private String logo;
    private ImageIcon icon;

    Order orderToChange = null;

    JTabbedPane tabbedPaneToTransfer = null;
    OrderPanel orderPanelToTransfer = null;
    /**
     * Transfer state shared with the transfer and change-waiter listeners.
     */
    int transferSource = -1;
    OrderPanel transferSourcePanel = null;

    public MainPanel() {
        logic = RestLogic.getInstance();
        logo = logic.getLogo();
        waiters = logic.getWaiters();
        // init must run before display, because display places the combo and buttons that init
        // creates.
        init();
        display();
    }

    private void init() {

        icon = Utils.getImageResource(logo);

        ordersTabbedPane = new JTabbedPane();
        tablesCombo = new JComboBox();
        buildOpenTablesCombo(tablesCombo);
        openTableButton = new JButton("Deschide masa");
        openTableButton.addActionListener(new OpenTableListener(this));
        // Stays disabled until a waiter is chosen, since openTable builds its OrderPanel with
        // activeUser.
        openTableButton.setEnabled(false);
        buildUsersTabbedPane();
        adminButton = new JButton();
        adminButton.setIcon(icon);
        adminButton.addActionListener(new LoginButtonListener(this));
        schimbaOspatar = new JButton(LangRoAll.schimbaOspatar);
        MainPanel parent0 = this;
        schimbaOspatar.addActionListener(new ChangeWaiterListener(this, parent0));


        final String TRANSFERA = LangRoAll.transfera;
        transfer = new JButton(TRANSFERA);
        MainPanel parent = this;
        final String AICI = LangRoAll.aici;
        transfer.addActionListener(new TransferListener(this, TRANSFERA, parent, AICI));

        // Hashtable key order is unspecified, so this takes the background of whichever waiter
        // button comes first, if waitersButtons holds any at this point.
        Iterator iter = waitersButtons.keySet().iterator();
        if (iter.hasNext()) {
            originalColor = ((JButton) iter.next()).getBackground();
        }
    }

    /**
     * Opens a tab for each table whose open order's user id equals the waiter's id. These tables
     * are not in the combo, because buildOpenTablesCombo leaves out tables with an open order. It
     * uses activeUser and ordersTabbedPane, so it must run after setActiveUser has set both.
     */
    final void recoverOpenOrders(User user) {
        for (Iterator iter = logic.getTables().iterator();
             iter.hasNext();) {
            Table element = (Table) iter.next();
            Order order = logic.getOpenOrderAtTable(element);
            if (order != null) {
                int waiter = order.getUser();
                if (user.getId() == waiter) {
                    openTable(element);
                }
            }
        }
        // Recorded after the loop so setActiveUser skips the recovery for this waiter later.
        waitersBackuped.put(user, new Object());
    }

    final void doLogin() {

        GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        // The waiter column spans five grid rows: one for the open-table bar plus the four the
        // orders pane covers.
        constraints.gridheight = 5;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.VERTICAL;
        add(getUsersButtons(), constraints);
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        add(getOpenTablePanel(), constraints);
        addOrderTablesPanel();
    }

    /**
     * Swaps the chosen waiter's own tab pane into the orders slot. The user must be one of the
     * waiters loaded at construction, or the lookup returns null.
     */
    final void setActiveUser(User user, JButton button) {
        activeUser = user;
        openTableButton.setEnabled(true);
        // The old pane is removed before the new one is added at the same grid cell, so only one
        // orders pane is ever in the layout.
        remove(ordersTabbedPane);
        ordersTabbedPane = (JTabbedPane) waitersTabbedPanels.get(user);
        addOrderTablesPanel();
        setColorForButtons(button);
        repaint();
        // Reopened only the first time each waiter is chosen; later visits reuse the tabs already
        // in that waiter's pane.
        if (waitersBackuped.get(user) == null) {
            recoverOpenOrders(user);
        }
    }

    private void setColorForButtons(JButton button) {
        Set buttons = waitersButtons.keySet();
        for (Iterator iter = buttons.iterator(); iter.hasNext();) {
            JButton currButton = (JButton) iter.next();
            if (currButton == button) {
                // The active waiter's button turns yellow and every other button is reset to
                // originalColor.
                currButton.setBackground(Color.YELLOW);
            } else {
                currButton.setBackground(originalColor);
            }
        }
    }

    private void addOrderTablesPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.anchor = GridBagConstraints.SOUTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridheight = 4;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(ordersTabbedPane, constraints);
    }

    private void buildUsersTabbedPane() {
        for (Iterator iter = waiters.iterator(); iter.hasNext();) {
            User element = (User) iter.next();
            waitersTabbedPanels.put(element, new JTabbedPane());
        }
    }

    private JPanel getUsersButtons() {
        int size = waiters.size();
        // One grid row per waiter, in the order the waiters collection iterates.
        JPanel panel = new JPanel(new GridLayout(size, 1));
        panel.setBorder(new TitledBorder("Ospatari"));
        for (Iterator iter = waiters.iterator(); iter.hasNext();) {
            User element = (User) iter.next();
            JButton button = new JButton(element.getName());
            waitersButtons.put(button, element);
            button.addActionListener(new WaiterButtonListener(this));
            panel.add(button);
        }

        return panel;
    }

    /**
     * Controls go left to right, each one advancing gridx. They are the table combo, the open
     * button, change-waiter and transfer. After them come optional buttons: cash-in when the cash
     * register reports numerar input ready, then seara and admin when VpConfig enables them.
     */
    private JPanel getOpenTablePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder("Deshide masa"));
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.weighty = 0.0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 0, 0);

        constraints.weightx = 0.1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        panel.add(tablesCombo, constraints);

        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        panel.add(openTableButton, constraints);

        MainPanel parent = this;
        constraints.gridx++;
        panel.add(schimbaOspatar, constraints);

        constraints.gridx++;
        panel.add(transfer, constraints);

        if (logic.getCashRegister().numerarInputReady()) {
            constraints.gridx++;
            constraints.weightx = 0.7;
            constraints.anchor = GridBagConstraints.EAST;
            incarcaCasaButton = new JButton(LangRoAll.incarcaCasa);
            incarcaCasaButton.addActionListener(new CashInListener(this, parent));
            panel.add(incarcaCasaButton, constraints);
        }
        if (VpConfig.getInstance().showSearaButton) {
            JButton button = new JButton(LangRoAll.seara);
            button.addActionListener(new SearaButtonListener(this, parent));
            constraints.gridx++;
            constraints.weightx = 0.0;
            constraints.anchor = GridBagConstraints.EAST;
            panel.add(button, constraints);
        }
        if (VpConfig.getInstance().showAdminButton) {
            JPanel panel2 = getAdminButtons();
            constraints.gridx++;
            constraints.weightx = 0.7;
            constraints.anchor = GridBagConstraints.EAST;
            panel.add(panel2, constraints);
        }
        return panel;
    }


    private JPanel getAdminButtons() {
        JPanel panel2 = new JPanel();
        panel2.add(adminButton);
        return panel2;
    }

    private void openTable(Table table) {
        // A null table, as from an empty combo, adds no tab.
        if (table == null) {
            return;
        }
        OrderPanel orderPanel = new OrderPanel(table, activeUser, this);
        ordersTabbedPane.add(table.toString(), orderPanel);
        ordersTabbedPane.setSelectedComponent(orderPanel);
        // The new tab is the last one, so its index is getTabCount() - 1 when its colour is set.
        ordersTabbedPane.setForegroundAt(ordersTabbedPane.getTabCount() - 1, orderPanel.getTabColor());
    }

    public void cleanup() {
    }

    final void openTable() {
        Table table = (Table) tablesCombo.getSelectedItem();
        openTable(table);
        // Removing the table from the combo stops it being opened twice.
        tablesCombo.removeItem(table);
    }


    /**
     * Finds the panel by identity among the active pane's components and gives -1 when it is not
     * there.
     */
    private int findIndex(OrderPanel panel) {
        Component[] comps = ordersTabbedPane.getComponents();
        int result = -1;
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] == panel) {
                result = i;
                break;
            }

        }
        return result;
    }

    public void updateTabColor(OrderPanel orderPanel) {
        int index = findIndex(orderPanel);
        // A panel that belongs to another waiter's pane is not found, so its tab colour is left as
        // it is.
        if (index != -1) {
            ordersTabbedPane.setForegroundAt(index, orderPanel.getTabColor());

        }
    }

    public void closeTable(OrderPanel orderPanel, Table table) {
        // The panel is cleaned up before its tab goes. The table is added back and the combo
        // re-sorted so it shows up in comparator order, not at the end.
        orderPanel.cleanup();

        tablesCombo.addItem(table);
        rebuildOpenTablesCombo(tablesCombo);
        // Removes the tab from the active waiter's pane only.
        ordersTabbedPane.remove(orderPanel);
    }

    private Comparator getTableComparator() {
        return new TableComparator(this);
    }

    private void buildOpenTablesCombo(JComboBox tablesCombo2) {
        Vector items = new Vector();
        for (Iterator iter = logic.getTables().iterator(); iter.hasNext();) {
            Table element = (Table) iter.next();
            Order order = logic.getOpenOrderAtTable(element);
            // Only tables with no open order are offered for opening.
            if (order == null) {
                items.add(element);
            }
        }
        Collections.sort(items, getTableComparator());
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            Object element = iter.next();
            tablesCombo2.addItem(element);
        }
    }

    /**
     * Copies the current items, clears the combo and adds them back sorted, keeping the same set
     * of tables.
     */
    private void rebuildOpenTablesCombo(JComboBox tablesCombo2) {
        Vector items = new Vector();
        for (int i = 0, len = tablesCombo2.getItemCount(); i < len; i++) {
            Table item = (Table) tablesCombo2.getItemAt(i);
            items.add(item);
        }
        tablesCombo2.removeAllItems();
        Collections.sort(items, getTableComparator());
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            Table table = (Table) iter.next();
            tablesCombo2.addItem(table);
        }
    }

    public void doStuff() {
    }

}
