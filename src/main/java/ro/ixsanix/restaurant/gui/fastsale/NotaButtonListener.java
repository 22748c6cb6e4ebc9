/*
 * Turns the pending rows into a paid, printed and closed order. For each section from
 * logic.getSectii, the model's temporary sales of that section go to productsSold on the order;
 * the grid is reloaded from the stored sales before laPlataOrder, printBonFiscal and closeOrder
 * run. The model is then cleared and order set to null.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;

class NotaButtonListener implements ActionListener
{

  final FastSaleMain main;

  NotaButtonListener( FastSaleMain main )
  {
    this.main = main;
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    Collection sectii = main.logic.getSectii();
    // The order must exist before the loop, which passes it to productsSold.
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
    main.logic.laPlataOrder( main.order, main.table, null );
    main.logic.printBonFiscal( main.order, true, -1 );
    main.logic.closeOrder( main.order );
    main.tm.clear();
    main.updateTotal();
    main.order = null;
  }

}
