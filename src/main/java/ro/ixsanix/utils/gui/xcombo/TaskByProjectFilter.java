/*
 * Filter holding a project combo reference; filter returns false for every object.
 */
package ro.ixsanix.utils.gui.xcombo;

public class TaskByProjectFilter implements ComboBoxFilter {

	private XComboBox projectCombo;

	public TaskByProjectFilter(XComboBox projectCombo) {
		this.projectCombo = projectCombo;
	}

	public boolean filter(Object obj) {
		return false;
		
	}

}
