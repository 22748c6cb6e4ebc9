/*
 * Blocks logout while the preorder table still has rows. It shows an error asking the user to mark
 * or delete those products and selects the first tab. With an empty table it logs out.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class LogoutIfNoUnmarkedAction implements ActionListener {
    final LivrariOrderPanel orderPanel;
    final JPanel           panel;

    LogoutIfNoUnmarkedAction(LivrariOrderPanel orderPanel, JPanel panel) {
        this.orderPanel = orderPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (orderPanel.preorderTm.getRowCount() > 0) {
            DialogUtils.errorDialog(panel, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
            // Selects tab index 0 along with the error.
            orderPanel.tabs.setSelectedIndex(0);
        } else {
            orderPanel.logout();
        }
    }
}
