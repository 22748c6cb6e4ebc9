/*
 * Hands the click straight to generateCarduriFidelitate on the shared PromotionLogic instance and
 * passes the panel along. No confirmation, result check or message dialog happens here, so any
 * feedback the user sees has to come from that call.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.promo.PromotionLogic;

class CardFidelitateGenerateAction implements ActionListener {
    final JPanel panel;
    final ActiuniPanel actiuniPanel;

    CardFidelitateGenerateAction(ActiuniPanel actiuniPanel, JPanel panel) {
        this.actiuniPanel = actiuniPanel;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PromotionLogic.getInstance().generateCarduriFidelitate(panel);
    }
}
