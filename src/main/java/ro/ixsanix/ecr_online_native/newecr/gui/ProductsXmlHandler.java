/*
 * SAX handler that turns each product element into a ProductData and collects it in a Hashtable
 * keyed by product code. Each product is stored twice: under its code with the real upper-cased
 * name, and under "#" plus the code as a clone with a generic numbered name. The caller registers
 * the handler with a parser, parses, then reads the table through getProducts.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class ProductsXmlHandler extends DefaultHandler {

    /**
     * Keys are raw codes and "#"-prefixed codes; values are ProductData, so the table holds two
     * entries per distinct code.
     */
    private Hashtable products;

    //===========================================================
    // SAX DocumentHandler methods
    //===========================================================

    public ProductsXmlHandler()
    {
        products = new Hashtable();
    }

    public void startElement(String namespaceURI,
                             String lName, // local name
                             String qName, // qualified name
                             Attributes attrs)
    throws SAXException
    {
        // The element name is matched case-insensitively and other elements are ignored. The name,
        // price, department, group and tvagroup attributes must be present, and the last three
        // must be integers, or the exception propagates out of the parse.
        if (qName.equalsIgnoreCase("product"))
        {
            String code = attrs.getValue("code");
            String name = attrs.getValue("name").toUpperCase();
            double price  = Utils.parseDouble(attrs.getValue("price"));
            int departament  = Integer.parseInt(attrs.getValue("department"));
            int group  = Integer.parseInt(attrs.getValue("group"));
            int tvaGroup  = Integer.parseInt(attrs.getValue("tvagroup"));

            ProductData produs = new ProductData();
            produs.setProductCode(code);
            produs.setName(name);
            produs.setPriceAsFloat(price);
            // Imported products get a fixed stock quantity of 1000, the same value the Excel
            // import in SetariPanel uses.
            produs.setQuantityAsInt(1000);
            produs.setDepartamentAsInt(departament);
            produs.setGroupAsInt(group);
            produs.setTvaGroupAsInt(tvaGroup);

            products.put(code,produs);
            // The size is read after the real entry is added. The first product is named PRODUS1
            // (size 1), and the second is PRODUS3 (size 3 after its real entry). A repeated code
            // replaces both entries without growing the table, so it reuses the earlier number.
            ProductData not_licensed = produs.clone();
            not_licensed.setName("PRODUS"+products.size());
            products.put("#"+code,not_licensed);
        }
    }

    /**
     * Nothing is needed at element end because each product is complete within its own start tag's
     * attributes.
     */
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {}

    //===========================================================
    // SAX ErrorHandler methods
    //===========================================================

    public void warning(SAXParseException ex) throws SAXException {
        // Warnings and recoverable errors are only logged, so parsing continues. fatalError is
        // inherited from DefaultHandler, which throws.
        Logger.logException(this,ex);
    }

    public void error(SAXParseException ex) throws SAXException {
        Logger.logException(this,ex);
    }

    public Hashtable getProducts() {
        return products;
    }
}
