/*
 * SAX handler that, for each callquery element, appends its number attribute to the Vector shared
 * with AlertOnCall.processXml. Element names are matched case-insensitively on the qualified name,
 * and an element without a number attribute adds null.
 */
package eu.privovia.servlets;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AlertOnCallHandler extends DefaultHandler {
    final Vector results;
	final AlertOnCall servlet;

    AlertOnCallHandler(AlertOnCall servlet, Vector results) {
		super();
		this.servlet = servlet;
		this.results = results;
	}
	
	public void startElement (String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
    	if (qName.equalsIgnoreCase("callquery")) {
    		String number = attrs.getValue("number");
    		results.add(number);
    	}
    }

	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
    }
}
