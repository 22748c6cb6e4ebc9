/*
 * Adds products to the pending bon from clicks on a product tree, and does nothing while the order
 * is isLaPlata. A click with modifier bit 4 or 8 asks for a quantity, while a plain even-numbered
 * click adds one unit. The leaf's product then goes to _bonTM, and the marcaj button is enabled.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class ProductTreeClickListener extends MouseAdapter
{

    final OrderPanel panel;

    ProductTreeClickListener(OrderPanel orderpanel)
    {
        panel = orderpanel;
        
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        if (panel._order == null || !panel._order.isLaPlata())
        {
            JTree jtree = (JTree)mouseevent.getComponent();
            // A row of -1 means no row is under the pointer. The path is fetched before the check
            // but used only after it.
            int i = jtree.getRowForLocation(mouseevent.getX(), mouseevent.getY());
            TreePath treepath = jtree.getPathForRow(i);
            if (i != -1)
            {
                DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)treepath.getLastPathComponent();
                if (defaultmutabletreenode.isLeaf())
                {
                    boolean flag = false;
                    float f = 0.0F;
                    int j = mouseevent.getModifiers();
                    // Bits 4 and 8 of the AWT modifiers are BUTTON3_MASK and BUTTON2_MASK, which
                    // share values with META_MASK and ALT_MASK.
                    if ((j & 4) > 0 || (j & 8) > 0)
                    {
                        String s = DialogUtils.inputDialog(panel.parent, "1", "Cantitatea");
                        // Text rejected by correctFloat leaves flag false, so nothing is added.
                        if (Validators.correctFloat(s))
                        {
                            f = Float.parseFloat(s);
                            flag = true;
                        }
                    } else
                    {
                        int k = mouseevent.getClickCount();
                        // Only even counts add: a double click adds 1, a triple click adds
                        // nothing, and a fourth click adds 1 again.
                        if (k >= 2 && k % 2 == 0)
                        {
                            flag = true;
                            f = 1.0F;
                        }
                    }
                    if (flag)
                    {
                        Object obj = defaultmutabletreenode.getUserObject();
                        // Leaf user objects must be Product instances for this cast to succeed.
                        Product product = (Product)obj;
                        String s1 = "";
                        int l = -1;
                        if (panel.platou)
                        {
                            l = panel.platouId;
                        }
                        panel._bonTM.addProduct(product, f, s1, l);
                        panel.marcajButton.setEnabled(true);
                    }
                }
            }
        }
    }
}
