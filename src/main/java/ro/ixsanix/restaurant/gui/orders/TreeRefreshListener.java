package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

/**
 * Rebuilds the product tree, installs it as the scroll pane's view and reloads the product combo,
 * so both show the same product list.
 */
class TreeRefreshListener implements ActionListener
{

    final JScrollPane scrollPane;
    final ProductTreePanel treePanel;
    final KeysTouchMain keysTouch;

    TreeRefreshListener(KeysTouchMain keysTouch, JScrollPane scrollPane, ProductTreePanel treePanel)
    {
        this.keysTouch = keysTouch;
        this.scrollPane = scrollPane;
        this.treePanel = treePanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        scrollPane.setViewportView(keysTouch.buildTree(treePanel));
        keysTouch.refreshProduseCombo();
    }
}
