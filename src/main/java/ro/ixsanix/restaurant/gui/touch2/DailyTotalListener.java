/*
 * Shows the running day's collected total from RestLogic in an OK dialog titled TOTAL, formatted
 * with two decimals by Utils.getString2Decimals.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class DailyTotalListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    DailyTotalListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The total is read fresh from RestLogic on every click, so it reflects collections made
        // up to that moment.
        float totalZi = RestLogic.getInstance().getTotalIncasariZiuaInCurs();
        String s = Utils.getString2Decimals(totalZi);
        DialogUtils.okDialog(panel, s, "TOTAL");
    }
}//DailyTotalListener
