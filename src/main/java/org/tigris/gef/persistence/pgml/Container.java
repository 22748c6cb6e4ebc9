package org.tigris.gef.persistence.pgml;

import org.xml.sax.SAXException;

/** A parser-specific inteface (SAX) for PGML objects that can
 *  contain other parts of the PGML DOM.
 *
 */
public interface Container
{
    /**
     * Takes a child parsed within this element; throwing SAXException aborts the parse.
     */
    public void addObject(Object o) throws SAXException;
}
