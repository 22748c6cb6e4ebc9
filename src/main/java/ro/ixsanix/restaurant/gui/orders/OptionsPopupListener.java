/*
 * Builds a fresh options popup on every press and shows it 50 pixels below the top-left corner of
 * the button.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class OptionsPopupListener implements ActionListener
{

    final JButton button;
    final KeysTouchMain keysTouch;

    OptionsPopupListener(KeysTouchMain keysTouchMain, JButton optioniuni)
    {
        this.keysTouch = keysTouchMain;
        button = optioniuni;
    }

    public void actionPerformed(ActionEvent e)
    {
        keysTouch.buildOptiuniPopup().show(button, 0, 50);
    }
}
