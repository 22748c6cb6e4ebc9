/*
 * Defines the element and key names the launcher XML files use, and parses one file through
 * XmlPropertiesHandler into a new Properties object; passing doNotValidate as true keeps param
 * values that validation would otherwise drop.
 */
package ro.ixsanix.xmllauncher;

import java.io.IOException;
import java.util.Properties;

import org.xml.sax.SAXException;

import ro.ixsanix.utils.Utils;

public class XmlProperties {

    public static final String MODULE_KEY = "module";
    public static final String ECR_KEY = "ecr";
    public static final String APPLICATION_KEY = "application";
    public static final String SECTION_KEY = "section";

    public static Properties readPropertiesFromXml(String filePath, boolean doNotValidate) throws IOException, SAXException {
        Properties props = new Properties();
        Utils.importXml(new XmlPropertiesHandler(doNotValidate, props), filePath);
        return props;
    }
}
