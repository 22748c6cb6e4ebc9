/*
 * Rebuilds the product tree through the register when the button is pressed and puts the new tree
 * into the scroll pane, replacing the previous view.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

class TreeRefreshListener2 implements ActionListener {

    final JScrollPane scrollPane;
    final ProductTreePanel treePanel;
    final CashRegisterMain cashRegister;

    TreeRefreshListener2(CashRegisterMain cm, JScrollPane sp, ProductTreePanel tp) {
        cashRegister = cm;
        scrollPane = sp;
        treePanel = tp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        scrollPane.setViewportView(cashRegister.buildTree(treePanel));
    }
}
