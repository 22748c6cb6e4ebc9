/*
 * Supplies a column's comparator; SortableTable skips sorting when it returns null.
 */
package ro.ixsanix.utils.gui.table;

import java.util.Comparator;

public interface SortComparatorProvider {

	Comparator getComparatorForColumn(int columnIndex);

}
