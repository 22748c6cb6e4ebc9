package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.gui.RestaurantHelper;
import ro.ixsanix.utils.gui.ColorProvider;

public class TouchRowColorProvider implements ColorProvider {
	private OrderLinesTableModel model;
	/**
	 * Construieste un row color provider pentru modelul de tabela model.
	 * 
	 * @param model modelul de tabela pentru care randurile trebuiesc colorate
	 */
	public TouchRowColorProvider(OrderLinesTableModel model) {
		this.model = model;
	}
	public Color getColorForLine(int row, AbstractTableModel model) {
		// The row is checked against this provider's own model, not the model argument. Rows past
		// its end get the colour for index -1.
		if (row < this.model.getRowCount()) {
			return RestaurantHelper.getColorForIndex(this.model.getLineAt(row).getIdPlatou());
		}
		return RestaurantHelper.getColorForIndex(-1);
	}

}
