/*
 * Matches XComboBoxIndex items against a stored lowercase string, as a prefix of the full name or,
 * when built with true, anywhere within it.
 */
package ro.ixsanix.utils.gui.xcombo;

import java.util.Date;

import ro.ixsanix.utils.Formatters;

public class StartsWithFilter implements ComboBoxFilter {

	private String s = "";

	private boolean searchInProduct=true;

	public StartsWithFilter(boolean inProduct) {
		searchInProduct = inProduct;
	}

	public synchronized void setFilterString(String filterStr) {

		String s1 = Formatters.TIME_FORMAT_SECS.format(new Date());
		// Lowercased once here so each filter call compares two lowercase strings; a null argument
		// throws NullPointerException.
		s = filterStr.toLowerCase();
		System.out.println("Date = "+s1+ " filter string : "+s);
	}

	public synchronized boolean filter(Object obj) {

		if (obj == null) {
			return false;
		}
		XComboBoxIndex ind = (XComboBoxIndex)obj;
		if (!searchInProduct) {
			return ind.getFullNameLowerCase().startsWith(s);
		} else {
			return ind.getFullNameLowerCase().contains(s);
		}
	}

}
