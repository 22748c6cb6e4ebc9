package org.tigris.gef.persistence.pgml;

import org.xml.sax.helpers.DefaultHandler;

/** An interface used by handlers to request features from the stackparser. */
public interface HandlerStack {
    /** Provides the parser with a new handler. */
    public void pushHandlerStack(DefaultHandler newHandler);
    /** Tells the parser that handling is complete and the previous handler
      *  should be used. */
    public void popHandlerStack();
}
