/*
 * Orders sales by preparation mode, ignoring case, and within the same mode by product name, also
 * ignoring case; compare casts both arguments to Sale.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.Sale;

class SaleComparator implements Comparator
{
    SaleComparator(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public int compareSales(Sale a1, Sale a2)
    {
        // A missing preparation mode sorts as empty; a null product name would throw here.
        String m1 = a1.getModPreparare() == null ? "" : a1.getModPreparare();
        String m2 = a2.getModPreparare() == null ? "" : a2.getModPreparare();
        // For example, modes "bar" and "Bar" tie, so "Apa" then sorts before "cafea" by name.
        int ret = m1.compareToIgnoreCase(m2);
        if (ret == 0)
        {
            return a1.getProductName().compareToIgnoreCase(a2.getProductName());
        }
        return ret;
    }

    public int compare(Object o1, Object o2)
    {
        return compareSales((Sale) o1, (Sale) o2);
    }
}
