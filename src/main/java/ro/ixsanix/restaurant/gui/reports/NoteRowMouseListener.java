/*
 * Drives the report table with the mouse. A left press on a row toggles the selection of every row
 * of that row's order and adds or removes the order in panel.selectedOrders. Any other button
 * opens a popup for the pressed row, built from fresh menu listeners. Those listeners reach back
 * through this handler's parent and panel fields.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.multilang.LangRoAll;

class NoteRowMouseListener implements MouseListener {
    final JComponent parent;
    final NoteReportPanel panel;

    NoteRowMouseListener(final NoteReportPanel panel, JComponent component) {
        this.panel = panel;
        parent = component;
    }

    @Override
	public void mouseClicked(MouseEvent e) {
    }

    @Override
	public void mouseEntered(MouseEvent e) {
    }

    @Override
	public void mouseExited(MouseEvent e) {
    }

    @Override
	public void mousePressed(MouseEvent e) {
        // The source is cast to JTable, so this listener must only be registered on the report
        // table.
        JTable table = (JTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());

        if (row == -1) {
            return;
        }

        // The view row is used directly as an index into panel.data, which assumes the table is
        // neither sorted nor filtered.
        final NoteView nv = (NoteView) panel.data.elementAt(row);

        // Left button toggles the selection of the whole order, any other opens the popup menu
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) > 0) {
            int idOrder = nv.getIdOrder();

            // The flag is flipped on every row of the order, not just the clicked one. With three
            // rows of order 12, one press selects all three and a second press deselects them.
            for (Iterator i = panel.data.iterator(); i.hasNext();) {
                NoteView nNv = (NoteView) i.next();

                if (nNv.getIdOrder() == idOrder) {
                    nNv.setSelected(!nNv.isSelected());
                }
            }

            // selectedOrders is keyed by the boxed order id. Presence of the key decides whether
            // to remove it or to load the order and add it.
            Order order = (Order) panel.selectedOrders.get(idOrder);

            if (order != null) {
                panel.selectedOrders.remove(Integer.valueOf(idOrder));
            } else {
                order = panel.logic.getOrderById(idOrder);
                panel.selectedOrders.put(idOrder, order);
            }

            // The counter label and a full table repaint follow every toggle, so the yellow rows
            // drawn by SelectedRowRenderer stay in step.
            panel.selectateLabel.setText(panel.selectedOrders.size() + "");

            panel.tm.fireTableDataChanged();
        } else {
            // The menu and its items are rebuilt on each press. Invoice and CIEL export appear
            // only when the panel's static flags are set. Modify and delete appear only when
            // deletion is enabled in VpConfig.
            JPopupMenu menu = new JPopupMenu();
            JMenuItem print = new JMenuItem(LangRoAll.retiparesteNota);
            JMenuItem invoice = new JMenuItem(LangRoAll.trimiteLaFacturare);
            JMenuItem modify = new JMenuItem(LangRoAll.modificaCantitatea);
            JMenuItem delete = new JMenuItem(LangRoAll.stergeNota);
            JMenuItem exportToCiel = new JMenuItem(LangRoAll.exportFacturareCiel);

            if (NoteReportPanel.popupShowFacturare) {
                menu.add(invoice);
            }

            menu.add(print);

            if (VpConfig.getInstance().allowStergere == true) {
                menu.add(modify);
                menu.add(delete);
            }

            if (NoteReportPanel.popupShowExportCiel) {
                menu.add(exportToCiel);
            }

            menu.setInvoker(panel.table);
            // Listeners are attached to all five items, including those not added to the menu, and
            // each captures this row's NoteView.
            modify.addActionListener(new ChangeQuantityMenuListener(this, nv, menu));
            delete.addActionListener(new DeleteNoteMenuListener(this, nv, menu));
            print.addActionListener(new PrintNoteMenuListener(this, nv, menu));
            invoice.addActionListener(new InvoiceNoteMenuListener(this, nv, menu));
            exportToCiel.addActionListener(new ExportNoteListener(this, nv, menu));

            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
	public void mouseReleased(MouseEvent e) {
    }
}
