/*
 * Records cash put into the drawer: it asks for an amount starting at 0 and passes the parsed
 * value to the main panel's logic.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CashInListener implements ActionListener {
    
    final JPanel panel;    
    final MainPanel mainPanel;
    
    CashInListener(MainPanel mp, JPanel pnl) {
        mainPanel = mp;
        panel = pnl;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        String amount = DialogUtils.inputDialog(panel, "0", LangRoAll.valoareIncarcaCasa);
        // Text that correctFloat rejects gets an error and nothing is recorded, which also keeps
        // parseFloat below from seeing it.
        if (!Validators.correctFloat(amount)) {
            DialogUtils.errorDialog(panel, "Valoare incorecta", LangRoAll.nuPotContinua);
            return;
        }
        
        float suma = Float.parseFloat(amount);
        mainPanel.logic.introduNumerar(suma);
    }

}
