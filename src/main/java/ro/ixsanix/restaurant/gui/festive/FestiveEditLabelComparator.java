/*
 * Compares objects by their toString text, ignoring case, so "apa" sorts before "Bere" even though
 * 'B' precedes 'a' in plain ordering.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Comparator;

class FestiveEditLabelComparator implements Comparator {
	
	final FestiveEditPanel editPanel;
	
	FestiveEditLabelComparator(FestiveEditPanel aeditPanel) {
		editPanel = aeditPanel;
	}

	public int compare(Object o1, Object o2) {
		return o1.toString().compareToIgnoreCase(o2.toString());
	}

}
