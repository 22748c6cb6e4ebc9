/*
 * Action handler bound to one Table at construction; each click forwards that table to the
 * LocationPanel's parent through tableSelected.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.Table;

class TableSelectListener implements ActionListener {
	final Table table;
	final LocationPanel panel;
	TableSelectListener(LocationPanel panel, Table table){
		this.panel =panel;
		this.table = table;
	}
	public void actionPerformed(ActionEvent ev) {
		panel.parent.tableSelected(table);
	}
}
