/*
 * Drives a two-press table transfer from one shared button whose text holds the mode. While the
 * text equals transferText, a press records the selected tab's order as the source by storing its
 * table id and panel in MainPanel, and turns the button red with activeText. With any other text,
 * the press is the destination step: it opens a TransferDialog from the stored source table to the
 * selected tab's table, refreshes both panels' totals, and restores the button to black
 * transferText.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TransferListener implements ActionListener {
    
    final String transferText;
    final JPanel panel;
    final String activeText;
    final MainPanel mainPanel;    
    
    TransferListener(MainPanel mp, String tt, JPanel pnl, String at) {
        mainPanel = mp;
        transferText = tt;
        panel = pnl;
        activeText = at;
    }
        
                
    @Override
    public void actionPerformed(ActionEvent e) {
        // The comparison ignores case, and only the button text decides which step runs.
        if (mainPanel.transfer.getText().equalsIgnoreCase(transferText)) {
            //in aceasta mod selecteaza din unde se face transferul
            User admin = null;
            // The admin login is asked before the tab is checked; if it fails, no source is
            // recorded and the button stays in its first mode.
            if (VpConfig.getInstance().passwordForTransfer) {
                admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            }
            OrderPanel ordersPanel = (OrderPanel)mainPanel.ordersTabbedPane.getSelectedComponent();
            if (ordersPanel != null) {
                Order order = ordersPanel.get_order();
                if (order != null) {
                    // On the source side a printed note blocks the transfer only when
                    // allowTransferAfterNota is false, while the destination step below always
                    // refuses a printed note.
                    if (order != null && order.isLaPlata() && !VpConfig.getInstance().allowTransferAfterNota) {
                        DialogUtils.errorDialog(panel, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
                        return;
                    }
                    if (admin != null || !VpConfig.getInstance().passwordForTransfer) {
                        mainPanel.transferSource = order.getTable();
                        mainPanel.transfer.setText(activeText);
                        mainPanel.transfer.setForeground(Color.RED);
                        mainPanel.transferSourcePanel = ordersPanel;
                    }
                }
            }
        } else {
            //in aceasta mod executa efectiv transferul
            OrderPanel ordersPanel = (OrderPanel)mainPanel.ordersTabbedPane.getSelectedComponent();
            if (ordersPanel != null) {
                // An order is created for the selected tab if it has none, so a table without an
                // order can still be a destination.
                ordersPanel.createOrderIfNull();
                Order order = ordersPanel.get_order();
                if (order != null && !order.isLaPlata()) {
                    Table source = mainPanel.logic.getTableById(mainPanel.transferSource);
                    Table destination = mainPanel.logic.getTableById(order.getTable());
                    new TransferDialog(mainPanel.logic, source, destination);
                    ordersPanel.updateTotal();
                    // Relies on the first press having set transferSourcePanel; the fields reset
                    // afterwards to -1 and null disarm the mode.
                    mainPanel.transferSourcePanel.updateTotal();
                    mainPanel.transferSourcePanel = null;
                    mainPanel.transferSource = -1;
                    mainPanel.transfer.setText(transferText);
                    mainPanel.transfer.setForeground(Color.BLACK);
                } else if (order.isLaPlata()) {
                    DialogUtils.errorDialog(panel, "Nu pot transfera dupa tiparirea notei", LangRoAll.nuPotContinua);
                    return;
                }
            }
        }
    } 

}
