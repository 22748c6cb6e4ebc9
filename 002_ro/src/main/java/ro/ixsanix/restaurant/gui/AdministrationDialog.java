/*
 * Opens a non-modal administration dialog over GuiUtils.currentFrame that hosts the given panel
 * and calls its cleanup when the window is closing.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AdministrationDialog extends JDialog
{
    public AdministrationDialog(final AdministrationPanel p)
    {
        super(GuiUtils.currentFrame, LangRoAll.administrare, false);
        
        Container c = getContentPane();
        c.add(p);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                p.cleanup();
            }
        });
        pack();

        // Runs after pack, so the configured frame size replaces the packed size and the dialog
        // sits at the screen origin.
        setBounds(0, 0, VpConfig.getInstance().frameWidth, VpConfig.getInstance().frameHeight);
    }
}
