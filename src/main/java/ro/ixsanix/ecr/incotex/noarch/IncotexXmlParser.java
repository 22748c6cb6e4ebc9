/*
 * SAX handler that turns receipt XML into one Bon of device messages, kept for getCurrentBon(). A
 * receipt element starts a new bon with void-all and open-receipt messages; product, ad and
 * payment elements inside it append sale, comment and payment messages while totals of sales and
 * payments are summed. When the receipt element ends, a cash-rest payment is added if payments
 * fall short, demo mode adds footer comments, and the close message follows.
 */
package ro.ixsanix.ecr.incotex.noarch;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageAllVoid;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageCloseFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageComment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageOpenFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessagePayment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessagePaymentCashRest;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageSaleProduct;

public class IncotexXmlParser extends DefaultHandler {

    Bon currentBon = null;
    /**
     * Maps the upper-cased payment type to the code sent to the device; an unlisted type yields a
     * null code.
     */
    Hashtable<String, String> paymentTypesCodes = new Hashtable<String, String>();
    String idBon = "";
    String idOrder = "";
    double totalSales = 0;
    double totalPlati = 0;
    boolean demo;

    public IncotexXmlParser(boolean isDemo) {
        super();
        this.demo = isDemo;
        paymentTypesCodes.put("CASH", "P");
        paymentTypesCodes.put("CARD", "N");
        paymentTypesCodes.put("TICKET", "C");
    }

    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        // product, ad and payment must sit inside a receipt element, since currentBon is null
        // until the first receipt starts.
        if (qName.equalsIgnoreCase("product")) {
            String product = attributes.getValue("label");
            String priceS = attributes.getValue("price");
            double price = ro.ixsanix.utils.Utils.parseDouble(priceS);
            String qS = attributes.getValue("quantity");
            double q = ro.ixsanix.utils.Utils.parseDouble(qS);
            double priceOriginal = price;
            String priceOrigS = attributes.getValue("priceOriginal");
            // Uses this package's Utils.correctFloat; a missing, blank or non-numeric
            // priceOriginal leaves it equal to price.
            if (Utils.correctFloat(priceOrigS)) {
                priceOriginal = ro.ixsanix.utils.Utils.parseDouble(priceOrigS);
            }
            attributes.getValue("vat");
            // Example: price 8, priceOriginal 10 and quantity 2 send the sale at 10 with discount
            // (8 - 10) * 2 = -4, and add 16 to totalSales.
            double discount = (price - priceOriginal) * q;
            IncotexMessageSaleProduct sale = new IncotexMessageSaleProduct(priceOriginal,
                    q, product, 'A', discount);
            currentBon.addSale(sale);
            // Sales are summed at the discounted price, which is what the payments are compared
            // with at the end.
            totalSales += q * price;
        } else if (qName.equalsIgnoreCase("ad")) {
            String text = attributes.getValue("text");
            if (text == null || text.length() == 0) {
                text = " ";
            }
            IncotexMessageComment sale = new IncotexMessageComment(text);
            currentBon.addSale(sale);
        } else if (qName.equalsIgnoreCase("payment")) {
            String type = attributes.getValue("type");
            // type is required; upper-casing makes "cash" and "Cash" both match CASH.
            type = type.toUpperCase();
            String codCasa = paymentTypesCodes.get(type);
            String valueS = attributes.getValue("amount");
            double value = ro.ixsanix.utils.Utils.parseDouble(valueS);
            IncotexMessagePayment payment = new IncotexMessagePayment(codCasa, value);
            currentBon.addSale(payment);
            totalPlati += value;
        } else if (qName.equalsIgnoreCase("receipt")) {
            idBon = attributes.getValue("bonId");
            idOrder = attributes.getValue("idOrder");
            currentBon = new Bon();
            // Each receipt begins with a void-all message and then an open-receipt message, and
            // both totals restart at zero.
            currentBon.addSale(new IncotexMessageAllVoid());
            currentBon.addSale(new IncotexMessageOpenFiscalReceipt());
            totalSales = 0;
            totalPlati = 0;
        }
    }

    @Override
    public void endElement(String uri, String localName,
            String qName) throws SAXException {
        if (qName.equalsIgnoreCase("receipt")) {
            // When payments fall short, e.g. 20 paid against 25 of sales, a cash-rest payment
            // message is appended before closing.
            if (totalPlati < totalSales) {
                currentBon.addSale(new IncotexMessagePaymentCashRest());
            }
            if (demo) {
                currentBon.addSale(new IncotexMessageComment(" "));
                IncotexMessageComment sale = new IncotexMessageComment("Soft by www.receipt-vendor.example");
                currentBon.addSale(sale);
            }
            // The finished bon stays in currentBon for getCurrentBon(); nothing is queued on a
            // driver here.
            currentBon.addSale(new IncotexMessageCloseFiscalReceipt());

            idBon = "";
            idOrder = "";
        }
    }

    public Bon getCurrentBon() {
        return currentBon;
    }
}
