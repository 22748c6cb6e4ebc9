/*
 * SAX handler that turns an XML print layout into plain text, with escape codes, for a printer.
 * Each "document" element starts a new output buffer. Each "line" element collects pieces from
 * child elements (space, text, info, esc, cutter, int), and the end of the line appends them with
 * a newline. A "sales" or "comenzi" element makes this master handler parse lineFile once per item
 * through itemsReader. Before each parse it gives the line handler a fresh field table from that
 * item and then appends the line handler's text. Each per-item parse has to feed that same line
 * handler for its text to be collected.
 */
package ro.ixsanix.print;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

/**
 * Handles xml parsing of the input file. Builds the output text.
 */
public class DocumentXmlHandler extends DefaultHandler {

	/**
	 * Created only when a "document" element starts. A line template therefore needs its own
	 * "document" root so that its text restarts on every parse.
	 */
	private StringBuffer text; // output
	// fields to populate
	private Hashtable fields; // simple fields inside the master doc
	/**
	 * Holds PrinterSale objects when the layout uses "sales" and PrinterBonItem objects when it
	 * uses "comenzi"; each block casts every element to its type.
	 */
	private Vector items; // items array here items being lines in the doc

	private XMLReader itemsReader;
	private DocumentXmlHandler handler; // line handler
	private String lineFile;

	private StringBuffer currentLine;

	// linie a comenzii in xml
	public static final String SALE_PRODUS = "produs";
	/**
	 * These keys name the per-item fields that a line template reads through the "field" attribute
	 * of its info elements.
	 */
	public static final String SALE_CANTITATE = "cantitate";
	public static final String SALE_PRET = "pret";
	public static final String SALE_VALOARE = "valoare";
	
	private String cutterSequence;

	public DocumentXmlHandler() {
	}

	public DocumentXmlHandler(Hashtable fields, Vector items, XMLReader itemsReader, DocumentXmlHandler lineHandler,
			String lineFile, String cutterSequence) {
		this.fields = fields;
		this.items = items;
		this.itemsReader = itemsReader;
		this.handler = lineHandler;
		this.lineFile = lineFile;
		this.cutterSequence = cutterSequence;
	}

	public StringBuffer getText() {
		return text;
	}

	public DocumentXmlHandler(Hashtable fields) {
		this.fields = fields;
	}


	public Hashtable getFields() {
		return fields;
	}

	public void setFields(Hashtable fields) {
		this.fields = fields;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// ramane ca asta sa fie parintele
		if (qName.equalsIgnoreCase("document")) {
			text = new StringBuffer();
		}

		if (qName.equalsIgnoreCase("line")) {
			currentLine = new StringBuffer();
		}

		if (qName.equalsIgnoreCase("sales")) {

			// One parse of lineFile per item, so n items add n rendered line blocks in item order.
			// An I/O failure is logged and that item is left out.
			for (int i = 0; i < items.size(); i++) {
				PrinterSale o = (PrinterSale) items.elementAt(i);
				Hashtable lineFields = new Hashtable();

				// add the item fields to the line fields hashtable
				lineFields.put(SALE_PRODUS, o.getProduct());
				lineFields.put(SALE_CANTITATE, o.getQuantity());
				lineFields.put(SALE_PRET, o.getPrice());
				lineFields.put(SALE_VALOARE, o.getValue());

				handler.setFields(lineFields);
				try {
					itemsReader.parse(lineFile);
					text.append(handler.getText());
				} catch (IOException e) {
					Logger.logException(this, e);
				}
			}
		}
		
        if (qName.equalsIgnoreCase("comenzi")) {
            
            for(int i=0; i<items.size(); i++) {
                // Command items have no price, so a line template reading "pret" gets nothing for
                // them.
                PrinterBonItem o = (PrinterBonItem) items.elementAt(i);
                Hashtable lineFields = new Hashtable();

                // add the item fields to the line fields hashtable
                lineFields.put(SALE_PRODUS, o.getProduct());
                lineFields.put(SALE_CANTITATE, o.getQuantity());
                lineFields.put(SALE_VALOARE, o.getValoare());
               
                handler.setFields(lineFields);
                try {
                    itemsReader.parse(lineFile);
                    text.append(handler.getText());
                } catch (IOException e) {
                    Logger.logException(this, e);
                }
            }
        }

		if (qName.equalsIgnoreCase("space")) {
			// Repeats the first character of "char" size times; size="3" with char="-" appends
			// "---".
			int size = Integer.parseInt(attributes.getValue("size"));
			String string = attributes.getValue("char");
			for (int i = 0; i < size; i++) {
				currentLine.append(string.substring(0, 1));
			}
		}

		if (qName.equalsIgnoreCase("text")) {
			String textValue = attributes.getValue("value");
			currentLine.append(textValue);
		}

		// Puts a field value into a fixed-width column: size, the value, space as filler and the
		// right-align flag are passed to Utils.getStringMaxSize. Right alignment is used only when
		// align="right".
		if (qName.equalsIgnoreCase("info")) {
			int size = Integer.parseInt(attributes.getValue("size"));
			String field = attributes.getValue("field");
			String align = attributes.getValue("align");

			boolean rightAlign = false;

			if (align != null && align.equalsIgnoreCase("right")) {
				rightAlign = true;
			}

			String value = (String) fields.get(field);

			// A missing field name or value appends nothing at all, so the column's width is not
			// kept.
			if (field != null && value != null) {
				String toAdd = Utils.getStringMaxSize(size, value, ' ', rightAlign);
				currentLine.append(toAdd);
			}
		}

		if (qName.equalsIgnoreCase("esc")) {
			// ESC character followed by the command
			String escValue = '\u001b' + attributes.getValue("value");
			currentLine.append(escValue);
		}

		if (qName.equalsIgnoreCase("cutter")) {
			currentLine.append(cutterSequence);
		}

		// Appends the character whose code is in value, e.g. value="10" appends a line feed. A
		// non-numeric value is logged and skipped.
		if (qName.equalsIgnoreCase("int")) {
			try {
				int i = Integer.parseInt(attributes.getValue("value"));
				currentLine.append((char) i);
			} catch (NumberFormatException e) {
				Logger.logException(this, e);
			}
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {

		// ok we've added all tags in the current line
		if (qName.equalsIgnoreCase("line") && currentLine.length() > 0) {
			text.append(currentLine.toString() + '\n');
		}
	}

	/**
	 * Warnings and recoverable errors are logged instead of thrown, so the parser may continue.
	 */
	public void warning(SAXParseException ex) throws SAXException {
		Logger.logException(this, ex);
	}

	public void error(SAXParseException ex) throws SAXException {
		Logger.logException(this, ex);
	}
}
