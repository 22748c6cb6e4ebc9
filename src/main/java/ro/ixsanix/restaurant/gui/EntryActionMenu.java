package ro.ixsanix.restaurant.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Right-click popup on the production report offering one action on the clicked row.
 */
class EntryActionMenu implements MouseListener
{

    final RaportProductiePanel owner;

    EntryActionMenu(RaportProductiePanel owner)
    {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent me)
    {
    }

    public void mouseEntered(MouseEvent me)
    {
    }

    public void mouseExited(MouseEvent me)
    {
    }

    public void mousePressed(MouseEvent me)
    {
        // the popup is shown only for buttons other than the left one
        if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
        {
            return;
        }

        JTable table = (JTable) me.getSource();

        int r = table.rowAtPoint(me.getPoint());

        // rowAtPoint gives -1 below the last row; nothing to act on there.
        if (r == -1)
        {
            return;
        }

        // The view row is used directly as the data index, which holds only while the table is not
        // sorted or filtered.
        RaportProductieEntry entry = (RaportProductieEntry) owner.data.elementAt(r);
        JPopupMenu menu = new JPopupMenu();

        JMenuItem delOption = new JMenuItem(LangRoAll.modifica);
        delOption.addActionListener(new EntryActionMenuListener(this, entry, menu));

        menu.add(delOption);

        menu.setInvoker(owner.table);
        menu.show(me.getComponent(), me.getX(), me.getY());
    }

    public void mouseReleased(MouseEvent me)
    {
    }
}
