/*
 * Orders Categorie objects by getName using String.compareTo, which compares case-sensitively;
 * passing anything other than a Categorie throws ClassCastException.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Comparator;

import ro.ixsanix.nomenclatura.Categorie;

class CategorieNameComparator implements Comparator {
	final RezervariLogic logic;

	CategorieNameComparator(RezervariLogic logic) {
		this.logic = logic;
	}

	public int compare(Object o1, Object o2) {
		// sort categorii by name
		return ((Categorie) o1).getName().compareTo(((Categorie) o2).getName());
	}

}
