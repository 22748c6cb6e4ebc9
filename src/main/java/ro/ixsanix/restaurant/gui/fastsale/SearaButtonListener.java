/*
 * Forwards a Seara button press to GuiUtilsRest.searaButtonPressed with the panel, the screen's
 * logic, the value 1 and null; the open order and the table model are left untouched.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;

class SearaButtonListener implements ActionListener
{

  final JPanel panel;

  final FastSaleMain main;

  SearaButtonListener( FastSaleMain main, JPanel panel )
  {
    this.main = main;
    this.panel = panel;
  }

  @Override
  public void actionPerformed( ActionEvent e )
  {
    GuiUtilsRest.searaButtonPressed( panel, main.logic, 1, null );
  }

}
