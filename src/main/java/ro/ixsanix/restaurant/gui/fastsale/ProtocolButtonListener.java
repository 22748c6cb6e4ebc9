/*
 * Closes the pending rows as a protocol order: like the Nota button it moves each section's
 * temporary sales from the model into the order with productsSold and reloads the grid from the
 * stored sales, then marks the order as protocol, runs laPlataOrder and closeOrder without
 * printBonFiscal, clears the model and resets order so the next sale opens a new one.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;

class ProtocolButtonListener implements ActionListener
{

  final FastSaleMain main;

  ProtocolButtonListener( FastSaleMain main )
  {
    this.main = main;
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    Collection sectii = main.logic.getSectii();
    main.createOrderIfNull();
    for( Iterator iter = sectii.iterator() ; iter.hasNext() ; )
    {
      Sectie cat = (Sectie) iter.next();
      Vector bonuri = main.logic.getTemporarySalesForCategory( cat,
          main.tm.getAllSales() );
      if( bonuri.size() > 0 )
      {
        main.logic.productsSold( bonuri, main.order, main.table,
            cat, false, null );
      }
    }
    Vector sales = main.logic.getSales( main.order.getId(), false, -1, new ScreenSaleInterface() );
    main.tm.updateTable( sales );
    // The flag is set through logic and on the order object, which laPlataOrder and closeOrder
    // then receive.
    main.logic.setProtocolForOrder( main.order,  true );
    main.order.setProtocol( true );
    main.logic.laPlataOrder( main.order, main.table, null );
    main.logic.closeOrder( main.order);
    main.tm.clear();
    main.updateTotal();
    main.order = null;
  }

}
