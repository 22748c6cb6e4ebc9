/*
 * Adapts TmInterface to three abstract methods of the panel itself, so subclasses implement cell
 * reading, writing and editability directly. Each call to buildTmIntereface returns a new adapter
 * that forwards every call to this panel.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

public abstract class SimpleListPanel extends AbstractListPanelImpl {
	
	public final TmInterface buildTmIntereface() {
		return new TmInterface() {
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				return SimpleListPanel.this.getValueAt(rowIndex, columnIndex, data);
			}
			
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return SimpleListPanel.this.isCellEditable(rowIndex, columnIndex);				
			}
			
			public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
				SimpleListPanel.this.setValueAt(value, rowIndex, columnIndex, data);
			}
		};
	}

	/**
	 * The data argument is the model's row vector as passed in by the TmInterface caller.
	 */
	public abstract Object getValueAt(int rowIndex, int columnIndex, Vector data);
	public abstract void setValueAt(Object value, int rowIndex, int columnIndex, Vector data);
	public abstract boolean isCellEditable(int rowIndex, int columnIndex);
}
