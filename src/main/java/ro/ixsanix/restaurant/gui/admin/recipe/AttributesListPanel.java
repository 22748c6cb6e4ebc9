/*
 * Shows the attributes of the panel's current product as a two-column table of label and value.
 * The columns, their types and the rows are built here, and the cell logic is handed to
 * AttributesTableModelInterface.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

class AttributesListPanel extends AbstractListPanel {

	AttributesListPanel(AddRecipePanel aAddRecipePanel) {
		
		addRecipePanel = aAddRecipePanel;
	}
	public String[] buildColumns() {
		return new String[]{LangRoAll.atribut
				, LangRoAll.valoare
		};
	}

	public Vector buildData() {
		// With no product loaded, -1 is passed as the id, so the attribute query runs for an id
		// that no saved product has.
		int tmpId = -1;
		if (addRecipePanel._product != null) {
			tmpId = addRecipePanel._product.getId();
		}
		return  NomeclaturaLogic.getInstance().getProductAttributes(tmpId);
	}

	public AbstractTM buildTableModel() {
		// Keeps the model in tm as well as returning it.
		tm = new AbstractTM(buildColumns(),buildTypes(), new AttributesTableModelInterface(this));
		return tm;
	}

	public Class[] buildTypes() {
		// Every column is typed as String, one entry per column name.
		return Utils.getStringClass(buildColumns().length);
	}
	
	public JPanel getBottomPanel() {
		return null;
	}

	public void doStuff() {
		display();
	}

	private AddRecipePanel addRecipePanel;

}
