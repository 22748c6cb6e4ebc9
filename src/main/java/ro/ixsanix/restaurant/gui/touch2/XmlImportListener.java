/*
 * Imports sales from a chosen XML file into the current TouchOrder2's preorder. It needs a waiter
 * and a file, makes sure an order exists, and then parses with VanzariXmlHandler, whose callback
 * adds each product read.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;

import org.xml.sax.SAXException;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.AddSaleInterface;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

//------------------------------------------------------------------------------------------------------------------------------
class XmlImportListener implements ActionListener
{
    final TouchOrder2 order;
    final JPanel panel;

    XmlImportListener(TouchOrder2 order, JPanel panel )
    {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed( ActionEvent e )
    {
        // With no waiter on the order, the click does nothing.
        if( order.waiter==null )
            return;
        String path = FileDialog.getLoadDialogLocation( panel, "Selectati fisierul", "xml" );
        // A null path means the file dialog was cancelled, so nothing is created or imported.
        if( path!=null )
        {
            // The order is created before parsing so that every saleAdded callback has an order to
            // add to.
            order.createOrderIfNull();
            VanzariXmlHandler transfer = new VanzariXmlHandler( panel, new AddSaleInterface()
            {
                public void saleAdded( Product prod, String canS, double pret )
                {
                    // The quantity arrives as text and is parsed as a float. The price is narrowed
                    // from double to float, and an empty string is passed as the last argument.
                    float can = Float.parseFloat(canS);
                    order.addLaPrecomanda(prod, can, (float) pret, panel, "");
                }});
            try
            {
                // Read and parse errors are only logged. Sales added before the error remain in
                // the preorder.
                ro.ixsanix.utils.Utils.importXml( transfer, path );
            } catch( IOException e1 )
            {
                Logger.logException( this, e1 );
            } catch( SAXException e1 )
            {
                Logger.logException( this, e1 );
            }
        }
    }
}
