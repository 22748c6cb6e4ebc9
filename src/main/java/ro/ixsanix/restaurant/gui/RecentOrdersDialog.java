/*
 * Lists the given orders as buttons, each labelled with its table's full name and the order's
 * start time, and keeps both the order and the table of the pressed button. Each order's table is
 * looked up through RestLogic while the dialog is built, so the labels reflect that moment. The
 * constructor shows the dialog. getSelectedOrder and getSelectedTable then give the pair, both
 * null if nothing was pressed.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class RecentOrdersDialog extends CenteredJDialog {
    private Order selectedOrder;
    private Table selectedTable;

    public RecentOrdersDialog(int selectorColumns, Vector orders) {
        super("Retiparire note recente");
        buildLayout(orders, selectorColumns);
    }

    private void buildLayout(Vector orders, int cols) {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;

        Insets inset2 = new Insets(10, 10, 10, 10);
        gbc.insets = inset2;

        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;

        //This is a trick so that the buttons don't have focus when the window is shown.
        gbc.weightx = 0;
        gbc.weighty = 0;
        JLabel focuseater = new JLabel("");
        add(focuseater, gbc);
        gbc.weightx = 1;
        gbc.weighty = 1;

        int currentRealCol = 0;
        String btnLabel = "";
        //add rows
        for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
            final Order order = (Order) iterator.next();
            // The table is resolved here, once per order, and captured by the listener, so this
            // same object is returned as selectedTable.
            final Table table = RestLogic.getInstance().getTableById(order.getTable());
            btnLabel = RestLogic.getInstance().getFullNameForTable(table.getLabel(), table.getIdLocatie());
            // The break tag puts the start time on a second line; the html and center wrapper
            // makes Swing render that markup centred.
            btnLabel += "<br>" + Formatters.TIME_FORMAT.format(order.getStartTime());
            btnLabel = "<html><center>" + btnLabel + "</center></html>";
            javax.swing.JButton rowButton = new JButton(btnLabel);
            rowButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectedOrder = order;
                    selectedTable = table;
                    RecentOrdersDialog.this.dispose();
                }
            });
            // Buttons never take focus, so together with the empty label none of them starts out
            // focused.
            rowButton.setFocusable(false);
            add(rowButton, gbc);
            // Wraps after cols buttons; with cols 3, the fourth order starts row 1.
            currentRealCol++;
            gbc.gridx = currentRealCol;
            if (currentRealCol == cols) {
                currentRealCol = 0;
                gbc.gridy = gbc.gridy + 1;
                gbc.gridx = 0;
            }
        }
        pack();

        focuseater.requestFocusInWindow();
        center(2, 2);
        setVisible(true);
    }

    public Order getSelectedOrder() {
        return selectedOrder;
    }

    public Table getSelectedTable() {
        return selectedTable;
    }
}
