/*
 * Opens a dialog that lists the current order's sales. It builds a SaleDetailsPanel around this
 * action, fills it through doStuff, and shows it in a dialog on the current frame.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class DetailsAction
    implements ActionListener
{

    final OrderPanel panel;

    DetailsAction(OrderPanel orderpanel)
    {
        panel = orderpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // The panel receives this action so that it can reach panel and, through it, the order
        // table model and config.
        AbstractListPanel abstractlistpanel = new SaleDetailsPanel(this);
        abstractlistpanel.doStuff();
        JDialog jdialog = DialogUtils.getJDialog(abstractlistpanel, GuiUtils.currentFrame, LangRoAll.detalii, 1.1D);
        jdialog.setVisible(true);
    }
}
