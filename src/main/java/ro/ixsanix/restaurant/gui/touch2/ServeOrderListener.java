/*
 * Opens a dialog listing the results of getOrdineServire(-1), stores the chosen id in
 * order.idServire and refreshes the serving button text. With an empty list, no dialog appears and
 * idServire is unchanged.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.OrdineServireDialog;

class ServeOrderListener implements ActionListener 
{
    final TouchOrder2 order;
    
    ServeOrderListener(TouchOrder2 order)
    {
        this.order = order;
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        Vector servire = order.logic.getOrdineServire(-1);
        if(servire.size() > 0) 
        {
            OrdineServireDialog osd =
                            new OrdineServireDialog(5, servire);
            order.idServire = osd.getIdServire();
            osd.dispose();
            order.setServireButtonText();
        }
    }  
}
