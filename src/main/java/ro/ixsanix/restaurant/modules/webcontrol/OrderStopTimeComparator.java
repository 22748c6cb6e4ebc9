package ro.ixsanix.restaurant.modules.webcontrol;

import java.util.Comparator;

import ro.ixsanix.utils.Order;

class OrderStopTimeComparator
    implements Comparator {
    final WebControlServlet servlet;

     OrderStopTimeComparator(final WebControlServlet servlet) {
        this.servlet = servlet;
    }

    /**
     * Compares two orders by stop time, most recent first.
     * @param arg0 the left order
     * @param arg1 the right order
     * @return a positive value if the left order stopped earlier
     */
    @Override
    public int compare(final Object arg0, final Object arg1) {
        Order order1 = (Order) arg0;
        Order order2 = (Order) arg1;

        if (order1.getStopTime() < order2.getStopTime()) {
            return +1;
        }
        if (order1.getStopTime() > order2.getStopTime()) {
            return -1;
        }
        return 0;
    }
}
