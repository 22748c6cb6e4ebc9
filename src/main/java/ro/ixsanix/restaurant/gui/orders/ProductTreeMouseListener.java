/*
 * Puts the barcode of a clicked product tree leaf into the touch screen's code field, commits it,
 * and moves focus to up. The product is selected by its code, not added to an order here.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.nomenclatura.Product;

class ProductTreeMouseListener extends MouseAdapter
{

    final KeysTouchMain owner;

    ProductTreeMouseListener(KeysTouchMain maintouch)
    {
        super();
        owner = maintouch;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        JTree jtree = (JTree)mouseevent.getComponent();
        int i = jtree.getRowForLocation(mouseevent.getX(), mouseevent.getY());
        TreePath treepath = jtree.getPathForRow(i);
        // Any click count selects. Clicks outside rows and on non-leaf nodes are ignored, and leaf
        // user objects are cast to Product.
        if (i != -1)
        {
            DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)treepath.getLastPathComponent();
            if (defaultmutabletreenode.isLeaf())
            {
                Object obj = defaultmutabletreenode.getUserObject();
                Product product = (Product)obj;
                owner.codValue.setText(product.getCodBare());
                owner.updateProductTextCommit();
                owner.up.requestFocus();
            }
        }
    }
}
