/*
 * SAX handler that turns sale elements into calls on a SaleListener, checking each one against the
 * local products. The parent component owns the error and confirmation dialogs shown along the
 * way. endElement does nothing, so each sale is handled entirely when its element starts.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class SaleXmlHandler extends DefaultHandler {
    private SaleListener listener;

    private Component parent;

    public SaleXmlHandler(Component parent, SaleListener listener) {
        this.listener = listener;
        this.parent = parent;
    }

    /**
     * Element names are compared ignoring case. An unknown barcode shows an error and skips the
     * sale. A known one whose local name differs from the imported name is forwarded only if the
     * user confirms, and a missing produs attribute arrives as null, which never matches, so it
     * always asks.
     */
    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attrs) throws SAXException {
        if (qName.equalsIgnoreCase("sale")) {
            String productCode = attrs.getValue("codBare");
            String productName = attrs.getValue("produs");
            String quantity = attrs.getValue("cantitate");
            Product product = NomeclaturaLogic.getInstance().getProductByCodBare(productCode);
            boolean add = true;
            if (product == null) {
                DialogUtils.errorDialog(parent, "Produsul \""+productName+"\", cu codul \""+productCode+"\"\n, cantitate \""+quantity+"\"\n nu exista in baza de date locala","Nu pot adauga");
            } else {
                if (!product.getName().equalsIgnoreCase(productName)){
                    add = DialogUtils.confirmDialog(parent, "Codul \""+productCode+"\" are denumire locala \""+product.getName()+"\"" +
                            " si denumire importata \""+productName+"\" ,\n cantitate = \""+quantity+"\" .\n"+"Adaugam","Atentie!");
                }
                if (add) listener.onSale(product, quantity);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    }


}
