/*
 * Filter keeping a project combo box reference; filter rejects every object by returning false.
 */
package ro.ixsanix.utils.gui.xcombo;

public class BaselineByProjectFilter implements ComboBoxFilter {

	private XComboBox _projectComboBox = null;

	public BaselineByProjectFilter(XComboBox projectComboBox) {
		_projectComboBox = projectComboBox;
	}

	public boolean filter(Object obj) {
		return false;
	}

}
