/*
 * Table model for a reservation's table rows. Column 0 shows the product and column 1 the number
 * of people as text, and only that count can be edited.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.util.Vector;

import ro.ixsanix.restaurant.modules.rezervari.RezervariMeseView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

class RezervariMeseTableModel implements TmInterface
{

    RezervariMeseTableModel(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public Object getValueAt(int rowIndex, int columnIndex, Vector elements)
    {
        RezervariMeseView p = (RezervariMeseView) elements.elementAt(rowIndex);
        switch (columnIndex)
        {
            case 0:
                return p.getProduct();
            case 1:
                return p.getNrPersoane() + "";
        }
        // Any other column index yields null.
        return null;
    }

    public boolean isCellEditable(int row, int col)
    {
        if (col == 1)
        {
            return true;
        }
        return false;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector elements)
    {
        RezervariMeseView p = (RezervariMeseView) elements.elementAt(rowIndex);
        // Input that Validators does not accept as an integer is ignored and the old count kept;
        // typing "4" sets the count to 4.
        if (Validators.correctInteger(aValue.toString()))
        {
            int nrPers = Integer.parseInt((String) aValue);
            p.setNrPersoane(nrPers);
        }
    }
}
