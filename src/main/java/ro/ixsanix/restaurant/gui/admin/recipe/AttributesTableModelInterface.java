/*
 * Maps ProductAttribute rows to cells: label in column 0, value in column 1. Only the value column
 * can be edited.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.util.Vector;

import ro.ixsanix.nomenclatura.ProductAttribute;
import ro.ixsanix.utils.gui.table.TmInterface;

class AttributesTableModelInterface implements TmInterface {

	AttributesTableModelInterface(AttributesListPanel anAttributesListPanel) {
		attributesListPanel = anAttributesListPanel;
	}

	public Object getValueAt(int r, int c, Vector aData) {
		ProductAttribute tmpAttribute = (ProductAttribute)aData.elementAt(r);
		switch(c) {
		case 0:
			return tmpAttribute.getLabel();
		case 1:
			return tmpAttribute.getValue();
		}
		// Columns other than 0 and 1 yield null.
		return null;
	}

	public boolean isCellEditable(int r, int c) {
		if (c == 1) {
			return true;
		}
		return false;
	}

	public void setValueAt(Object aObject, int r, int c, Vector aData) {
		if (c == 1) {
			ProductAttribute tmpAttribute = (ProductAttribute)aData.elementAt(r);
			// Changes the attribute object held in the data vector in place; nothing in this
			// method writes it to storage.
			tmpAttribute.setValue((String)aObject);
		}
	}
	private AttributesListPanel attributesListPanel;

}
