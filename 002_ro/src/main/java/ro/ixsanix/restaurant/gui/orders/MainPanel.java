/*
 * Builds the order-taking screen: a column with one button per waiter, a top strip with a combo of
 * free tables and action buttons, and a tabbed pane of OrderPanel tabs below. Each waiter owns a
 * separate tabbed pane, and choosing a waiter button swaps that pane into the shown slot. The
 * first time a waiter is chosen, tabs are reopened for tables whose open order belongs to them.
 * The reassign and transfer buttons each work over two clicks: the first remembers the selected
 * tab, the second acts on the tab or waiter that is current then. OrderPanel calls back into
 * closeTable and updateTabColor, and closing a table puts it back into the combo in sorted order.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MainPanel extends ReflectedJPanel implements CleanupRequired {
  private RestLogic logic;
  private Collection waiters;
  private User activeUser;
  /**
   * Maps each waiter button to its User; it is keyed by button so that a click handler can find
   * its waiter from the event source.
   */
  private Hashtable waitersButtons = new Hashtable();
  private JComboBox tablesCombo;
  private JButton openTableButton;
  private JButton adminButton;
  private JButton incarcaCasaButton;
  private JButton schimbaOspatar;
  private JButton transfer;
  public static Vector sectii;

  private JTabbedPane ordersTabbedPane;
  /**
   * Maps each User to that waiter's own JTabbedPane, filled by buildUsersTabbedPane before any
   * pane is shown.
   */
  private Hashtable waitersTabbedPanels = new Hashtable();
  /**
   * Holds the users whose open orders have already been restored into tabs; only the keys are
   * used, and the value is a placeholder.
   */
  private Hashtable waitersBackuped = new Hashtable();
  private Color originalColor;
  private String logo;
  private ImageIcon icon;
  /**
   * While this is non-null a reassignment is pending, and the next click on the reassign button
   * completes it.
   */
  private Order orderToChange = null;
  private JTabbedPane tabbedPaneToTransfer = null;
  private OrderPanel orderPanelToTransfer = null;
  /**
   * Holds the table id of the transfer source; -1 means no transfer is pending.
   */
  private int transferSource = -1; // used in transfer;
  private OrderPanel transferSourcePanel = null; // used in transfer;

  /**
   * The logo and the waiter list are read before init, because init builds the icon and the
   * per-waiter panes from them.
   */
  public MainPanel() {
    logic = RestLogic.getInstance();
    logo = logic.getLogo();
    waiters = logic.getWaiters();
    init();
    display();
  }

  private void init() {
    icon = Utils.getImageResource(logo);

    // This first pane belongs to no waiter and is shown only until a waiter button is pressed.
    ordersTabbedPane = new JTabbedPane();

    tablesCombo = new JComboBox();
    buildOpenTablesCombo(tablesCombo);
    openTableButton = new JButton("Deschide masa");
    openTableButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openTable();
      }
    });
    // Kept disabled until setActiveUser runs, because openTable creates each OrderPanel for
    // activeUser.
    openTableButton.setEnabled(false);
    buildUsersTabbedPane();
    adminButton = new JButton();
    adminButton.setIcon(icon);
    adminButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doLogin();
      }
    });

    final MainPanel mainPanel = this;
    schimbaOspatar = new JButton(LangRoAll.schimbaOspatar);
    schimbaOspatar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // First click: remember the selected tab's order and its pane, and mark the pending state
        // with a red caption. Second click: give that order to whichever waiter is active now.
        if (orderToChange == null) {
          OrderPanel orderPanel = (OrderPanel) ordersTabbedPane
              .getSelectedComponent();
          if (orderPanel != null) {
            Order theOrder = orderPanel.get_order();
            if (theOrder != null) {
              orderToChange = theOrder;
              schimbaOspatar.setForeground(Color.RED);
              tabbedPaneToTransfer = ordersTabbedPane;
              orderPanelToTransfer = orderPanel;
            }
          }
        } else {
          if (DialogUtils.confirmDialog(mainPanel, "Modificam ospatarul",
              LangRoAll.confirmare)) {
            // The order goes to the waiter active at the second click, so the usual flow is to
            // pick the target waiter between the two clicks. If the confirmation is declined, the
            // pending state stays.
            RestLogic.getInstance().setUserToOrder(activeUser.getId(),
                orderToChange);
            schimbaOspatar.setForeground(Color.BLACK);
            // The active pane is cleared before recoverOpenOrders, because that method adds one
            // tab for each matching table and would otherwise duplicate the tabs already open.
            ordersTabbedPane.removeAll();
            recoverOpenOrders(activeUser);
            // The old tab is removed from the pane it was taken from, which may be another
            // waiter's pane.
            tabbedPaneToTransfer.remove(orderPanelToTransfer);
            orderToChange = null;
            tabbedPaneToTransfer = null;
            orderPanelToTransfer = null;
          }
        }
      }
    });

    final String t = LangRoAll.transfera;
    final String aici = LangRoAll.aici;

    transfer = new JButton(t);
    transfer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The caption selects the mode: the original text means no transfer is pending, and the
        // second text means the next click chooses the target.
        if (transfer.getText().equalsIgnoreCase(t)) {
          User admin = null;
          // When the config requires a password, an admin login is requested first. A null result
          // makes the attempt drop silently further down.
          if (VpConfig.getInstance().passwordForTransfer) {
            UsersLogic logicUsers = UsersLogic.getInstance();
            admin = logicUsers.requestAdminLogin(GuiUtils.currentFrame,
                VpConfig.getInstance().allowPasswords, true);
          }

          OrderPanel orderPanel = (OrderPanel) ordersTabbedPane
              .getSelectedComponent();
          if (orderPanel != null) {
            Order theOrder = orderPanel.get_order();
            if (theOrder != null) {
              // An order already marked as being paid cannot be a transfer source unless the
              // config allows it.
              if (theOrder != null && theOrder.isLaPlata()
                  && !VpConfig.getInstance().allowTransferAfterNota) {
                DialogUtils
                    .errorDialog(mainPanel,
                        "Nu putem efectua transferuri dupa tiparirea notei.",
                        "Nu pot continua.");
                return;
              }
              if (admin == null && VpConfig.getInstance().passwordForTransfer) {
                // we ignore transfer attempt
              } else {
                // Only the source table id and its panel are kept. The target is whatever tab is
                // selected at the second click, which may be in another waiter's pane.
                transferSource = theOrder.getTable();
                transfer.setText(aici);
                transfer.setForeground(Color.RED);
                transferSourcePanel = orderPanel;
              }
            }
          }
        } else {
          OrderPanel orderPanel = (OrderPanel) ordersTabbedPane
              .getSelectedComponent();
          if (orderPanel != null) {
            // An order is created for the target tab if it has none, so that a table with no order
            // can still receive the transfer.
            orderPanel.createOrderIfNull();
            Order theOrder = orderPanel.get_order();
            if (theOrder != null && !theOrder.isLaPlata()) {
              Table source = logic.getTableById(transferSource);
              Table target = logic.getTableById(theOrder.getTable());

              // TransferDialog is given the source and target tables. Afterwards both panels
              // refresh their totals and the pending state is reset.
              new TransferDialog(logic, source, target);
              orderPanel.updateTotal();
              transferSourcePanel.updateTotal();
              transferSourcePanel = null;
              transferSource = -1;

              transfer.setText(t);
              transfer.setForeground(Color.BLACK);
            } else if (theOrder.isLaPlata()) {
              DialogUtils.errorDialog(mainPanel,
                  "Nu pot transfera dupa tiparirea notei",
                  LangRoAll.nuPotContinua);
              return;
            }
          }
        }
      }
    });

    Iterator iterator = waitersButtons.keySet().iterator();
    if (iterator.hasNext()) {
      JButton button = (JButton) iterator.next();
      originalColor = button.getBackground();
    }
  }

  /**
   * Opens a tab for each table whose open order carries this user's id, for example every table
   * whose order has user 3 when user 3 is passed. The user is then recorded so setActiveUser does
   * not repeat this.
   */
  private void recoverOpenOrders(User user) {
    Vector tables = logic.getTables();
    for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
      Table table = (Table) iterator.next();
      Order order = (Order) logic.getOpenOrderAtTable(table);
      if (order != null) {
        int id = order.getUser();
        if (user.getId() == id) {
          openTable(table);
        }
      }
    }
    waitersBackuped.put(user, new Object());
  }

  private void doLogin() {
    GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
  }

  /**
   * GridBag layout: the waiter column sits at column 0 and spans five rows, the top strip sits at
   * (1,0) and only grows sideways, and the orders pane fills (1,1) downward.
   */
  private void display() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridheight = 5;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.VERTICAL;
    add(getUsersButtons(), gbc);

    gbc.anchor = GridBagConstraints.NORTH;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    add(getOpenTablePanel(), gbc);

    addOrderTablesPanel();
  }

  /**
   * The shown pane is swapped before recoverOpenOrders runs, because openTable adds tabs to
   * whatever ordersTabbedPane currently refers to. Swapping in the other order would put the
   * restored tabs into the previous waiter's pane.
   */
  private void setActiveUser(User user, JButton button) {
    activeUser = user;
    openTableButton.setEnabled(true);
    remove(ordersTabbedPane);
    ordersTabbedPane = (JTabbedPane) waitersTabbedPanels.get(user);
    addOrderTablesPanel();
    setColorForButtons(button);
    repaint();
    if (waitersBackuped.get(user) == null) {
      recoverOpenOrders(user);
    }
  }

  /**
   * The chosen button is painted yellow and every other waiter button is reset to originalColor.
   */
  private void setColorForButtons(JButton button) {
    Set keySet = waitersButtons.keySet();
    for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
      JButton btn = (JButton) iterator.next();
      if (btn == button) {
        btn.setBackground(Color.YELLOW);
      } else {
        btn.setBackground(originalColor);
      }
    }
  }

  /**
   * Places the current ordersTabbedPane in the lower cell. setActiveUser calls this again after
   * replacing the pane.
   */
  private void addOrderTablesPanel() {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridheight = 4;
    gbc.gridwidth = 1;
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.BOTH;
    add(ordersTabbedPane, gbc);
  }

  private void buildUsersTabbedPane() {
    for (Iterator iterator = waiters.iterator(); iterator.hasNext();) {
      User user = (User) iterator.next();
      JTabbedPane tp = new JTabbedPane();
      waitersTabbedPanels.put(user, tp);
    }
  }

  private JPanel getUsersButtons() {
    int size = waiters.size();
    // The grid has one row per waiter, so the buttons share the column height equally.
    JPanel panel = new JPanel(new GridLayout(size, 1));
    panel.setBorder(new TitledBorder("Ospatari"));
    for (Iterator iterator = waiters.iterator(); iterator.hasNext();) {
      User user = (User) iterator.next();
      JButton button = new JButton(user.getName());
      waitersButtons.put(button, user);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          JButton button = (JButton) arg0.getSource();
          User user = (User) waitersButtons.get(button);
          setActiveUser(user, button);
        }
      });
      panel.add(button);
    }
    return panel;
  }

  /**
   * Buttons are laid out left to right, and gridx is advanced only when a button is actually
   * added, so optional buttons leave no gaps.
   */
  private JPanel getOpenTablePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder("Deshide masa"));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weighty = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.weightx = 0.1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridx = 0;
    panel.add(tablesCombo, gbc);
    gbc.gridx++;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    panel.add(openTableButton, gbc);

    // This outer reference is captured because inside the listeners `this` refers to the listener
    // rather than the panel.
    final MainPanel mainPanel = this;
    gbc.gridx++;
    panel.add(schimbaOspatar, gbc);
    gbc.gridx++;
    panel.add(transfer, gbc);

    // The cash-load button is added only when the cash register reports that it is ready for cash
    // input.
    if (logic.getCashRegister().numerarInputReady()) {
      gbc.gridx++;
      gbc.weightx = 0.7;
      gbc.anchor = GridBagConstraints.EAST;
      incarcaCasaButton = new JButton(LangRoAll.incarcaCasa);
      incarcaCasaButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          String amm = DialogUtils.inputDialog(mainPanel, "0",
              LangRoAll.valoareIncarcaCasa);
          // Input is checked with correctFloat before parseFloat, so bad text shows an error and
          // nothing is passed to introduNumerar.
          if (!Validators.correctFloat(amm)) {
            DialogUtils.errorDialog(mainPanel, "Valoare incorecta",
                LangRoAll.nuPotContinua);
            return;
          }
          float amount = Float.parseFloat(amm);
          logic.introduNumerar(amount);
        }
      });
      panel.add(incarcaCasaButton, gbc);
    }

    if (VpConfig.getInstance().showSearaButton) {
      JButton button = new JButton(LangRoAll.seara);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          GuiUtilsRest.searaButtonPressed(mainPanel, logic, 1, null);
        }
      });
      gbc.gridx++;
      gbc.weightx = 0;
      gbc.anchor = GridBagConstraints.EAST;
      panel.add(button, gbc);
    }
    if (VpConfig.getInstance().showAdminButton) {
      JPanel adminButtons = getAdminButtons();
      gbc.gridx++;
      gbc.weightx = 0.7;
      gbc.anchor = GridBagConstraints.EAST;
      panel.add(adminButtons, gbc);
    }
    return panel;
  }

  private JPanel getAdminButtons() {
    JPanel panel = new JPanel();
    panel.add(adminButton);
    return panel;
  }

  /**
   * A null table, which happens when the combo is empty, opens nothing. The new tab is appended,
   * so its index is getTabCount() - 1 when it is colored.
   */
  private void openTable(Table table) {
    if (table == null) {
      return;
    }
    OrderPanel orderPanel = new OrderPanel(table, activeUser, this);
    ordersTabbedPane.add(table.toString(), orderPanel);
    ordersTabbedPane.setSelectedComponent(orderPanel);
    ordersTabbedPane.setForegroundAt(ordersTabbedPane.getTabCount() - 1,
        orderPanel.getTabColor());
  }

  public void cleanup() {
  }

  /**
   * The table is removed from the combo so it cannot be opened twice; closeTable adds it back.
   */
  private void openTable() {
    Table table = (Table) tablesCombo.getSelectedItem();
    openTable(table);
    tablesCombo.removeItem(table);
  }

  /**
   * The panel's position among the pane's child components is used as its tab index. The result is
   * -1 when the panel is not in the currently shown pane.
   */
  private int findIndex(OrderPanel orderPanel) {
    Component[] components = this.ordersTabbedPane.getComponents();
    int index = -1;
    for (int i = 0; i < components.length; i++) {
      if (components[i] == orderPanel) {
        index = i;
        break;
      }
    }
    return index;
  }

  public void updateTabColor(OrderPanel orderPanel) {
    int index = findIndex(orderPanel);
    // A panel that is not in the shown pane, such as one in another waiter's pane, is not
    // recolored.
    if (index != -1) {
      ordersTabbedPane.setForegroundAt(index, orderPanel.getTabColor());
    }
  }

  public void closeTable(OrderPanel orderPanel, Table table) {
    orderPanel.cleanup();
    tablesCombo.addItem(table);
    // addItem appends at the end, so the whole combo is re-sorted afterwards.
    rebuildOpenTablesCombo(tablesCombo);
    ordersTabbedPane.remove(orderPanel);
  }

  public void doStuff() {
    // do nothing
  }

  /**
   * Orders tables by location id and then by label. For example, (2,"A"), (1,"B") and (1,"A") sort
   * to (1,"A"), (1,"B"), (2,"A"). A null argument on the left sorts first.
   */
  private Comparator getTableComparator() {
    return new Comparator() {
      public int compare(Object oleft, Object oright) {
        if (oleft == null) {
          return -1;
        }
        if (oright == null) {
          return 1;
        }
        Table left = (Table) oleft;
        Table right = (Table) oright;
        int leftVal = left.getIdLocatie();
        int rightVal = right.getIdLocatie();
        int rez = leftVal - rightVal;
        if (rez == 0) {
          rez = left.getLabel().compareTo(right.getLabel());
        }
        return rez;
      }
    };
  }

  /**
   * Only tables with no open order are listed, because tables with an open order are reached
   * through tabs.
   */
  private void buildOpenTablesCombo(JComboBox combo) {
    Vector vector = new Vector();
    for (Iterator iterator = logic.getTables().iterator(); iterator.hasNext();) {
      Table table = (Table) iterator.next();
      Order order = logic.getOpenOrderAtTable(table);
      if (order == null) {
        vector.add(table);
      }
    }
    Collections.sort(vector, getTableComparator());

    for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
      combo.addItem(iterator.next());
    }
  }

  /**
   * Copies the current items, clears the combo and re-adds them in comparator order.
   */
  private void rebuildOpenTablesCombo(JComboBox combo) {
    Vector vector = new Vector();
    int size = combo.getItemCount();
    for (int i = 0; i < size; i++) {
      Table table = (Table) combo.getItemAt(i);
      vector.add(table);
    }
    combo.removeAllItems();
    Collections.sort(vector, getTableComparator());

    for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
      combo.addItem(iterator.next());
    }
  }
}
