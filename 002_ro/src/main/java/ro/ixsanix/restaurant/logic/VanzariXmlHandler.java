/*
 * Handles SAX events for an imported sales XML. Each "sale" element's barcode, product name,
 * quantity and price are checked against the local product catalogue. An unknown barcode shows an
 * error dialog and skips the line. A name that differs only triggers a confirmation dialog.
 * Accepted lines go to the AddSaleInterface listener.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class VanzariXmlHandler extends DefaultHandler {
	private AddSaleInterface saleListener;
	private Component ownerComponent;
	
	public VanzariXmlHandler(Component ownerComponent, AddSaleInterface saleListener) {
		this.saleListener = saleListener;
		this.ownerComponent = ownerComponent;
	}
	public void startElement(String namespaceURI, String localName, String elemName,
			Attributes atts) throws SAXException {
		// elemName is the qualified name and is matched ignoring case; every other element is
		// ignored.
		if (elemName.equalsIgnoreCase("sale")) {
			String codBare = atts.getValue("codBare");
			String produs  = atts.getValue("produs");
			String cantitate = atts.getValue("cantitate");
			// pret must be present and numeric; otherwise Float.parseFloat throws an unchecked
			// exception that ends the parse.
			float price = Float.parseFloat(atts.getValue("pret"));
			boolean continuu = true;
			
			Product clonedProduct = NomeclaturaLogic.getInstance().getProductByCodBare(codBare);
			if (clonedProduct == null) {
				DialogUtils.errorDialog(
						ownerComponent, "Produsul \"" + produs + "\", cu codul \"" + codBare + "\"\n, cantitate \"" + 
						cantitate + "\"\n nu exista in baza de date locala", 
						"Nu pot adauga");
			}
			else {
				// Names are compared ignoring case. On a mismatch, the user's answer in the dialog
				// decides whether the line is added.
				if (!clonedProduct.getName().equalsIgnoreCase(produs)) {
					
					String text = "Codul \"" + codBare + "\" are denumire locala \"" + clonedProduct.getName() + "\"" +
					" si denumire importata \"" + produs + "\" ,\n cantitate = \"" + cantitate + "\" .\nAdaugam";
					continuu = DialogUtils.confirmDialog(ownerComponent, 
							text, "Atentie!");
				}
				if (continuu) {
					// The quantity is passed on as the raw attribute string, unparsed.
					saleListener.saleAdded(clonedProduct, cantitate, price);
				}
			}
		}
	}
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}
}
