/*
 * Cell logic AbstractTM delegates to; reads and writes receive the model's row Vector to map rows
 * to cells.
 */
package ro.ixsanix.utils.gui.table;

import java.util.Vector;

public interface TmInterface {

	public Object getValueAt(int rowIndex, int columnIndex,Vector data);
	public boolean isCellEditable(int rowIndex, int columnIndex);
	public void setValueAt(Object aValue, int rowIndex, int columnIndex,Vector data);
}
