package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

class ForegroundResetThread extends Thread {
  final KeysTouchMain$20 owner;

  ForegroundResetThread(KeysTouchMain$20 owner) {
    super();
    this.owner = owner;
  }

  public void run() {
    try {
      // An interrupt only shortens the wait; the color is still reset.
      Thread.sleep(2000);
    } catch (InterruptedException ex) {
    }

    // Restores black text two seconds after the thread starts.
    this.owner.target.setForeground(Color.BLACK);
  }
}
