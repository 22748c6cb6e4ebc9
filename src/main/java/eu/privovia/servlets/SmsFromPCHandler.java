/*
 * SAX handler that appends the number attribute of each smsquery element, matched
 * case-insensitively by qualified name, to the Vector owned by SmsFromPC.processXml. A missing
 * attribute adds null.
 */
package eu.privovia.servlets;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SmsFromPCHandler extends DefaultHandler {
    final Vector results;
final SmsFromPC servlet;

    SmsFromPCHandler(SmsFromPC servlet, Vector results) {
        super();
        this.servlet = servlet;
        this.results = results;
    }
	
    public void startElement (String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
        if (qName.equalsIgnoreCase("smsquery")) {
            String number = attrs.getValue("number");
    		results.add(number);
    	}
    }

	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
	}
}
