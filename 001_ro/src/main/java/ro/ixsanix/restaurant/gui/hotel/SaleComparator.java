package ro.ixsanix.restaurant.gui.hotel;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.Sale;

/**
 * Sorts sales by preparation mode and then by product name, ignoring case in both.
 */
class SaleComparator implements Comparator
{
    SaleComparator(HotelOrder order)
    {
        this.order = order;
    }

    final HotelOrder order;

    public int compareSales(Sale a1, Sale a2)
    {
        // A null preparation mode or product name would throw here.
        int ret = a1.getModPreparare().compareToIgnoreCase(a2.getModPreparare());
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
