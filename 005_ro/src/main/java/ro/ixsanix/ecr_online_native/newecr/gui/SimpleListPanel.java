/*
 * Turns a panel subclass's three abstract cell methods into a TmInterface for table-model code.
 * Each adapter method forwards its arguments unchanged to the subclass and returns its result.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

public abstract class SimpleListPanel extends AbstractListPanelImpl {

	@Override
	public final TmInterface buildTmIntereface() {
		// Every call builds a new adapter that is bound to this panel instance.
		return new TmInterface() {
			
			// delegate calls to outer class
			@Override
			public final Object getValueAt(int rowIndex, int columnIndex, Vector vector) {
				return SimpleListPanel.this.getValueAt(rowIndex, columnIndex, vector);
			}

			@Override
			public final boolean isCellEditable(int rowIndex, int columnIndex) {
				return SimpleListPanel.this.isCellEditable(rowIndex, columnIndex);
			}

			@Override
			public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector vector) {
				SimpleListPanel.this.setValueAt(value, rowIndex, columnIndex, vector);
			}
			
		};
	}
	
	/**
	 * Receives the same Vector that the table-model side passes to the adapter.
	 */
	public abstract Object getValueAt(int rowIndex, int columnIndex, Vector vector);
	
	public abstract void setValueAt(Object value, int rowIndex, int columnIndex, Vector vector);
	
	public abstract boolean isCellEditable(int rowIndex, int columnIndex);

}
