/*
 * Deletes one entry line of the edit panel from a popup menu. The menu is hidden first, then a
 * confirmation dialog opens over the panel's parent. Only if the user confirms is the line erased
 * and updatePretPeLuna called.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteLineListener implements ActionListener
{
    final JPopupMenu popupMenu;
    final int lineIndex;
    final EntryPopupMouseListener owner;
	
	DeleteLineListener(EntryPopupMouseListener owner,JPopupMenu popupMenu, int lineIndex)
    {
        this.owner=owner;
		this.popupMenu=popupMenu;
        this.lineIndex = lineIndex;
    }
	
	public void actionPerformed(ActionEvent e)
    {
        popupMenu.setVisible(false);
        if (DialogUtils.confirmDialog(owner.panel.parent,"Doriti sa stergeti aceasta linie",
                                      LangRoAll.confirmare))
        {
        	// lineIndex was fixed when this listener was built, so it must still point at the same
        	// line when the item is chosen.
        	owner.panel.eraseEntry(lineIndex);
        	owner.panel.updatePretPeLuna();
        }
    }
}
