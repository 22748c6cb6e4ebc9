/*
 * Wraps a copy of a Product for search lists, building once at construction a display label of the
 * name with the barcode in parentheses and a lowercase copy of that label for case-insensitive
 * matching.
 */
package ro.ixsanix.nomenclatura;

import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

public class PowerSearchProduct extends Product implements XComboBoxIndex{

	private String fullName,fullNameLowerCase;
	
	public PowerSearchProduct(Product product){
		super();
		
		cod =  product.getCod();
		codBare = product.getCodBare();
		id =  product.getId();
		idCategorie =  product.getIdCategorie();
		liber1 =  product.getLiber1();
		liber2 =  product.getLiber2();
		name = product.getName();
		numeCasa = product.getNumeCasa();
		numeSectie = product.getNumeSectie();
		
		// For name "Lapte" and barcode "123" this gives "Lapte (123) " with a trailing space; with
		// a null barcode the label is just the name.
		fullName = name+(codBare != null?" ("+codBare+") ":"");
		fullNameLowerCase = fullName.toLowerCase();
	}
	
	public String toString() {
		return fullName;
	}

	public String getFullNameLowerCase() {
		return fullNameLowerCase;
	}
	
}
