/*
 * Handles a popup menu action on one row of the fise table. It hides the menu, takes the
 * FisePanelView at the stored index from the table model reached through the LogoutListener's
 * panel, and passes it to that panel's parent for editing.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class EditFisaActionListener implements ActionListener
{
    final JPopupMenu menu;
    /**
     * Fixed when the menu is built, so it points to whichever row holds that position when the
     * action is clicked.
     */
    final int index;
    final LogoutListener listener;

    EditFisaActionListener(LogoutListener listener, JPopupMenu menu, int index)
    {
        this.listener = listener;
        this.menu = menu;
        this.index = index;
    }


    public void actionPerformed(ActionEvent actionEvent)
    {
        menu.setVisible(false);
        FisePanelView fisa = (FisePanelView) listener.panel.tm.getObjectAt(index);
        listener.panel.parent.setFisaToEdit(fisa);
    }
}
