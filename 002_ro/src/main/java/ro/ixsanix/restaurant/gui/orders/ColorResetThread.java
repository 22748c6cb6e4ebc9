/*
 * Waits two seconds on its own thread, then sets the label held by the given KeysTouchMain$21
 * listener back to black. An interrupt only cuts the wait short.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

class ColorResetThread extends Thread {

    final KeysTouchMain$21 keysTouchMain$21;

    ColorResetThread(KeysTouchMain$21 keysTouchmain21Instance) {
        super ();
        keysTouchMain$21 = keysTouchmain21Instance;
    }
    public void run () {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ie) {};
        keysTouchMain$21.label.setForeground(Color.BLACK);

    }

}
