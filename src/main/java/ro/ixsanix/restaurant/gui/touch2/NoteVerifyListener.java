/*
 * Opens a dialog over the current frame that lists the sales of the linked TouchOrder2. Each click
 * builds a fresh NoteVerifyPanel, fills it through doStuff and shows it in a dialog titled with
 * the bill-check text.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

//------------------------------------------------------------------------------------------------------------------------------
class NoteVerifyListener implements ActionListener
{
    final TouchOrder2 order;

    NoteVerifyListener( TouchOrder2 order )
    {
        this.order = order;
    }

    public void actionPerformed( ActionEvent e )
    {
        // A new panel is built on every click, so the list shows the order's sales as they are at
        // that moment.
        AbstractListPanel panel = new NoteVerifyPanel( this );
        panel.doStuff();
        DialogUtils.getJDialog( panel, GuiUtils.currentFrame, LangRoAll.verificareNota, 1.1 ).setVisible( true );
    }
}
