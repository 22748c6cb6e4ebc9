/*
 * Asks for a value in an input dialog prefilled with 0 and passes it, parsed as a float, to the
 * order panel's logic.introduNumerar.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CashLoadListener implements ActionListener
{
  final JPanel panel;

  final ErpSalesOrderPanel orderPanel;
  
  CashLoadListener( ErpSalesOrderPanel erpSalesOrderPanel, JPanel panel )
  {
    this.orderPanel = erpSalesOrderPanel;
    this.panel = panel;
  }
  
  public void actionPerformed( ActionEvent e )
  {
    final String incarcare = DialogUtils.inputDialog( panel, "0",
        LangRoAll.valoareIncarcaCasa );
    // The check runs before Float.parseFloat, so text that correctFloat rejects ends here with an
    // error dialog and nothing reaches the logic.
    if( !Validators.correctFloat( incarcare )  )
    {
      DialogUtils.errorDialog( panel, LangRoAll.valoareIncorecta,
          LangRoAll.nuPotContinua );
      return;
    }
    final float incarcareF = Float.parseFloat( incarcare );
    orderPanel.logic.introduNumerar( incarcareF );
  }

}
