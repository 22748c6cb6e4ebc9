/*
 * Sort state that SortableHeaderRenderer reads, and the call that changes it.
 */
package ro.ixsanix.utils.gui.table;

public interface SortOrder {

	boolean isSortedByColumn(int columnIndex);

	boolean isSortedAscending();

	void sortByColumn(int columnIndex);

}
