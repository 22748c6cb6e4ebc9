/*
 * SAX handler that turns each call element into a CallLogHolder built from its number, type, date
 * and duration attributes. It appends the holder to the Vector owned by CallLog.processXml, then
 * calls CallLog.doAction right away, so the servlet sees the growing list during the parse.
 */
package eu.privovia.servlets;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

			class CallLogHandler extends DefaultHandler {
    final Vector results;
final CallLog servlet;

    CallLogHandler(CallLog servlet, Vector results) {
        super();
        this.servlet = servlet;
        this.results = results;
    }

    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws SAXException {
        if (qName.equalsIgnoreCase("call")) {
            String number = attrs.getValue("number");
            String type = attrs.getValue("type");
            String date = attrs.getValue("date");
            String dur = attrs.getValue("duration");
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric duration;
            // as a runtime exception it passes through processXml's IOException catch.
            CallLogHolder holder = new CallLogHolder(servlet, number, type, date,
                                                     Integer.parseInt(dur));

            results.add(holder);
            // doAction receives the same Vector object, already holding the new holder.
            servlet.doAction(results);
        }
	}

    public void endElement(String namespaceURI, String localName,
                           String qName) throws SAXException {
	}
}
