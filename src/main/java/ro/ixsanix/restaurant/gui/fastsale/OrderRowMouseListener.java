/*
 * Lets a click on the order grid pick a pending sale for editing: on mouse release it stores the
 * row's sale in entry and loads its new quantity into cantitateCurenta, so the next keypad OK
 * changes that row. The other mouse events do nothing.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import ro.ixsanix.utils.Utils;

class OrderRowMouseListener implements MouseListener
{

  final FastSaleMain main;

  OrderRowMouseListener( FastSaleMain main )
  {
    this.main = main;
  }

  @Override
  public void mouseClicked( MouseEvent e )
  {
  }

  @Override
  public void mouseEntered( MouseEvent e )
  {
  }

  @Override
  public void mouseExited( MouseEvent e )
  {
  }

  @Override
  public void mousePressed( MouseEvent e )
  {
  }

  /**
   * Selecteaza entry-ul de pe randul apasat si afiseaza cantitatea lui.
   */
  @Override
  public void mouseReleased( MouseEvent e )
  {
    JTable table = (JTable) e.getSource();
    int selectionIndex = table.rowAtPoint( e.getPoint() );
    // rowAtPoint gives -1 when the release is below the last row, which leaves entry and the
    // quantity as they were.
    if( selectionIndex != -1 )
    {
      main.entry = main.tm.getEntryAtRow( selectionIndex );
      main.cantitateCurenta = 0.0f;
      // A zero new quantity leaves the shown quantity at 0.
      if( main.entry.getCantitateNoua() != 0.0f )
      {
        main.cantitateCurenta = main.entry.getCantitateNoua();
      } else
      {
        if( main.order != null && !main.order.isLaPlata() )
        {
          main.cantitateCurenta = 0.0f;
        }
      }

      final String cantS = Utils.getString3Decimals( main.cantitateCurenta );
      main.setSelectie( main.selectie, cantS );
    }
  }

}
