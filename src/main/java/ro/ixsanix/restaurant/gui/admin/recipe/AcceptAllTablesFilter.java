/*
 * A TablesFilter that accepts every table, so the products export built by ExportXmlListener
 * leaves no table out.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.TablesFilter;

class AcceptAllTablesFilter implements TablesFilter {

	final ExportXmlListener exportListener;

	AcceptAllTablesFilter(ExportXmlListener exportListener) {
		this.exportListener = exportListener;
	}

	public boolean acceptTable(Table t) {
		return true;
	}

}
