package org.tigris.gef.persistence.pgml;

import org.tigris.gef.presentation.FigText;

/** A handler for the FigText element.
 *
 *  @see FigTextHandler
 *
 */
public class FigTextHandler extends BaseHandler {
    private FigText text;
    /** Construct a new FigTextHandler. */
    public FigTextHandler(PGMLStackParser parser, FigText theText) {
        super(parser);
        text = theText;
    }

    /** Called when a Text element is reached in a PGML file. Just store
     *  the string of characters internally. */
    public void gotElement(String contents) {
        // Replaces any text already on the fig with the element's character data rather than
        // appending to it.
        text.setText(contents);
    }
}
