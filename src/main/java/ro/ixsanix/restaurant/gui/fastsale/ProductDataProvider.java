/*
 * Feeds the product selector from FastSaleMain: level 0 returns the products of the chosen
 * sections and level 1 hands the picked product to productChosen.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.util.Vector;

import ro.ixsanix.utils.gui.selector.DataProvider;

class ProductDataProvider implements DataProvider
{

  final FastSaleMain main;

  ProductDataProvider( FastSaleMain main )
  {
    this.main = main;
  }

  /**
   * Nivelul 0 intoarce produsele; nivelul 1 inseamna alegerea unui produs.
   */
  public Vector getData( int level, Object selection )
  {
    switch( level )
    {
    case 0:
      return main.getProductsRow();
    case 1:
      main.productChosen( selection );
      return null;
    }
    // Any other level gets an empty vector.
    return new Vector();
  }
}
