/*
 * Wraps a product for combo search: it copies a subset of the source's fields and builds one
 * display string of the name followed by every barcode, which also serves as the lowercase search
 * key.
 */
package ro.ixsanix.nomenclatura;

import java.util.Vector;

import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

/**
 * The {@link Product} + its barcodes.
 */
public class PowerSearchProduct extends Product implements XComboBoxIndex {
	
	String fullName;
	String fullNameLowerCase;

	public PowerSearchProduct(Product toClone, Vector<String> coduriBare) {
		this.cod = toClone.getCod();
		this.id = toClone.getId();
		this.idCategorie = toClone.getIdCategorie();
		this.liber1 = toClone.getLiber1();
		this.liber2 = toClone.getLiber2();
		this.name = toClone.getName();
		this.numeCasa = toClone.getNumeCasa();
		this.numeSectie = toClone.getNumeSectie();
		
		
		String codBare = "";
		if (coduriBare != null)
			for (String s : coduriBare)
				codBare += s + " ";
		
		// For name Lapte and barcodes 123 and 456 this gives "Lapte 123 456 "; with null or no
		// barcodes it is "Lapte ", trailing spaces included.
		fullName = name + " " + codBare;
		fullNameLowerCase = fullName.toLowerCase();
	}

	@Override
	public String toString () {
	    return fullName;
	}

    @Override
    public String getFullNameLowerCase() {
        return fullNameLowerCase;
    }
}
