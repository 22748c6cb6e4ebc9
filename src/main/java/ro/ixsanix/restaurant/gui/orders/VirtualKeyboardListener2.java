/*
 * Launches the external virtual keyboard command read from the configuration, then moves focus
 * back to the product combo.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Logger;

class VirtualKeyboardListener2 implements ActionListener {

    final CashRegisterMain cashRegister;

    VirtualKeyboardListener2(CashRegisterMain cm) {
        cashRegister = cm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = VpConfig.getInstance().virtualkeyboardCommand;
        try {
            // exec starts the process without waiting for it. A failure to start is only logged,
            // and focus still returns to the combo.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ex) {
            Logger.logException(VirtualKeyboardListener2.this, ex);
        }
        cashRegister.produseCombo.requestFocus();
    }
}
