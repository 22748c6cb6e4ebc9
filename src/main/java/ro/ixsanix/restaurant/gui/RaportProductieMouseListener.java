/*
 * Shows a one-item popup menu when a non-left mouse button is pressed over a row of the production
 * report table. Choosing the item passes that row's entry to the panel's action handler through
 * doubleClicked. The listener reads the panel's data and table through the reference it holds.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.RaportProductieEntry;
import ro.ixsanix.utils.multilang.LangRoAll;

class RaportProductieMouseListener implements MouseListener
{

    final RaportProductiePanel ref;

    RaportProductieMouseListener(RaportProductiePanel ref)
    {
        this.ref = ref;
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

        JTable table = (JTable)me.getSource();

        int r = table.rowAtPoint(me.getPoint());

        // rowAtPoint gives -1 when the press falls outside every row, such as below the last one,
        // so no menu appears there.
        if (r == -1)
        {
            return;
        }

        // The view row index is used directly as the index into the panel's data, so table rows
        // must stay in the same order as that data.
        final RaportProductieEntry entry = (RaportProductieEntry) ref.data.elementAt(r);
        final JPopupMenu menu = new JPopupMenu();

        JMenuItem delOption = new JMenuItem(LangRoAll.modifica);
        // The entry and menu are final so this anonymous listener can capture them.
        delOption.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                ref.action.doubleClicked(entry);
                menu.setVisible(false);

            }
        });

        menu.add(delOption);

        menu.setInvoker(ref.table);
        menu.show(me.getComponent(), me.getX(), me.getY());

    }

    public void mouseReleased(MouseEvent me)
    {
    }
}
