/*
 * Collects launcher settings from SAX element events into a Properties object, with element names
 * matched case-insensitively. A param element adds its name and value attributes, skipped unless
 * lenient is set or Validators.correctString accepts the value. A module, ecr, section or
 * application element stores one attribute under its fixed key, so a later element of the same
 * kind overwrites an earlier one.
 */
package ro.ixsanix.xmllauncher;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.gui.Validators;

final class XmlPropertiesHandler extends DefaultHandler {

    final boolean lenient;
    final Properties properties;

    XmlPropertiesHandler(boolean doNotValidate, Properties props) {
        this.lenient = doNotValidate;
        this.properties = props;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equalsIgnoreCase("param")) {
            String name = attributes.getValue("name");
            String value = attributes.getValue("value");
            // Properties rejects null keys and values, so a param kept here without a name or
            // value attribute makes put throw NullPointerException.
            if (lenient || Validators.correctString(value)) {
                properties.put(name, value);
            }
        }
        if (qName.equalsIgnoreCase(XmlProperties.MODULE_KEY)) {
            String value = attributes.getValue("name");
            properties.put(XmlProperties.MODULE_KEY, value);
        }
        if (qName.equalsIgnoreCase(XmlProperties.SECTION_KEY)) {
            String value = attributes.getValue("value");
            properties.put(XmlProperties.SECTION_KEY, value);
        }
        if (qName.equalsIgnoreCase(XmlProperties.APPLICATION_KEY)) {
            String value = attributes.getValue("class");
            properties.put(XmlProperties.APPLICATION_KEY, value);
        }
        if (qName.equalsIgnoreCase(XmlProperties.ECR_KEY)) {
            String value = attributes.getValue("name");
            properties.put(XmlProperties.ECR_KEY, value);
        }
    }
}
