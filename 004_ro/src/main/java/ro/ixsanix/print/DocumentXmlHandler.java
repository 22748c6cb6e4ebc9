/*
 * Renders an XML print template into text through SAX events. Each line element fills a line
 * buffer from its children's attributes, and the line's end appends that buffer and a newline to
 * the document text. For sales and comenzi elements it loops over rows, gives subHandler a fresh
 * field map per row, reparses source with reader and appends subHandler's text. A document element
 * must come before any output, since it creates the text buffer, and a line element must come
 * before its children.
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

public class DocumentXmlHandler extends DefaultHandler {
    private StringBuffer text;
    private Hashtable fields;
    /**
     * Row objects to expand: PrinterSale for sales elements and PrinterBonItem for comenzi
     * elements; any other type fails the cast.
     */
    private Vector rows;
    private XMLReader reader;
    private DocumentXmlHandler subHandler;
    private String source;
    private StringBuffer line;
    public static final String SALE_PRODUS = "produs";
    public static final String SALE_CANTITATE = "cantitate";
    public static final String SALE_PRET = "pret";
    public static final String SALE_VALOARE = "valoare";
    /**
     * Appended verbatim for each cutter element.
     */
    private String cutter;


    public DocumentXmlHandler() {
    }

    public DocumentXmlHandler(Hashtable fields, Vector rows, XMLReader reader, DocumentXmlHandler subHandler, String source, String cutter) {
        this.fields = fields;
        this.rows = rows;
        this.reader = reader;
        this.subHandler = subHandler;
        this.source = source;
        this.cutter = cutter;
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

    /**
     * Tags are matched case-insensitively in a chain of independent checks. Text between tags is
     * ignored because characters is not overridden, so all output comes from attributes.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equalsIgnoreCase("document")) {
            text = new StringBuffer();
        }
        if (qName.equalsIgnoreCase("line")) {
            line = new StringBuffer();
        }
        if (qName.equalsIgnoreCase("sales")) {
            for (int i = 0; i < rows.size(); i++) {
                PrinterSale sale = (PrinterSale) rows.elementAt(i);
                Hashtable f2;
                (f2 = new Hashtable()).put(SALE_PRODUS, sale.getProduct());
                f2.put(SALE_CANTITATE, sale.getQuantity());
                f2.put(SALE_PRET, sale.getPrice());
                f2.put(SALE_VALOARE, sale.getValue());

                // The row's map must be set before parse, because info elements in the reparsed
                // template read subHandler's fields.
                subHandler.setFields(f2);
                try {
                    // The whole source is parsed once per row; an IOException is logged and the
                    // loop moves on to the next row.
                    reader.parse(source);
                    text.append(subHandler.getText());
                } catch (IOException e) {
                    Logger.logException(this, e);
                }
            }
        }

        // Same expansion for PrinterBonItem rows. They have no price, so no pret key is set and an
        // info field pret prints nothing.
        if (qName.equalsIgnoreCase("comenzi")) {
            for (int i = 0; i < rows.size(); i++) {
                PrinterBonItem item = (PrinterBonItem) rows.elementAt(i);
                Hashtable f2;
                (f2 = new Hashtable()).put(SALE_PRODUS, item.getProduct());
                f2.put(SALE_CANTITATE, item.getQuantity());
                f2.put(SALE_VALOARE, item.getValoare());

                subHandler.setFields(f2);
                try {
                    reader.parse(source);
                    text.append(subHandler.getText());
                } catch (IOException e) {
                    Logger.logException(this, e);
                }
            }

        }


        if (qName.equalsIgnoreCase("space")) {
            // Repeats only the first character of char, size times; for example size 3 and char -=
            // append ---.
            int size = Integer.parseInt(attributes.getValue("size"));
            String padding = attributes.getValue("char");
            for (int i = 0; i < size; i++) {
                line.append(padding.substring(0, 1));
            }
        }
        if (qName.equalsIgnoreCase("text")) {
            String value = attributes.getValue("value");
            line.append(value);
        }
        // Pads or cuts the field value to size through Utils.getStringMaxSize with a space fill.
        // Only align right, in any case, sets rightAlign.
        if (qName.equalsIgnoreCase("info")) {
            int size = Integer.parseInt(attributes.getValue("size"));
            String field = attributes.getValue("field");
            String s = attributes.getValue("align");
            boolean rightAlign = false;
            if (s != null && s.equalsIgnoreCase("right")) {
                rightAlign = true;
            }
            // A missing field attribute or an absent key appends nothing, so that column takes no
            // width on the line.
            Object o = field != null ? fields.get(field) : null;

            if (field != null && o != null) {
                String str = (String) o;
                String val = Utils.getStringMaxSize(size, str, ' ', rightAlign);
                line.append(val);
            }
        }
        if (qName.equalsIgnoreCase("esc")) {
            // Prefixes the ASCII escape character, code 27, to value to form a printer control
            // sequence.
            String esc = (char) 27 + attributes.getValue("value");
            line.append(esc);
        }
        if (qName.equalsIgnoreCase("cutter")) {
            line.append(cutter);
        }
        // Appends the code as a single char; for example value 65 appends A, while a non-numeric
        // value is logged and adds nothing.
        if (qName.equalsIgnoreCase("int")) {
            int value = 0;
            try {
                value = Integer.parseInt(attributes.getValue("value"));
                char c = (char) value;
                line.append(c);
            } catch (NumberFormatException e) {
                Logger.logException(this, e);
            }
        }
    }

    /** * Overrides: * endElement in interface ContentHandler * * Parameters: * uri - The Namespace URI, or the empty string if the element has no Namespace URI or if namespace processing is not being performed. * localName - The local name (without prefix), or the empty string if namespace processing is not being performed. * qName - The qualified XML 1.0 name (with prefix), or the empty string if qualified names are not available. * * Throws: * SAXException - Any SAX exception, possibly wrapping another exception. */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Lines left empty, for instance when every info field was missing, are dropped instead of
        // printing as blank lines.
        if (qName.equalsIgnoreCase("line")) {
            if (line.length() > 0) {
                text.append(line.toString() + '\n');
            }
        }

    }


    /**
     * Parse warnings are only logged, so parsing continues.
     */
    public void warning(SAXParseException exception) throws SAXException {
        Logger.logException(this, exception);
    }


    /**
     * Recoverable errors are also only logged; fatal errors still throw through DefaultHandler's
     * default fatalError.
     */
    public void error(SAXParseException exception) throws SAXException {
        Logger.logException(this, exception);
    }

}
