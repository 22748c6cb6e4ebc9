/*
 * Opens a context menu over the tire table when a button other than the left one is pressed. The
 * menu's edit and delete items are each bound to the row under the pointer. They are added only
 * while the fisa is new or in the TEMPORAR state; otherwise the menu is shown with no items.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.multilang.LangRoAll;

class EntryPopupMouseListener implements MouseListener
{
    final EditFisaPanel panel;

    EntryPopupMouseListener(EditFisaPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent me)
    {
    }

    @Override
    public void mouseEntered(MouseEvent me)
    {
    }

    @Override
    public void mouseExited(MouseEvent me)
    {
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        JTable table = (JTable) me.getSource();
        // The row is computed before the button check and captured by both menu actions. JTable
        // gives -1 when the press is below the last row, and that value is passed on unchanged.
        final int row = table.rowAtPoint(me.getPoint());

        // the left button does not open the popup
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) > 0)
        {
            // A left press ends here, so selection clicks never build a menu.
            return;
        }

        JPopupMenu popup = new JPopupMenu();
        JMenuItem modificaItem = new JMenuItem(LangRoAll.modifica);
        modificaItem.addActionListener(new EditEntryMenuAction(this, popup, row));
        JMenuItem stergeItem = new JMenuItem(LangRoAll.sterge);
        stergeItem.addActionListener(new DeleteLineListener(this, popup, row));

        // Both items are created first and attached only in this case; for any other status they
        // are simply discarded.
        if (panel.fisaToEdit == null || panel.fisaToEdit.getIdStatus() == FisaState.TEMPORAR.getState())
        {
            popup.add(modificaItem);
            popup.add(stergeItem);
        }

        // The invoker is the tire table while the menu is shown at the press point of the event's
        // own component.
        popup.setInvoker(panel.anvelopeTable);
        popup.show(me.getComponent(), me.getX(), me.getY());
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
    }
}
