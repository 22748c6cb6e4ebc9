/*
 * Builds a MercuryFiscalReceiptImpl from the SAX events of a receipt XML document. Product,
 * payment and ad elements are added to the receipt as soon as they start. Each product sale, and
 * each percent from a discount or adaos element, is also appended in document order to a shared
 * list. When the receipt element ends, that list is walked to attach each percentage to the sale
 * just before it or, if it is the last entry, to the receipt subtotal. getReceipt therefore gives
 * the full result only after parsing has passed the end of the receipt element.
 */
package ro.ixsanix.ecr.mercury;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.ecr.mercury.nativeImpl.bons.MercuryFiscalReceiptImpl;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.FiscalSale;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.Payment;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class MercuryXmlHandler extends DefaultHandler
{
  /**
   * One receipt per handler; every element of the parsed document adds to it.
   */
  private MercuryFiscalReceiptImpl receipt=new MercuryFiscalReceiptImpl(-1);

  // for now, we assume that all discounts and extracharges
  // follow a fiscal sale!

  private Vector items=new Vector();

  public MercuryXmlHandler()
  {
    // noop
  }

  /**
   * Element names are matched case-insensitively, and elements with any other name are ignored.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    if(qName.equalsIgnoreCase("product"))
    {
      String name=attributes.getValue("label");
      double price=Utils.parseDouble(attributes.getValue("price"));
      double quantity=Utils.parseDouble(attributes.getValue("quantity"));
      String tva=attributes.getValue("vat");

      // The vat values "1" to "5" select groups A to E; any other value leaves the default A.
      FiscalSale.TaxGroup tvaGroup=FiscalSale.TaxGroup.A;
      if(tva.equalsIgnoreCase("1")) tvaGroup=FiscalSale.TaxGroup.A;
      else if(tva.equalsIgnoreCase("2")) tvaGroup=FiscalSale.TaxGroup.B;
      else if(tva.equalsIgnoreCase("3")) tvaGroup=FiscalSale.TaxGroup.C;
      else if(tva.equalsIgnoreCase("4")) tvaGroup=FiscalSale.TaxGroup.D;
      else if(tva.equalsIgnoreCase("5")) tvaGroup=FiscalSale.TaxGroup.E;
      else if(tva.equalsIgnoreCase("5")) tvaGroup=FiscalSale.TaxGroup.G;
      else if(tva.equalsIgnoreCase("5")) tvaGroup=FiscalSale.TaxGroup.NON_TAXABLE;

      FiscalSale sale=new FiscalSale(name,price,quantity,tvaGroup);

      receipt.addSale(sale);
      // The sale is kept in order as well, so a later discount or adaos can find the sale it
      // follows.
      items.add(sale);
    }

    else if(qName.equalsIgnoreCase("payment"))
    {
      double amount=Utils.parseDouble(attributes.getValue("amount"));
      String type=attributes.getValue("type");

      // A type other than card, ticket or cash leaves the payment type null.
      Payment.PAYMENT_TYPE payment_type=null;
      if(type.equalsIgnoreCase("card")) payment_type=Payment.PAYMENT_TYPE.CC;
      if(type.equalsIgnoreCase("ticket")) payment_type=Payment.PAYMENT_TYPE.COUPON;
      if(type.equalsIgnoreCase("cash")) payment_type=Payment.PAYMENT_TYPE.CASH;

      Payment payment=new Payment(amount,payment_type);
      receipt.addPayment(payment);
    }

    else if(qName.equalsIgnoreCase("ad"))
    {
      String text=attributes.getValue("text");
      // Text that fails Validators.correctString is replaced by a single space, so a comment line
      // is still added.
      if(!Validators.correctString(text))
        text=" ";

      receipt.addComment(text);
    }

    else if(qName.equalsIgnoreCase("discount"))
    {
      double percent=Utils.parseDouble(attributes.getValue("percent"));
      // A discount is stored as a negative Double and an adaos as a positive one, so a single
      // percent value carries both cases.
      items.add(-percent);
    }

    else if(qName.equalsIgnoreCase("adaos"))
    {
      double percent=Utils.parseDouble(attributes.getValue("percent"));
      items.add(percent);
    }
  }

  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    // Percentages are resolved only here, once every product and percentage of the receipt is
    // known.
    if(qName.equalsIgnoreCase("receipt"))
    {
      for(int i=0; i < items.size(); i++)
      {
        Object o=items.get(i);
        if(o instanceof Double) // we have a discount or extracharge

        {
          Object precedent=items.get(i-1);
          // The position decides the target. For items [saleA, -10.0, saleB, 5.0], -10.0 goes to
          // saleA.setPercent and 5.0, being last, goes to addSubtotal. A Double that is not last
          // and follows another Double is skipped.
          if(i+1 >= items.size())
          {
            // we have a discount or extracharge on subtotal
            receipt.addSubtotal((Double) o);
          }
          else if(precedent instanceof FiscalSale)
          {
            FiscalSale sale=(FiscalSale) precedent;
            sale.setPercent((Double) o);
          }
        }
      }
    }
  }

  public MercuryFiscalReceiptImpl getReceipt()
  {
    return receipt;
  }

}
