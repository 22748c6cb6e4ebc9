/*
 * Reads a launcher XML file into a Properties object through a SAX handler given to
 * Utils.importXml. Each param element adds its name and value, while module, section, application
 * and ecr elements each store one attribute under a fixed key, so a later element of the same kind
 * overwrites an earlier one. Element names are matched ignoring case.
 */
package ro.ixsanix.xmllauncher;

import java.io.IOException;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class XmlProperties {

    public static final String MODULE_KEY = "module";
    public static final String ECR_KEY = "ecr";
    public static final String APPLICATION_KEY = "application";
    public static final String SECTION_KEY = "section";

    public static Properties readPropertiesFromXml(String inXmlFile, final boolean includeAll) throws IOException, SAXException {

        final Properties props = new Properties();

        DefaultHandler handler = new DefaultHandler() {
            @Override
            public void startElement(String inUri,String inLocalName,String inQName,Attributes inAttributes) throws SAXException {

                // With includeAll false a param is kept only if Validators.correctString accepts
                // its value. Properties is a Hashtable, so putting a null name or value throws
                // NullPointerException.
                if ( inQName.equalsIgnoreCase("param") ) {
                    String pName = inAttributes.getValue("name");
                    String pValue = inAttributes.getValue("value");
                    if ( includeAll || Validators.correctString(pValue) ) {
                        props.put( pName, pValue );
                    }
                }

                // module and ecr read the name attribute, section reads value and application
                // reads class.
                if ( inQName.equalsIgnoreCase("module") ) {
                    String moduleName = inAttributes.getValue("name");
                    props.put(MODULE_KEY, moduleName );
                }

                if ( inQName.equalsIgnoreCase("section") ) {
                    String sectionName = inAttributes.getValue("value");
                    props.put(SECTION_KEY, sectionName );
                }

                if ( inQName.equalsIgnoreCase("application") ) {
                    String app = inAttributes.getValue("class");
                    props.put(APPLICATION_KEY, app );
                }

                if ( inQName.equalsIgnoreCase("ecr") ) {
                    String ecr = inAttributes.getValue("name");
                    props.put(ECR_KEY, ecr );
                }

            }
        };

        Utils.importXml( handler, inXmlFile );

        return props;
    }

}
