/*
 * Colors each table row by passing the getIdPlatou value of the matching line in the stored
 * OrderLinesTableModel to RestaurantHelper.getColorForIndex; the model argument is not read.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.utils.gui.ColorProvider;

public class OrderColorProvider implements ColorProvider {
	private OrderLinesTableModel tableModel;

	public OrderColorProvider(OrderLinesTableModel tableModel) {
		this.tableModel = tableModel;
	}

	public Color getColorForLine(int row, AbstractTableModel model) {
		// Rows at or past the stored model's row count skip getRow and get the color for index -1.
		if (row < tableModel.getRowCount()) {
			return RestaurantHelper.getColorForIndex(tableModel.getRow(row).getIdPlatou());
		} else {
			return RestaurantHelper.getColorForIndex(-1);
		}
	}

}
