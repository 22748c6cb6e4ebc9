/*
 * SAX handler that appends the number attribute of each callquery element, matched
 * case-insensitively by qualified name, to the Vector owned by CallFromPC.processXml. A missing
 * attribute adds null, and endElement does nothing.
 */
package eu.privovia.servlets;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

		class CallFromPCHandler extends DefaultHandler {
    final Vector results;
final CallFromPC	servlet;

		CallFromPCHandler(CallFromPC servlet, Vector results) {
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
