// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.persistence.pgml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler of one element, pushed on the parser when the element starts: it collects the
 * element's text and, at the element's end, passes it to gotElement and pops itself.
 */
public abstract class BaseHandler extends DefaultHandler {
	protected final PGMLStackParser parser;
	private final StringBuilder text = new StringBuilder();
	private int depth;

	public BaseHandler(PGMLStackParser parser) {
		this.parser = parser;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		depth++; // a nested element
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (depth > 0) {
			depth--;
			return;
		}
		gotElement(text.toString());
		text.setLength(0);
		if (parser != null)
			parser.popHandlerStack();
	}

	public abstract void gotElement(String contents) throws SAXException;
}
