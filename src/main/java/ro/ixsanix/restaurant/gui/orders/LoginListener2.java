/*
 * Forwards every action event to cashRegisterMain.loginUser and adds no checks or state of its
 * own.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginListener2 implements ActionListener {
  final CashRegisterMain cashRegisterMain;

  LoginListener2(CashRegisterMain cashRegisterMain) {
    this.cashRegisterMain = cashRegisterMain;
  }

  public void actionPerformed(ActionEvent e) {
    cashRegisterMain.loginUser();
  }
}
