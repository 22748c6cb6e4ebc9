/*
 * Overrides no DefaultHandler callback, so parsing with it can fail only on malformed input; the
 * servlet reference it holds is never read here.
 */
package ro.ixsanix.restaurant.modules.datasyncserver;

import org.xml.sax.helpers.DefaultHandler;

class TestXmlHandler extends DefaultHandler
{

    TestXmlHandler(DataSyncServerServlet datasyncserverservlet)
    {
        super();
        servlet = datasyncserverservlet;
    }

    final DataSyncServerServlet servlet;
}
