/*
 * Toggles a location panel between viewing and editing its diagram. Entering edit mode may require
 * an admin login when the table-arrangement password option is on. Leaving edit mode saves the
 * diagram's figures to an XML file and records that file against the panel's diagram id. The
 * button text and colour, the plan's enabled state and the panel's editMode flag are changed
 * together, so they stay in step.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.tigris.gef.base.Editor;

import ro.ixsanix.gef.utils.xml.XmlUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.TransparentButton;

class EditModeToggleListener implements ActionListener 
{
    final LocationPanel2 panel;
    final TransparentButton button;
    final String editText, viewText;
    
    EditModeToggleListener(LocationPanel2 panel,
    TransparentButton button, String editText, String viewText)
    {
        this.panel = panel;
        this.button = button;
        this.editText = editText;
        this.viewText = viewText;
    }

    public void actionPerformed(ActionEvent evt) {
        // Entering edit mode: a null user means the login did not succeed, so nothing changes
        // unless the password option is off.
        if(panel.editMode == false) {
            User user = null;
            if(VpConfig.getInstance().passwordForAranjareMese) {
                user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            }
            if(user != null || (!VpConfig.getInstance().passwordForAranjareMese)) {
                panel.diagramPanel.setEditable(true);
                panel.plan.setEnabled(false);
                button.setText(editText);
                button.setForeground(Color.RED);
                panel.editMode = true;
            }
        } else {
            Editor editor = panel.diagramPanel.getEditor();
            String diagname = "";
            // Level 1 is the locations overview, saved under a fixed file name. Level 2 uses the
            // diagram's own name plus ".xml". Any other level leaves the name empty.
            if(panel.level == 1) diagname = "locatii.xml";
            else if(panel.level == 2) diagname = panel.diagramPanel.getDiagramName() + ".xml";
            boolean saved = XmlUtils.saveFigures(diagname, editor);
            // If saving fails, nothing else changes and the panel stays in edit mode.
            if(saved) {
                panel.logic.updateDiagramToDb(panel.diagramId, diagname, "");
                panel.diagramPanel.setEditable(false);
                button.setText(viewText);
                button.setForeground(Color.BLACK);
                panel.editMode = false;
                panel.plan.setEnabled(true);
            }
        }
    }
    
}
