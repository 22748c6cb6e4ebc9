// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.persistence.pgml;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** SAX handler that passes each event to the handler on top of its stack. */
public class PGMLStackParser extends DefaultHandler implements HandlerStack {
	private final Deque<DefaultHandler> stack = new ArrayDeque<DefaultHandler>();

	public void pushHandlerStack(DefaultHandler h) {
		stack.push(h);
	}

	public void popHandlerStack() {
		stack.pop();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (!stack.isEmpty())
			stack.peek().startElement(uri, localName, qName, atts);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (!stack.isEmpty())
			stack.peek().endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (!stack.isEmpty())
			stack.peek().characters(ch, start, length);
	}
}
