/*
 * Mouse listener for a label. Pressing it calls notaDePlata(false), turns the label red, and
 * starts a ColorResetThread that turns it black two seconds later. Other mouse events do nothing.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

class KeysTouchMain$21 implements MouseListener {

    final KeysTouchMain keysTouchMain;
    final JLabel label;

    KeysTouchMain$21 (KeysTouchMain this$0, JLabel label) {
        keysTouchMain = this$0;
        this.label = label;
    }
    public void mouseClicked (MouseEvent mouseevent) {}

    public void mouseEntered (MouseEvent mouseevent) {}

    public void mouseExited (MouseEvent mouseevent) {}

    public void mousePressed (MouseEvent mouseevent) {
        keysTouchMain.notaDePlata(false);
        label.setForeground(Color.RED);
        new ColorResetThread(this).start();
    }

    public void mouseReleased (MouseEvent mouseevent) {}

}
