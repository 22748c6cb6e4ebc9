/*
 * SAX handler that turns receipt XML into Bon message lists and queues each finished bon on a
 * driver. A receipt element opens a new bon with void-all and open-receipt messages; product, ad
 * and payment elements inside it append sale, comment and payment messages while totals of sales
 * and payments are kept. When the receipt element ends, a cash-rest payment is added if payments
 * fall short, demo mode adds footer comments, the close message follows, and the bon is handed to
 * driver.addBon.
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

public class XmlParser extends DefaultHandler {

    /**
     * Receives every finished bon through addBon; its queue is drained by the driver's sending
     * thread.
     */
    IncotexNoarchImpl driver;
    Bon currentBon = null;
    Hashtable<String, String> paymentTypesCodes = new Hashtable<String, String>();
    String idBon = "";
    String idOrder = "";
    double totalSales = 0;
    double totalPlati = 0;
    boolean demo;

    public XmlParser(IncotexNoarchImpl driver, boolean isDemo) {
        super();
        this.driver = driver;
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
            String qS = attributes.getValue("quantity");
            attributes.getValue("vat");
            double q = ro.ixsanix.utils.Utils.parseDouble(qS);
            // The given price is sent as-is with a zero discount; price 8 and quantity 2 add 16 to
            // totalSales.
            double priceDupaDiscount = ro.ixsanix.utils.Utils.parseDouble(priceS);
            IncotexMessageSaleProduct sale = new IncotexMessageSaleProduct(priceDupaDiscount,
                    q, product, 'A', 0);
            currentBon.addSale(sale);
            totalSales += q * priceDupaDiscount;
        } else if (qName.equalsIgnoreCase("ad")) {
            String text = attributes.getValue("text");
            if (text == null || text.length() == 0) {
                text = " ";
            }
            IncotexMessageComment sale = new IncotexMessageComment(text);
            currentBon.addSale(sale);
        } else if (qName.equalsIgnoreCase("discount")) {
            // discount and adaos elements are accepted but add no message to the bon.
            attributes.getValue("percent");
        } else if (qName.equalsIgnoreCase("adaos")) {
            attributes.getValue("percent");
        } else if (qName.equalsIgnoreCase("payment")) {
            String type = attributes.getValue("type");
            // type is required; upper-casing makes "card" and "Card" both match CARD, and an
            // unlisted type yields a null code.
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
            // Each receipt begins with a void-all message and then an open-receipt message, and
            // both totals restart at zero.
            currentBon = new Bon();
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
            // Demo mode puts a footer comment between two blank comments ahead of the close
            // message.
            if (demo) {
                currentBon.addSale(new IncotexMessageComment( " "));

                IncotexMessageComment sale = new IncotexMessageComment("Soft by www.receipt-vendor.example");
                currentBon.addSale(sale); 
                currentBon.addSale(new IncotexMessageComment(" "));
            }
            currentBon.addSale(new IncotexMessageCloseFiscalReceipt());
            // Each closed receipt is queued at once, so a document with several receipts queues
            // several bons, sent in the order they were added.
            driver.addBon(currentBon);

            idBon = "";
            idOrder = "";
        }
    }
}
