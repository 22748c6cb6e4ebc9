/*
 * Handles the incasat action. It can refuse to continue when the order's payment types do not
 * cover its total. Otherwise it calls incasat on the order panel and then runs the main panel's
 * nota step for the same order.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class IncasatActionListener implements ActionListener {
    final JPanel panel;

    final LivrariOrderPanel mainPanel;

    IncasatActionListener(LivrariOrderPanel mainPanel, JPanel panel) {
        this.mainPanel = mainPanel;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The coverage check runs only when touch2RequestTipPlataBeforeIncasat is set.
        if (mainPanel.config.touch2RequestTipPlataBeforeIncasat) {
            if (!mainPanel.logic.isTotalCovered(mainPanel.order)) {
                DialogUtils.errorDialog(panel, LangRoAll.tipurileDePlataNuAcopera,
                        LangRoAll.nuPotContinua);
                return;
            }
        }
        boolean invoice = true;
        // When bonFiscalAtNota is on, the flag passed to incasat is forced to false; otherwise it
        // is read from the event through GuiUtilsRest.getF.
        boolean nf = VpConfig.getInstance().bonFiscalAtNota ? false : GuiUtilsRest.getF(e);

        // incasat runs before main.nota.
        mainPanel.incasat(nf);
        mainPanel.main.nota(mainPanel.order);
    }
}
