/*
 * Forwards a button press to the shared register's admin login routine, with no checks of its own.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdminLoginListener2 implements ActionListener {
    
    final CashRegisterMain cashRegister;
    
    AdminLoginListener2(CashRegisterMain cm) {
        cashRegister = cm;
    }

     @Override
    public void actionPerformed(ActionEvent e) {
        cashRegister.doAdminLogin();
    }
}
