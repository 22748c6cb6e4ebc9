/*
 * Filter holding a reference to another combo box; filter rejects every object by returning false.
 */
package ro.ixsanix.utils.gui.xcombo;

public class TaskByMagazieProjectFilter implements ComboBoxFilter {

	private XComboBox magazieProjectCombo;

	public TaskByMagazieProjectFilter(XComboBox magazieProjectCombo) {
		this.magazieProjectCombo = magazieProjectCombo;
	}

	public boolean filter(Object obj) {
		return false;
		
	}

}
