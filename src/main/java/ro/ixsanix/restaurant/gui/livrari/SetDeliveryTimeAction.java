/*
 * Suggests a delivery time equal to the order's start time plus productieViewAheadMinutes. The
 * dialog repeats until the entered time can be parsed. The order's start time is then set to the
 * entered time minus the same minutes, both on the order and through the logic, so start and
 * delivery time always differ by that offset.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SetDeliveryTimeAction implements ActionListener {
    final LivrariOrderPanel orderPanel;
    final JPanel panel;

    SetDeliveryTimeAction(LivrariOrderPanel orderPanel, JPanel panel) {
        this.orderPanel = orderPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        orderPanel.createOrderIfNull();
        // For example, a start of 12:00 with a 30-minute offset suggests 12:30.
        Date date = DateUtils.addMinutesToDate(new Date(orderPanel.order.getStartTime()),
                VpConfig.getInstance().productieViewAheadMinutes);
        String posibil = Formatters.TIME_FORMAT.format(date);
        boolean valid = false;
        // A null input or unparsable text shows the dialog again. Only a parsed time ends the
        // loop.
        while (!valid) {
            String text = DialogUtils.inputDialog(panel, posibil, LangRoAll.oraLivrare + " - RESPECTATI FORMATUL!!");
            if (text != null) {
                // The entered time is set on today's date, not on the order's original date.
                Date d = DateUtils.setTimeToDate2(new Date(), text);
                if (d != null) {
                    valid = true;
                    // The offset is undone here. For example, entering 13:00 with 30 minutes
                    // stores a start time of 12:30.
                    Date addMinutesToDate = DateUtils.addMinutesToDate(d,
                            -VpConfig.getInstance().productieViewAheadMinutes);
                    orderPanel.order.setStartTime(addMinutesToDate.getTime());
                    orderPanel.logic.updateStartTimeForOrder(orderPanel.order, addMinutesToDate);
                }
            }
        }
    }
}
