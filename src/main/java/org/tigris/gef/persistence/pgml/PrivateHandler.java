package org.tigris.gef.persistence.pgml;

import org.xml.sax.SAXException;

/** A handler superclass for for elements that need hidden information.
 *
 */
public class PrivateHandler extends BaseHandler {
    private Container container;
    public PrivateHandler(PGMLStackParser parser, Container theContainer) {
        super(parser);
        container = theContainer;
    }
    public void gotElement(String contents) throws SAXException {
        // The raw element text is handed to the container as a String, unparsed.
        container.addObject(contents);
    }
}
