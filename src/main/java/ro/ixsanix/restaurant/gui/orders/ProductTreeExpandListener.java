/*
 * Keeps the product tree tidy while browsing. Before a node expands, the previously expanded path
 * is collapsed when productTreeCollapse is set, so only one branch stays open. The new path is
 * remembered and scrolled into view. Expansion is never vetoed.
 */
package ro.ixsanix.restaurant.gui.orders;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

import ro.ixsanix.restaurant.VpConfig;

class ProductTreeExpandListener implements TreeWillExpandListener
{

    final ProductTreePanel productTreePanel;

    ProductTreeExpandListener(ProductTreePanel productTreePanel)
    {
        this.productTreePanel = productTreePanel;
    }

    public void treeWillCollapse(TreeExpansionEvent event)
            throws ExpandVetoException
    {
    }

    public void treeWillExpand(TreeExpansionEvent event)
            throws ExpandVetoException
    {
        boolean collapse = VpConfig.getInstance().productTreeCollapse;
        // The first expansion has no stored path, so nothing is collapsed.
        if (productTreePanel.selectionPath != null && collapse)
        {
            productTreePanel.tree.collapsePath(productTreePanel.selectionPath);
        }
        productTreePanel.selectionPath = event.getPath();
        productTreePanel.tree.scrollPathToVisible(event.getPath());
    }
}
