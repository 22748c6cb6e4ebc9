/*
 * Read-only table model for a list of Location objects: every edit is ignored, and each row shows
 * only the location's name, in column 0.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.gui.table.TmInterface;

class LocationsTableModel implements TmInterface
{
    private final LocationsPanel	panel;

    LocationsTableModel(LocationsPanel locatiiPanel)
    {
        panel = locatiiPanel;
    }

    public void setValueAt(Object o, int row, int col, Vector data)
    {
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public Object getValueAt(int row, int col, Vector data)
    {
        Location location = (Location) data.elementAt(row);
        // Each element of data must be a Location, or the cast fails; any column other than 0
        // yields null.
        switch (col)
        {
        case 0:
            return location.getName();
        }
        return null;
    }

}
