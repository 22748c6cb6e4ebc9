/*
 * Callback that switches the location panel's mode, then requests focus for the panel's parent.
 */
package ro.ixsanix.restaurant.gui.touch2;

import ro.ixsanix.utils.PointerLaFunctieInterface;

class SwitchModeAction implements PointerLaFunctieInterface 
{
    final LocationPanel2 panel;
                
    SwitchModeAction(LocationPanel2 panel)
    {
        this.panel = panel;
    }
                
    public void doStuff()
    {
        panel.switchMode();
        panel.parent.requestFocus();
    }
}
