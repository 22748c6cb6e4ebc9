/*
 * Builds one Bon from SAX events for an XML receipt: a receipt element starts a new Bon and resets
 * the running totals, and product, payment, discount, adaos and ad elements add messages in
 * document order. A product whose price differs from priceOriginal is followed by a percentage
 * discount or increase. Closing the receipt adds a default-type payment for any unpaid rest, then
 * the held footer texts, then an open-drawer command. Elements other than ad write straight into
 * the Bon, so they must appear inside a receipt element.
 */
package ro.ixsanix.ecr.aclas.noarch;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageDiscount;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageFooterMessage;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageOpenDrawer;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessagePayment;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageSaleProduct;
import ro.ixsanix.utils.Utils;

public class AclasXmlHandler extends DefaultHandler {

	Bon receipt = null;
	/**
	 * Sum of quantity times charged price, compared with totalPlati when the receipt closes; both
	 * reset at each receipt element.
	 */
	double totalSales;
	double totalPlati;
	
	/**
	 * Maps upper-case payment type names to register payment codes.
	 */
	protected Hashtable<String, String> paymentTypes;
	/**
	 * Footer texts held until the receipt closes; at most two are kept, numbered 1 and 2.
	 */
	protected Vector<AclasMessageFooterMessage> comments = new Vector<AclasMessageFooterMessage>();
	private String defaultPayment;
	
	public AclasXmlHandler(Hashtable<String, String> paymentTypes, String defaultPayment) {
		this.paymentTypes = paymentTypes;
		this.defaultPayment = defaultPayment;
	}

	public Bon getReceipt() {
		return receipt;
	}

	private void addCommentsIfAny() {
		if (comments.size() > 0) {
			for (AclasMessageFooterMessage comment : comments) {
				receipt.addProduct(comment);
			}
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("product")) 
		{
			String name = attributes.getValue("label");
			double price = Utils.parseDouble( attributes.getValue("price"));

			// priceOriginal falls back to price when missing or unparseable; the item is sent at
			// the original price and any difference becomes a separate adjustment.
			double priceOriginal = price;
			String priceOrigS = attributes.getValue("priceOriginal");
			if( AclasUtils.correctFloat(priceOrigS) )
			{
				priceOriginal = Utils.parseDouble(priceOrigS);
			}

			double quantity = Utils.parseDouble( attributes.getValue("quantity") );
			
			String department = attributes.getValue("department");

			AclasMessageSaleProduct produs = new AclasMessageSaleProduct(priceOriginal, quantity, 
					name, "", department );
			
			receipt.addProduct(produs);
			// The total uses the charged price, not priceOriginal, so it matches what the payments
			// must cover.
			totalSales += quantity * price;

			if( price != priceOriginal )
			{
				boolean isMajorare = price > priceOriginal? true : false;				
				if( isMajorare )
				{
					// Example: original 10 and price 12 give a 20 percent increase; price 8 gives
					// a 20 percent discount.
					double percent = (price - priceOriginal) / priceOriginal * 100;
					AclasMessageDiscount discount = new AclasMessageDiscount( false, percent, "MAJORARE", isMajorare );					
					receipt.addProduct( discount );
				}
				else
				{
					double percent = ( priceOriginal - price ) / priceOriginal * 100;
					AclasMessageDiscount discount = new AclasMessageDiscount( false, percent, "DISCOUNT", isMajorare );					
					receipt.addProduct( discount );
				}
			}
		} 
		else if (qName.equalsIgnoreCase("payment")) 
		{
			double amount = Utils.parseDouble(attributes.getValue("amount"));
			String type   = attributes.getValue("type");
			
			// Types are upper-cased before lookup, so paymentTypes keys must be upper case; an
			// unknown type yields a null code.
			type = type.toUpperCase();
		
			String codCasa =  paymentTypes.get(type);
			
			AclasMessagePayment payment = new AclasMessagePayment(codCasa , amount );
			
			receipt.addProduct(payment);
			totalPlati += amount;
		} 
		else if( qName.equalsIgnoreCase("ad"))
		{
			String text = attributes.getValue("text");
			// only 2 comments allowed
			if(AclasUtils.correctString(text) && comments.size() < 2 )
			{
				AclasMessageFooterMessage footer = new AclasMessageFooterMessage(comments.size()+1, text );
				comments.add(footer);
			}
		}
		else if( qName.equalsIgnoreCase("discount"))
		{
			double percent = Utils.parseDouble( attributes.getValue("percent") );
			AclasMessageDiscount discount = new AclasMessageDiscount( false, percent, "DISCOUNT", false );
			receipt.addProduct( discount );
		}
		else if( qName.equalsIgnoreCase("adaos"))
		{
			double percent = Utils.parseDouble( attributes.getValue("percent") );
			AclasMessageDiscount adaos = new AclasMessageDiscount( false, percent, "ADAOS", false );
			receipt.addProduct( adaos );			
		}
		else if( qName.equalsIgnoreCase( "receipt"))
		{
			String bonId = attributes.getValue("bonId");
			String idOrderS = attributes.getValue("idOrder");
			// idOrder must parse as an int, or NumberFormatException ends the parse.
			int idOrder = Integer.parseInt( idOrderS);
			receipt = new Bon( idOrder );
			totalSales = 0;
			totalPlati = 0;
		}
	}


	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (qName.equalsIgnoreCase("receipt")) 
		{
			// Here add supplemental payment for the unpaid rest
			if (totalPlati < totalSales) 
			{
				// The default payment name is looked up as given, without upper-casing; with no
				// mapping no balancing payment is added. Example: sales 25 and payments 20 add a
				// payment of 5.
				String cod = paymentTypes.get( defaultPayment );
				if( cod != null )
				{
					receipt.addProduct(new AclasMessagePayment(cod , totalSales - totalPlati) );
				}
			}
			AclasMessageOpenDrawer drawer = new AclasMessageOpenDrawer();
			// Footer comments are added before the drawer command, then cleared.
			addCommentsIfAny();
			receipt.addProduct(drawer);
			// Clearing here keeps one receipt's footers out of the next receipt parsed by this
			// handler.
			comments.clear();
		}
	
	}
}
