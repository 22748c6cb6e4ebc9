/*
 * Recomputes the prices of the panel's current order through its logic object, then refreshes the
 * shown sales and the order total, in that order so both show the new prices.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecomputePricesListener implements ActionListener
{

  final ErpSalesOrderPanel orderPanel;

  RecomputePricesListener( ErpSalesOrderPanel orderPanel )
  {
    this.orderPanel = orderPanel;
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    // With no order yet there is nothing to recompute.
    if ( orderPanel.order == null )
    {
      return;
    }
    orderPanel.logic.recomputePrices( orderPanel.order );
    orderPanel.refreshOrderSales();
    orderPanel.updateOrderTotal();
  }
}
