/*
 * Top-level touch screen that swaps a single full-size child among the location plan, the waiter
 * picker and the order editor, and tracks the logged-in waiter and the last table touched. doStuff
 * builds the three panels from the static configuration and shows the plan. Table clicks, waiter
 * choices, logout and finished orders arrive from the child panels through the public methods,
 * which update currentUser and the table colours before switching panels.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchMain extends ReflectedJPanel implements CleanupRequired {
    
    private RestLogic logic = RestLogic.getInstance();
    private User currentUser;
    private Table table;
    private LocationPanel locationPanel;
    private WaitersSelection waitersPanel;
    private TouchOrder orderPanel;
    /**
     * These must be set before doStuff, which passes them to the child panels.
     */
    public static Vector locations;
    public static Vector sectii;
    public static boolean controllerMode;
    
    public void doStuff() {
        locationPanel = new LocationPanel(logic, this, locations);
        orderPanel = new TouchOrder(logic, this, sectii);
        waitersPanel = new WaitersSelection(this, controllerMode);
        setLayout(new GridBagLayout());
        switchPanel(locationPanel);
    }
    
    public void cleanup() {
        locationPanel.cleanup();
    }

    /**
     * Replaces the only child with panel, stretched over the whole area; hiding during the change
     * makes Swing lay out and repaint.
     */
    private void switchPanel(JPanel panel) {
        setVisible(false);
        removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(7, 7, 7, 7);
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        
        add(panel, c);
        setVisible(true);
    }
    
    /**
     * Remembers the table for waiterSelected, plan and nota. Without a waiter the picker opens.
     * With one, the order editor opens only for a free table or one whose order the waiter owns;
     * otherwise nothing changes.
     */
    public void tableSelected(Table table) {
        this.table = table;
        if (this.currentUser == null) {
            switchPanel(waitersPanel);
            waitersPanel.focus();
        } else {
            Order nota = logic.getOpenOrderAtTable(table);
            if ((nota == null) || (nota.getUser() == currentUser.getId())) {
                orderPanel.setTable(table, currentUser, nota);
                switchPanel(orderPanel);
            }
        }
    }

    /**
     * The production alert is sent before currentUser is cleared, and the old user is passed on so
     * that a logout entry is logged.
     */
    public void logout() {
        User oldUser = currentUser;
        logic.alertProductie(currentUser);
        currentUser = null;
        locationPanel.waiterChanged(currentUser, oldUser);
    }

    /**
     * Both null clears the waiter and returns to the plan. With waiter set, it becomes current and
     * opens the remembered table if free or its own; a table owned by someone else opens under its
     * owner when newWaiter is non-null, otherwise the plan returns. With only newWaiter, a free
     * table is refused with an error, while an occupied one sets the owner as current and loads
     * the order editor but shows the plan. newWaiter is only tested for null.
     */
    public void waiterSelected(User waiter, User newWaiter) {
        if ((waiter != null) || (newWaiter != null)) {
            Table masa = table;
            Order nota = logic.getOpenOrderAtTable(masa);
            Integer notaUser = null;
            if (nota != null) {
                notaUser = nota.getUser();
            }
            if (waiter != null) {
                currentUser = waiter;
                locationPanel.waiterChanged(currentUser, currentUser);
                if ((nota == null) || ((notaUser != null) && (notaUser.equals(waiter.getId())))) {
                    orderPanel.setTable(masa, waiter, nota);
                    switchPanel(orderPanel);
                } else {
                    if (newWaiter != null) {
                        User owner = UsersLogic.getInstance().getUserById(notaUser);
                        currentUser = owner;
                        locationPanel.waiterChanged(currentUser, currentUser);
                        orderPanel.setTable(masa, owner, nota);
                        switchPanel(orderPanel);
                    } else {
                        switchPanel(locationPanel);
                    }
                }
            } else {
                if (notaUser == null) {
                    DialogUtils.errorDialog(this, LangRoAll.nuPutetiDeschideMese, LangRoAll.nuPotContinua);
                    switchPanel(locationPanel);
                } else {
                    User owner = UsersLogic.getInstance().getUserById(notaUser);
                    currentUser = owner;
                    locationPanel.waiterChanged(currentUser, currentUser);
                    orderPanel.setTable(masa, owner, nota);
                    switchPanel(locationPanel);
                }
            }
        } else {
            currentUser = null;
            locationPanel.waiterChanged(currentUser, currentUser);
            switchPanel(locationPanel);
        }
    }

    public void logout(Order o) {
        logout();
        plan(o);
    }

    /**
     * Recolours the remembered table from o, or as free for null, and returns to the plan.
     */
    public void plan(Order o) {
        if (o != null) {
            locationPanel.tableStatusChanged(table, o);
        } else {
            locationPanel.tableStatusChanged(table, null);
        }
        switchPanel(locationPanel);
    }

    public void nota(Order o) {
        locationPanel.tableStatusChanged(table, o);
        switchPanel(locationPanel);
    }
}
