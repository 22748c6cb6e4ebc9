/*
 * Sorts Order objects by ascending sort score taken from the main panel; scores 3 and 7 compare as
 * -4, so the score-3 order comes first. Any element that is not an Order fails with a
 * ClassCastException.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.util.Comparator;

import ro.ixsanix.utils.Order;

class SortScoreComparator implements Comparator {
    final LivrariMainPanel mainPanel;

    SortScoreComparator(LivrariMainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public int compare(Object o1, Object o2) {
        Order os1 = (Order) o1;
        Order os2 = (Order) o2;
        return mainPanel.getSortScore(os1) - mainPanel.getSortScore(os2);
    }
}
