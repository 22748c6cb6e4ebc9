/*
 * Shows a supplied administration panel in a modeless dialog owned by the current frame and runs
 * the panel's cleanup when the window is closing.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AdministrationDialog extends JDialog {
    public AdministrationDialog(final AdministrationPanel panel) {
        super(GuiUtils.currentFrame, LangRoAll.administrare, false);
        getContentPane().add(panel);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                panel.cleanup();
            }
        });
        pack();
        // Called after pack, so the configured frame size and origin replace the packed size.
        setBounds(0, 0, VpConfig.getInstance().frameWidth, VpConfig.getInstance().frameHeight);
    }

}
