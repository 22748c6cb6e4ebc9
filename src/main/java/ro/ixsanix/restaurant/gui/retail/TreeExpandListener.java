/*
 * Lets one category of the product tree be open at a time. Before a path expands, it collapses the
 * previously expanded path, records the new one in the panel's oldPath and scrolls it into view.
 */
package ro.ixsanix.restaurant.gui.retail;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class TreeExpandListener implements TreeWillExpandListener {
	final RetailPanel panel;
	TreeExpandListener(RetailPanel panel) {
		this.panel = panel;
	}

	public void treeWillCollapse(TreeExpansionEvent arg0)
			throws ExpandVetoException {
	}

	public void treeWillExpand(TreeExpansionEvent arg0)
			throws ExpandVetoException {
		if (panel.oldPath != null) {
			panel._productsList.collapsePath(panel.oldPath);
		}
		// Collapsing a path does not clear oldPath, so a later expansion may collapse a path that
		// is already closed.
		panel.oldPath = arg0.getPath();
		panel._productsList.scrollPathToVisible(arg0.getPath());
	}

}
