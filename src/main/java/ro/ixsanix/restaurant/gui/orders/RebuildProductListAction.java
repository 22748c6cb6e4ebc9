/*
 * Rebuilds the panel's product list and puts panel.tree back into scroll1.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RebuildProductListAction
    implements ActionListener
{

    final OrderPanel panel;

    RebuildProductListAction(OrderPanel orderpanel)
    {
        panel = orderpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // panel.tree is read after the rebuild, so if the rebuild replaces the tree, the new one
        // is shown.
        panel.rebuildProductList();
        // show the product tree again in the scroll pane
        panel.scroll1.setViewportView(panel.tree);
    }
}
