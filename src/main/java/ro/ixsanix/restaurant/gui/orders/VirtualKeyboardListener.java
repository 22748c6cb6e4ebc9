/*
 * Launches the external on-screen keyboard program named in the config. Focus then returns to the
 * product combo so typed keys land there.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Logger;

class VirtualKeyboardListener implements ActionListener
{

    final KeysTouchMain keysTouch;

    VirtualKeyboardListener(KeysTouchMain keysTouch)
    {
        this.keysTouch = keysTouch;
    }

    public void actionPerformed(ActionEvent e)
    {
        String cmd = VpConfig.getInstance().virtualkeyboardCommand;
        try
        {
            // exec starts the process and returns without waiting for it to finish; a launch
            // failure is only logged.
            Runtime.getRuntime().exec(cmd);
        }
        catch (IOException e1)
        {
            Logger.logException(this,e1);
        }
        // Focus moves back to the combo whether or not the program started.
        keysTouch.produseCombo.requestFocus();
    }
}
