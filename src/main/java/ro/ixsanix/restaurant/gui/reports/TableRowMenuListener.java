package ro.ixsanix.restaurant.gui.reports;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Popup menu for a row of the documents report table, built fresh on each mouse press from the row
 * under the pointer.
 */
class TableRowMenuListener implements MouseListener {
    final DocumenteReportPanel panel;
    final Component component;

    TableRowMenuListener(DocumenteReportPanel panel, Component component) {
        this.panel = panel;
        this.component = component;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        int row = table.rowAtPoint(e.getPoint());
        if (row == -1)
            return;
        // The view row indexes the model data directly, so this relies on the table being unsorted
        // and unfiltered.
        Document position = (Document) panel.tm.getData().get(row);
        JPopupMenu menu = new JPopupMenu();
        JMenuItem validateToDate = new JMenuItem("Valideaza pana la data");
        JMenuItem maintenanceToDate = new JMenuItem("Efectueaza maintenanta pana la data");
        JMenuItem recalculateFromDate = new JMenuItem("Recalculare dupa data");
        JMenuItem orderDetails = new JMenuItem(LangRoAll.detaliiNota);
        // Documents with status 3 get neither validate nor recalculate; the maintenance item is
        // created but never added to the menu.
        if (position.getStatus() != 3) {
            menu.add(validateToDate);
            menu.add(recalculateFromDate);
        }
        if (position.getIdOrder() > 0)
            menu.add(orderDetails);
        // The invoker is panel.table while the menu is shown on the event's component, so the
        // actions are always wired to that panel's table.
        menu.setInvoker(panel.table);
        validateToDate.addActionListener(new ValidateUpToDateAction(this, position, menu));
        recalculateFromDate.addActionListener(new RecalculateUpToDateAction(this, position, menu));
        orderDetails.addActionListener(new OrderDetailsAction(this, position, menu));
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
