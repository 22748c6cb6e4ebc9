/*
 * SAX handler that builds a MessageLogHolder from the own_number, body, person_number and date
 * attributes of each sms element. It adds the holder to the Vector owned by SmsLog.processXml and
 * calls SmsLog.doAction at once. A missing attribute leaves that field null.
 */
package eu.privovia.servlets;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

	class SmsLogHandler extends DefaultHandler {
    final Vector results;
final SmsLog servlet;

	SmsLogHandler(SmsLog servlet, Vector results) {
		super();
		this.servlet = servlet;
		this.results = results;
	}
	
	public void startElement (String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
    	if (qName.equalsIgnoreCase("sms")) {
    		String own_number = attrs.getValue("own_number");
    		String body = attrs.getValue("body");
    		String person_number = attrs.getValue("person_number");
    		String date = attrs.getValue("date");
    		MessageLogHolder holder = new MessageLogHolder(servlet, own_number, body, person_number, date);

    		results.add(holder);
    		// The servlet sees the Vector with the newest holder already added.
    		servlet.doAction(results);
    	}
    }

	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
	    }
	}
