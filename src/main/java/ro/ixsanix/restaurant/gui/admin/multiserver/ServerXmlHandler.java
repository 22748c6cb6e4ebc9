/*
 * Fills one MultiServerBean from a server's XML by passing the attributes of each element to
 * TextUtils.loadAttributesBySetters, which writes them to the bean through its setters.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.lang.reflect.InvocationTargetException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;

/**
 * clasa care se ocupa cu procesarea XML-ului venit de la un server
 */
class ServerXmlHandler extends DefaultHandler {

    final MultiServerBean bean;
    final MultiServerLogic logic;

    ServerXmlHandler(MultiServerLogic logic, MultiServerBean bean) {
        this.logic = logic;
        this.bean = bean;
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Elements are not told apart by name, so attributes from any element reach the same bean;
        // reflection errors are logged and parsing continues.
        try {
            TextUtils.loadAttributesBySetters(bean, atts);
        } catch (IllegalAccessException e) {
            Logger.logException(this, e);
        } catch (InvocationTargetException e) {
            Logger.logException(this, e);
        }
    }
}
