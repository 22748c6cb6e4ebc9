/*
 * Opens a dialog listing the current order's products for checking. The list panel is built from
 * this listener and filled by doStuff before the dialog is shown.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderCheckListener implements ActionListener {

    final TouchOrderPanel touchOrderPanel;

    OrderCheckListener(TouchOrderPanel _touchOrderPanel) {
        touchOrderPanel = _touchOrderPanel;
    }

    public void actionPerformed(ActionEvent e) {
        AbstractListPanel updatePanel = new OrderProductsListPanel(this);
        updatePanel.doStuff();
        DialogUtils.getJDialog(updatePanel, GuiUtils.currentFrame, LangRoAll.verificareNota, 1.1)
                .setVisible(true);
    }

}
