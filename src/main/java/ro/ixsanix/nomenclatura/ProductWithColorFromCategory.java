/*
 * Copies a product's fields through the Product setters and attaches a colour that getColor
 * returns in place of null.
 */
package ro.ixsanix.nomenclatura;

import java.awt.Color;

public class ProductWithColorFromCategory extends Product {

	private java.awt.Color color;

	public ProductWithColorFromCategory(Product product, Color color) {
		setIdCategorie(product.getIdCategorie());
		setCod(product.getCod());
		setId(product.getId());
		setUzIntern(product.isUzIntern());
		setExportCantar(product.isExportCantar());
		// Going through setName also fills the lowercase search key.
		setName(product.getName());
		setNumeCasa(product.getNumeCasa());
		setNumeSectie(product.getNumeSectie());
		setLiber1(product.getLiber1());
		setLiber2(product.getLiber2());
		this.color = color;
	}

	@Override
	public java.awt.Color getColor() {
		return color;
	}

}
