/*
 * Turns imported XML sale records into sales: for each "sale" element (tag matched ignoring case)
 * it looks up the local product by barcode and passes it to AddSaleInterface with the raw quantity
 * string and the parsed price. A barcode with no local product shows an error dialog and is
 * skipped. A product whose local name differs from the imported name is added only if the user
 * confirms a dialog. Other elements and all end tags are ignored, and the dialogs open over the
 * given parent component.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class VanzariXmlHandler extends DefaultHandler {
	
	private AddSaleInterface saleInterface;

	private Component parent;
	
	public VanzariXmlHandler(Component parent, AddSaleInterface saleInterface) {
		this.saleInterface = saleInterface;
		this.parent = parent;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("sale")) {
			String codBare = attributes.getValue("codBare");
			String product = attributes.getValue("produs");
			String cantitateS = attributes.getValue("cantitate");
			String pretS = attributes.getValue("pret");
			// The price is parsed before the product lookup, while the quantity is passed on
			// unparsed as the original attribute text.
			double price = Utils.parseDouble(pretS);
			
			Product p = NomeclaturaLogic.getInstance().getProductByCodBare(codBare);
			boolean ok = true;
			if (p == null) {
				DialogUtils.errorDialog(this.parent, "Produsul \""+product+"\", cu codul \""+codBare+"\"\n, cantitate \""+cantitateS+"\"\n nu exista in baza de date locala", "Nu pot adauga");
			} else {
				// Names that differ only in letter case are accepted without asking.
				if (!p.getName().equalsIgnoreCase(product)) {
					ok = DialogUtils.confirmDialog(this.parent, "Codul \""+codBare+"\" are denumire locala \""+p.getName()+"\"" +
							" si denumire importata \""+product+"\" ,\n cantitate = \""+cantitateS+"\" .\nAdaugam", "Atentie!");
				}
			
				if (ok) {
					this.saleInterface.saleAdded(p, cantitateS, price);
				}
			}
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	}
}
