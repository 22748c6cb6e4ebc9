/*
 * Top panel of the retail screen: three buttons above a tab pane, where each tab is a RetailPanel
 * for one order. At start it adds a tab for every table that already has an open order. The
 * new-order button creates an order on a free table and opens its tab. Tabs are removed through
 * removeRetailPanel when a RetailPanel closes its order. doStuff must set logic before display
 * runs, because building the tabs and the button handlers both read it.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailMain extends ReflectedJPanel implements CleanupRequired {
    private RestLogic logic;
    private JButton verificaPret;
    private JButton comandaNoua;
    private JButton administrare;
    private JTabbedPane comenzi;

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        verificaPret = new JButton("Verifica pret");
        verificaPret.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            }
        });
        add(verificaPret, gbc);
        gbc.gridx++;

        comandaNoua = new JButton("Comanda noua");
        comandaNoua.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Passes an empty Vector, takes the first entry of getWaiters, and creates the
                // order from that table's id and that waiter's id.
                Table firstFreeTable = logic.getFirstFreeTable(new Vector());
                User waiter = (User) logic.getWaiters().get(0);
                Order order = logic.newOrder(firstFreeTable.getId(), waiter.getId());
                RetailPanel pnl = addRetailPanel(order, comenzi, firstFreeTable);
                // Selecting the new tab brings the new order to the front at once.
                comenzi.setSelectedComponent(pnl);
            }
        });
        add(comandaNoua, gbc);
        gbc.gridx++;

        administrare = new JButton(LangRoAll.administrare);
        administrare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
            }
        });
        add(administrare, gbc);
        gbc.gridy++;

        gbc.weighty = 1;
        gbc.gridx = 0;
        // The tab pane spans all three button columns and, with weighty 1, takes all extra height.
        gbc.gridwidth = 3;

        comenzi = new JTabbedPane();
        buildComenziDeschise(comenzi);

        add(comenzi, gbc);

    }

    private RetailPanel addRetailPanel(Order order, JTabbedPane tabbs, Table t) {
        RetailPanel pnl = new RetailPanel(this, order, logic, t);
        // The tab title comes from RetailPanel.getName, which returns the order id.
        tabbs.addTab(pnl.getName(), pnl);
        return pnl;
    }

    /**
     * Adds a tab for every table that has an open order.
     */
    private void buildComenziDeschise(JTabbedPane tabbs) {
        Vector tables = logic.getTables();
        Iterator it = tables.iterator();
        while (it.hasNext()) {
            Table t = (Table) it.next();
            Order order = logic.getOpenOrderAtTable(t);
            if (order != null)
                addRetailPanel(order, tabbs, t);
        }
    }

    public void doStuff() {
        // Assigned before display, because display calls buildComenziDeschise, which reads logic.
        logic = RestLogic.getInstance();
        display();
    }

    public void cleanup() {

    }

    /**
     * Called by RetailPanel.inchideComanda once the Inchide or Achitat handler in RetailTable has
     * run.
     */
    public void removeRetailPanel(RetailPanel retailPanel) {
        comenzi.remove(retailPanel);
    }
}
