/*
 * Supplies a size value per column index; AbstractTM returns 1 for each.
 */
package ro.ixsanix.utils.gui.table;

public interface ColumnSizeProvider {

	int getColumnSize(int column);

}
