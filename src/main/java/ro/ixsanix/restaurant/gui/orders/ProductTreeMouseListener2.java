/*
 * Lets a click on a product leaf of the product tree select that product on the register. Its
 * barcode is written into the code field, the register resolves the product text from that code,
 * and focus then moves on.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.nomenclatura.Product;

class ProductTreeMouseListener2 extends MouseAdapter {

    final CashRegisterMain cashRegister;

    ProductTreeMouseListener2(CashRegisterMain cm) {
        cashRegister = cm;
    }

    public void mouseClicked(MouseEvent event) {
        JTree tree = (JTree) event.getComponent();
        int selRow = tree.getRowForLocation(event.getX(), event.getY());
        TreePath selPath = tree.getPathForRow(selRow);
        // Clicks outside any row give -1 and are ignored, branch nodes are ignored too, and every
        // leaf's user object must be a Product.
        if (selRow != -1) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
            if (node.isLeaf()) {
                Product product = (Product) node.getUserObject();
                cashRegister.codValue.setText(product.getCodBare());
                cashRegister.updateProductTextCommit();
                cashRegister.up.requestFocus();
            }
        }
    }


}
