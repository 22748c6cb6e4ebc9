package org.tigris.gef.persistence.pgml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** An object used to construct handlers for PGML objects. */

public interface HandlerFactory {

    /** Retrieves a parser for an object that exists at a given address. */
    public DefaultHandler getHandler(
            HandlerStack stack,
            Object container,
            String uri,
            String localname,
            String qname,
            Attributes attributes)
            throws SAXException;

} /* end interface HandlerFactory */
