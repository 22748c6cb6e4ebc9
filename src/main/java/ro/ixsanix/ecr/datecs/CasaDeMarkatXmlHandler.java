/*
 * SAX handler that turns a receipt XML document into line-based text commands gathered in one
 * buffer. Each product, ad, discount, adaos or payment element appends one semicolon-separated
 * line with its own prefix, while a receipt element records the bon id and order id. The group
 * range and the payment-type table must be set before parsing, because product and payment lines
 * read them. After parsing, getBuffer returns the text and resetBuffer clears it for the next
 * document; the warning and error callbacks only log.
 */
package ro.ixsanix.ecr.datecs;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

public class CasaDeMarkatXmlHandler extends DefaultHandler{
    /**
     * Grows across documents until resetBuffer is called; one line per element, each ending in a
     * newline.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Maps upper-cased payment type names to the code written into payment lines; if it is unset,
     * a payment element throws NullPointerException.
     */
    private Hashtable paymentTypes;
    /**
     * Range handed to AbstractCashRegister.getRightNumber for numeric group values; both stay 0
     * unless set.
     */
    private int maxGrp,minGrp;
    private String idBon;
    private int idOrder;

    public void setMaxGrp(int maxGrp) {
        this.maxGrp = maxGrp;
    }

    public void setMinGrp(int minGrp) {
        this.minGrp = minGrp;
    }


    public void setPaymentTypes(Hashtable paymentTypes) {
        this.paymentTypes = paymentTypes;
    }


    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if(qName.equalsIgnoreCase("product")){
            buffer.append("S,1,______,_,__;");
            buffer.append(attributes.getValue("label"));
            buffer.append(";");
            buffer.append(attributes.getValue("price"));
            buffer.append(";");
            buffer.append(attributes.getValue("quantity"));
            buffer.append(";");
            buffer.append(attributes.getValue("department"));
            buffer.append(";");
            String s1=attributes.getValue("group");
            // Only a group that passes correctInteger is adjusted; any other value is written
            // unchanged, and a missing one appends the text "null".
            if(Validators.correctInteger(s1)){
                int grp=Integer.parseInt(s1);
                grp=AbstractCashRegister.getRightNumber(grp,minGrp,maxGrp);
                s1=grp+"";
            }
            buffer.append(s1);
            buffer.append(";");
            buffer.append(attributes.getValue("vat"));
            buffer.append(";0;0;\n");
        }else if(qName.equalsIgnoreCase("ad")){
            buffer.append("P,1,______,_,__;");
            String text=attributes.getValue("text");
            // Text that fails correctString becomes a single space, so the line still has a text
            // field.
            if(!Validators.correctString(text))text=" ";
            buffer.append(text);
            buffer.append(";;;;;\n");
        }else if(qName.equalsIgnoreCase("discount")){
            // The field after the prefix separates the two kinds: 1 here, 0 for adaos, e.g.
            // percent 10 yields "C,1,______,_,__;1;10;;;;".
            buffer.append("C,1,______,_,__;1;");
            buffer.append(attributes.getValue("percent"));
            buffer.append(";;;;\n");
        }else if(qName.equalsIgnoreCase("adaos")){
            buffer.append("C,1,______,_,__;0;");
            buffer.append(attributes.getValue("percent"));
            buffer.append(";;;;\n");
        }else if(qName.equalsIgnoreCase("payment")){
            String type=attributes.getValue("type");
            buffer.append("T,1,______,_,__;");
            // A missing type attribute throws NullPointerException here; a type absent from the
            // table makes get return null, which is appended as "null".
            type=type.toUpperCase();
            String codCasa=(String)paymentTypes.get(type);
            buffer.append(codCasa);
            buffer.append(";");
            buffer.append(attributes.getValue("amount"));
            buffer.append(";;;;\n");
        }else if(qName.equalsIgnoreCase("receipt")){
            this.idBon=attributes.getValue("bonId");
            String s1=attributes.getValue("idOrder");
            this.idOrder=-1;
            // idOrder stays -1 when the attribute fails correctString; a value that passes but is
            // not numeric throws NumberFormatException.
            if(Validators.correctString(s1)){
                this.idOrder=Integer.parseInt(s1);
            }
        }
    }



    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(qName.equalsIgnoreCase("receipt")){
        }
    }

    public void resetBuffer(){
        // Clears the buffer in place so the same handler can parse the next receipt.
        if(buffer.length()!=0)buffer.delete(0,buffer.length());
    }

    public String getBuffer() {
        return buffer.toString();
    }


    public void warning(SAXParseException ex) throws SAXException {
       Logger.logException(this,ex);
    }

    public void error(SAXParseException ex) throws SAXException {
        Logger.logException(this,ex);
    }

    public String getIdBon() {
        return idBon;
    }

    public int getIdOrder() {
        return idOrder;
    }
}
