/*
 * Sorts tables by location id, then by label text, placing null before any table.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.Table;

class TableComparator implements Comparator {
    
    final MainPanel mainPanel;    
    
    TableComparator(MainPanel mp) {
        mainPanel = mp;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }
        
        Table t1 = (Table)o1;
        Table t2 = (Table)o2;
        int l1 = t1.getIdLocatie();
        int l2 = t2.getIdLocatie();
        // The subtraction gives the sign directly: for example, locations 3 and 5 give -2, so the
        // table in location 3 comes first.
        int toReturn = l1 - l2;
        if (toReturn == 0) {
            toReturn = t1.getLabel().compareTo(t2.getLabel());
        }
        
        return toReturn;
    }

}
