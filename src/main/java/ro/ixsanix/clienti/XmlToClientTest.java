/*
 * Test entry point that asks for an XML file and parses it with a SAX handler. Each
 * persoanaJuridica element, matched case-insensitively, becomes a new ClientPersJuridica whose
 * setters are filled from the element's attributes. Reflection errors are logged for that element
 * and parsing continues. I/O and SAX errors end the run with a log entry.
 */
package ro.ixsanix.clienti;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

public class XmlToClientTest
{
    public static final void main(String[] args)
    {
        String filename = FileDialog.getLoadDialogLocation(null, "input", "xml");
        try
        {
            Utils.importXml(new DefaultHandler() {
                
                public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) throws SAXException
                {
                    // Only persoanaJuridica elements are handled; every other element and its
                    // attributes are ignored.
                    if (qName.equalsIgnoreCase("persoanaJuridica"))
                    {
                        ClientPersJuridica cpj = new ClientPersJuridica();
                        try
                        {
                            TextUtils.loadAttributesBySetters(cpj, attributes);
                            
                        }
                        catch (IllegalAccessException e)
                        {
                            // Logging here instead of rethrowing lets the parser move on to the
                            // next element.
                            Logger.logException(this, e);
                        }
                        catch (InvocationTargetException e)
                        {
                            Logger.logException(this, e);
                        }
                    }
                }
                
            }, filename);
        }
        catch (IOException e)
        {
            Logger.logException("Main", e);
        }
        catch (SAXException e)
        {
            Logger.logException("Main", e);
        }
    }
}
