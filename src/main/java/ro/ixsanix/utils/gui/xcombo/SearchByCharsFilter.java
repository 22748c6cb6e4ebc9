/*
 * Collects characters into a string; filter rejects null and accepts any other object once it is
 * cast to XComboBoxIndex.
 */
package ro.ixsanix.utils.gui.xcombo;

public class SearchByCharsFilter implements ComboBoxFilter {

	private String s = "";

	public SearchByCharsFilter() {

	}

	public void setFilterChar(char c) {

		s+=c;

	}

	public boolean filter(Object obj) {
		if (obj == null) {
			return false;
		}
		XComboBoxIndex ind = (XComboBoxIndex)obj;
		

		return true;
	}

}
