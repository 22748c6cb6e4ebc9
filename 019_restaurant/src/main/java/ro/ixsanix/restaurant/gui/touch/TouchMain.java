/*
 * Switches one touch-screen area between a table grid, a waiter login panel and an order panel,
 * showing one at a time in a single GridBag cell. doStuff must run first, because it builds the
 * three panels from the static tables, orders and adminMode fields, so those must already be set.
 * selectTable remembers the chosen table and, if no waiter is logged in, shows the login panel,
 * whose result comes back into setWaiters to decide whose order opens. releaseWaiter, switchOrder,
 * setOrderAtTable and updateOrder refresh that table's button and return to the table grid.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchMain extends ReflectedJPanel implements CleanupRequired{

  private RestLogic logic = RestLogic.getInstance();
  private User waiter;
  private RestTable table;

  private TablesPanel tablesPanel;
  private WaiterSelectionPanel waiterPanel;
  private OrderPanel orderPanel;

  /**
   * Read only in doStuff, so values set after doStuff has run do not reach the panels already
   * built.
   */
  public static Vector tables, orders;
  public static boolean adminMode;

  public void doStuff() {
    tablesPanel = new TablesPanel(logic, this, tables);
    orderPanel = new OrderPanel(logic, this, orders);
    waiterPanel = new WaiterSelectionPanel(this, adminMode);
    setLayout(new GridBagLayout());
    showPanel(tablesPanel);
  }

  public void cleanup(){
    tablesPanel.cleanup();
  }

  /**
   * Hides this panel, replaces its only child with the given one, then shows it again, so the new
   * panel fills the whole area with a 7-pixel margin.
   */
  private void showPanel(JPanel panel) {
    setVisible(false);
    removeAll();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(7, 7, 7, 7);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    add(panel, gbc);
    setVisible(true);
  }

  /**
   * The stored table is used later by setWaiters and the update methods. If a waiter is logged in
   * and the table's open order belongs to someone else, nothing changes on screen.
   */
  public void selectTable(RestTable table) {
    this.table = table;
    if(waiter == null){
      showPanel(waiterPanel);
      waiterPanel.focusWaiters();
    }else{
      TableVisit tv = logic.getOpenOrderAtTable(table);
      if (tv == null || tv.getWaiter() == waiter.getId()){// nu e nota deschisa || e data ospatarului
        orderPanel.showOrder(table, waiter, tv);
        showPanel(orderPanel);
      }
    }
  }

  /**
   * The outgoing waiter is kept in w so tablesPanel is told both the new user (null) and the
   * previous one, and alertProductie still receives the waiter before it is cleared.
   */
  public void releaseWaiter(){
    User w = waiter;
    logic.alertProductie(waiter);
    waiter = null;
    tablesPanel.onUserChanged(waiter, w);
  }

  /**
   * w and a are the waiter and admin verified at login, and both null means the login was
   * cancelled or failed three times. Example: waiter 5 logs in at a table whose open order belongs
   * to waiter 8; with an admin also verified, the order opens under waiter 8, otherwise the table
   * grid returns.
   */
  public void setWaiters(User w, User a) {
    if((w==null) && (a==null)){
      waiter = null;
      tablesPanel.onUserChanged(waiter, waiter);
      showPanel(tablesPanel);
    }else{
      RestTable t= this.table;
      TableVisit tv = logic.getOpenOrderAtTable(t);
      // Stays null when the table has no open order, and equals is used below because it is an
      // Integer.
      Integer idPrim = null;
      if(tv != null)
        idPrim = tv.getWaiter();
      if(w != null){
        waiter = w;
        tablesPanel.onUserChanged(waiter, waiter);
        if(tv == null || (idPrim != null && idPrim.equals(w.getId()))){
          orderPanel.showOrder(t, w, tv);
          showPanel(orderPanel);
        }else{
          if(a != null){
            User ww = UsersLogic.getInstance().getUserById(idPrim);
            waiter = ww;
            tablesPanel.onUserChanged(waiter, waiter);
            orderPanel.showOrder(t, ww, tv);
            showPanel(orderPanel);
          }else{
            showPanel(tablesPanel);
          }
        }
      }else{
        // Only an admin was verified, so a table without an open order is refused with an error
        // dialog, while an existing order opens under its owning waiter.
        if(idPrim == null){
          DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
          showPanel(tablesPanel);
        }else{
          User ww = UsersLogic.getInstance().getUserById(idPrim);
          waiter = ww;
          tablesPanel.onUserChanged(waiter, waiter);
          orderPanel.showOrder(t, ww, tv);
          // Here the order is loaded and shown under its owning waiter.
          showPanel(orderPanel);
        }
      }
    }
  }

  /**
   * The waiter is released before the button is updated, so the table grid comes back with nobody
   * logged in.
   */
  public void switchOrder(TableVisit order){
    releaseWaiter();
    setOrderAtTable(order);
  }

  /**
   * Both branches pass the given value on, so a null order leaves the table's button with no
   * order.
   */
  public void setOrderAtTable(TableVisit order){
    if(order != null){
      tablesPanel.updateTableButton(table, order);
    }else{
      tablesPanel.updateTableButton(table, null);
    }
    showPanel(tablesPanel);
  }

  public void updateOrder(TableVisit tv){
    tablesPanel.updateTableButton(table, tv);
    showPanel(tablesPanel);
  }
}
