/*
 * A list panel that renders the lines held by the owner's touchOrderPanel.orderTableModel, reusing
 * that model's row Vector as its data. Column names and types come from the static arrays of
 * OrderTableModel2. Each cell is built as text from a Sale and wrapped in HTML whose font is
 * enlarged by a configured step. doStuff displays the list and then sets row height from the touch
 * font size.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.orders.OrderTableModel2;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class OrderProductsListPanel extends AbstractListPanel {
    final OrderCheckListener owner;

	OrderProductsListPanel(OrderCheckListener owner) {
		super();
		this.owner = owner;
	}

	public AbstractTM buildTableModel() {
		// Cells are never editable and writes are ignored; only getValueAt produces content.
		tm = new AbstractTM(buildColumns(), buildTypes(),
                    new TmInterface() {
					public boolean isCellEditable(int row, int col) {
						return false;
					}

					public void setValueAt(Object v, int row, int col, Vector o) {
					}

					public Object getValueAt(int row, int column, Vector data) {
						Sale line = (Sale) data.elementAt(row);
						String value = "";
						switch (column) {
						case 0: {
							value = line.getProductName();
							String lab = line.getModPreparare();
							if(Validators.correctString(lab)) {
								value += " (" + lab +")";
							}
						}
							break;
						case 1:
							value += line.getQuantity();
							break;
						case 2:
							value += Utils.getString2Decimals(line.getTotal());
							break;
						}

						// The font size is relative; for example, a configured increase of 2 gives
						// size="+2".
						return "<html><font size=\"+"+owner.touchOrderPanel.config.mouseProductsIncreaseSize + "\">" + value + "</font></html>";
					}
				});
		return tm;
	}

	public JPanel getBottomPanel() {
		return null;
	}

	public Vector buildData() {
		// The same Vector is returned, not a copy, so this list reflects that model's rows.
		return owner.touchOrderPanel.orderTableModel.getRows();
	}

	public String[] buildColumns() {
		return OrderTableModel2.columnNames;
	}

	public Class[] buildTypes() {
		return OrderTableModel2.columnClasses;
	}

	public void doStuff() {
		display();
		// Row height is adjusted after display() so it applies to the table built there.
		GuiUtils.updateJTableRowSize(this.table, owner.touchOrderPanel.config.touchTableFontSize);
	}
}
