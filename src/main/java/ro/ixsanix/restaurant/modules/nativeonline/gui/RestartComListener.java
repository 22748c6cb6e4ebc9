/*
 * Handles the restart-communication button. After the user confirms a dialog, it tells the
 * NativeOnlineLogic singleton to restart its threads.
 */
package ro.ixsanix.restaurant.modules.nativeonline.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.logic.NativeOnlineLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class RestartComListener implements ActionListener
{
    final Component dialogParent;
    final NativeOnlineMain owner; 

    RestartComListener(final NativeOnlineMain owner, final Component dialogParent)
    {
        this.owner = owner;
        this.dialogParent = dialogParent;  
    }

    public void actionPerformed(ActionEvent e)
    {
        // The restart happens only on a true confirmation; cancelling leaves the running threads
        // untouched.
        if(DialogUtils.confirmDialog(dialogParent, "Repornim comunicatia",LangRoAll.confirmare))
        {
            NativeOnlineLogic.getInstance().restartThreads();
        }                
    }    
}
