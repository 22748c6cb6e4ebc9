/*
 * SAX handler that rebuilds diagram figures from saved XML into one Vector, read with getData
 * after parsing. startElement picks a builder by element name, ignoring case: table elements
 * become FigRectWithText or FigCircleWithText, comment elements FigComment and line elements
 * FigLineModified, with the constructor's DataInterface passed to the figures that take one. The
 * dispatch and each builder catch every Throwable and print it, so a malformed element is skipped
 * and parsing goes on. All data sits in attributes, so endElement does nothing.
 */
package ro.ixsanix.gef.utils.xml;

import static ro.ixsanix.gef.utils.xml.XmlConstants.*;

import java.awt.Color;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.gef.FigCircleWithText;
import ro.ixsanix.gef.FigComment;
import ro.ixsanix.gef.FigLineModified;
import ro.ixsanix.gef.FigRectWithText;
import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.utils.gui.Validators;

public class XmlHandler extends DefaultHandler {

    private DataInterface dataInterface;
    /**
     * Grows for the whole parse and is never cleared, so reusing a handler for a second document
     * appends to the first one's figures.
     */
    private Vector<Fig> vector = new Vector<Fig>();

	public XmlHandler(DataInterface dataInterface) {
		this.dataInterface = dataInterface;
	}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            if (qName.equalsIgnoreCase(_TAG_TABLE_)) {
                addTable(vector, dataInterface, attributes);
            } else if (qName.equalsIgnoreCase(_TAG_COMMENT_)) {
                addComment(vector, dataInterface, attributes);
            } else if (qName.equalsIgnoreCase(_TAG_LINE_)) {
                addLine(vector, attributes);
            } else {
                // Also reached for the root graph element that XmlUtils writes, so each load
                // prints this once for it.
                System.out.println("<" + qName + "> from xml is unknown");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    }

    private void addTable(Vector vector, DataInterface dataInterface, Attributes attributes) {
        try {
            String type = attributes.getValue(_ATTRIBUTE_TYPE_);
            String name = attributes.getValue(_ATTRIBUTE_NAME_);
            String locs = attributes.getValue(_ATTRIBUTE_LOCURI_);
            // Stays 1 when locuri is missing or Validators.correctInteger rejects it.
            int locuri = 1;
            if (Validators.correctInteger(locs)) {
                locuri = Integer.parseInt(locs);
            }
            String fullDetails = attributes.getValue(_ATTRIBUTE_FULL_DETAILS_);
            if (fullDetails == null) {
                fullDetails = "";
            }

        String virtS = attributes.getValue(_ATTRIBUTE_VIRTUALA_);
        boolean virtuala = false;
        if (virtS != null) {
        	// Boolean.valueOf is true only for "true" in any letter case; any other text, such as
        	// "yes", gives false.
        	virtuala = Boolean.valueOf(virtS);
        }
        // A missing or non-numeric coordinate or size throws NumberFormatException here, and the
        // catch drops the whole table.
        int x = Integer.parseInt(attributes.getValue(_ATTRIBUTE_X_COORDINATE_));
        int y = Integer.parseInt(attributes.getValue(_ATTRIBUTE_Y_COORDINATE_));
        int width = Integer.parseInt(attributes.getValue(_ATTRIBUTE_WIDTH_));
        int height = Integer.parseInt(attributes.getValue(_ATTRIBUTE_HEIGHT_));

            // Only "patrat" and "circle" build a figure; any other type adds nothing, and a
            // missing type throws and is caught.
            if (type.equals("patrat")) {
                FigRectWithText fig = new FigRectWithText(dataInterface, x, y, width, height);
                fig.setNume(name);
                fig.setNrLocuri(locuri);
                fig.setVirtuala(virtuala);
                fig.setFullDetails(fullDetails);
                vector.add(fig);
            } else if (type.equals("circle")) {
                FigCircleWithText fig = new FigCircleWithText(dataInterface, x, y, width, height);
                fig.setNume(name);
                fig.setNrLocuri(locuri);
                fig.setVirtuala(virtuala);
                fig.setFullDetails(fullDetails);
                vector.add(fig);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addLine(Vector vector, Attributes attributes) {
        try {
            int x1 = Integer.parseInt(attributes.getValue(_ATTRIBUTE_X_COORDINATE_));
            int y1 = Integer.parseInt(attributes.getValue(_ATTRIBUTE_Y_COORDINATE_));
            int x2 = Integer.parseInt(attributes.getValue(_ATTRIBUTE_X2_COORDINATE_));
            int y2 = Integer.parseInt(attributes.getValue(_ATTRIBUTE_Y2_COORDINATE_));

            vector.add(new FigLineModified(x1, y1, x2, y2));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addComment(Vector vector, DataInterface dataInterface, Attributes attributes) {
        try {
            String text = attributes.getValue(_ATTRIBUTE_TEXT_);
            int x = Integer.parseInt(attributes.getValue(_ATTRIBUTE_X_COORDINATE_));
            int y = Integer.parseInt(attributes.getValue(_ATTRIBUTE_Y_COORDINATE_));
            int width = Integer.parseInt(attributes.getValue(_ATTRIBUTE_WIDTH_));
            int height = Integer.parseInt(attributes.getValue(_ATTRIBUTE_HEIGHT_));
            // All seven numeric attributes are required; any missing or non-numeric one drops the
            // comment.
            int fontSize = Integer.parseInt(attributes.getValue(_ATTRIBUTE_FONTSIZE_));
            // Color(int) reads only the low 24 bits, so a saved -16777216 loads as opaque black
            // and any stored alpha is dropped.
            Color backColor = new Color(Integer.parseInt(attributes.getValue(_ATTRIBUTE_BACKGROUND_COLOR_)));
            Color forgColor = new Color(Integer.parseInt(attributes.getValue(_ATTRIBUTE_FOREGROUND_COLOR_)));

            FigComment fig = new FigComment(dataInterface, x, y, width, height);
            fig.setForeground(forgColor);
            fig.setBackground(backColor);
            fig.setText(text);
            fig.setTextFontSize(fontSize);

            vector.add(fig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the handler's own Vector, not a copy.
     */
    public Vector getData() {
        return vector;
    }

}
