/*
 * Builds a Bon from SAX start-element events. Product elements add items, payment elements add
 * payments, ad elements add text lines, and discount or adaos elements adjust the product added
 * last. Element names match case-insensitively. getReceipt returns the Bon being filled, so it is
 * complete only after parsing has finished.
 */
package ro.ixsanix.ecr.optimus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.optimus.nativeImpl.Bon;
import ro.ixsanix.ecr.optimus.nativeImpl.Payment;
import ro.ixsanix.ecr.optimus.nativeImpl.Produs;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class XmlHandler extends DefaultHandler {
	private Bon b = new Bon();
	/**
	 * Most recently added product, the one that discount and adaos elements apply to.
	 */
	private Produs last;
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(qName.equalsIgnoreCase("product")) {
			String name = attributes.getValue("label");
			double price = Utils.parseDouble(attributes.getValue("price"));
			double quantity = Utils.parseDouble(attributes.getValue("quantity"));
			String tva = attributes.getValue("vat");
			// The VAT code defaults to 'A' when the vat attribute fails Validators.correctString;
			// otherwise only its first character is used.
			char c='A';
			if(Validators.correctString(tva))
				c = tva.charAt(0);
			Produs p = new Produs(name, price, quantity, c);
			b.add(p);
			last=p;
		} else if(qName.equalsIgnoreCase("payment")) {
			double amount = 0;
			String Amount = attributes.getValue("amount");
			if(Validators.correctDouble(Amount))
				amount = Utils.parseDouble(Amount);
			String type = attributes.getValue("type");
			// A type matching none of the five names leaves this null, and the Payment is still
			// added with it.
			Payment.TYPE payment_type = null;
			if(type.equalsIgnoreCase("card"))
				payment_type = Payment.TYPE.CC;
			if(type.equalsIgnoreCase("ticket"))
				payment_type = Payment.TYPE.COUPON;
			if(type.equalsIgnoreCase("cash"))
				payment_type = Payment.TYPE.CASH;
			if(type.equalsIgnoreCase("check"))
				payment_type = Payment.TYPE.CHECK;
			if(type.equalsIgnoreCase("credit"))
				payment_type = Payment.TYPE.CARD;
			Payment payment = new Payment(amount, payment_type);
			b.addPayment(payment);
		} else if(qName.equalsIgnoreCase("ad")) {
			String text = attributes.getValue("text");
			if(!Validators.correctString(text))
				text = " ";
			b.add(text);
		} else if(qName.equalsIgnoreCase("discount")) {
			double percent = Utils.parseDouble(attributes.getValue("percent"));
			// A discount is stored as a negative adaos, so percent 10 becomes -10.0.
			last.setAdaos(-percent);
		} else if(qName.equalsIgnoreCase("adaos")) {
			double percent = Utils.parseDouble(attributes.getValue("percent"));
			last.setAdaos(percent);
		}
	}
	public EcrReceipt getReceipt() {
		return b;
	}
}
