/*
 * A mouse press over a TablesNoPanel row loads that table's label into the name field and selects
 * the text for overtyping. It also selects the table's location in the combo and records the table
 * as the panel's pick for the delete button.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Location;

class TableRowSelectListener implements MouseListener {

    final TablesNoPanel panel;

    TableRowSelectListener(TablesNoPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
        int row = panel.tabel.rowAtPoint(e.getPoint());
        if (row != -1) {
            // The view row index is used directly against panel.tables, which relies on the grid
            // showing rows in that vector's order.
            Table o = (Table) panel.tables.elementAt(row);
            panel.numeTF.setText(o.getLabel());
            panel.numeTF.selectAll();

            int idLoc = o.getIdLocatie();
            Location l = panel.logic.getLocationById(idLoc);
            // JComboBox matches the Location returned by getLocationById against its items using
            // equals.
            panel.locatii.setSelectedItem(l);

            panel.selected = o;

        }

    }

    public void mouseReleased(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }
}
