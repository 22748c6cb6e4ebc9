package ro.ixsanix.restaurant.gui.fastsale;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.multilang.LangRoAll;

class QuantityKeypadListener implements KeypadListener
{

  final JPanel panel;

  final FastSaleMain main;

  QuantityKeypadListener( FastSaleMain main, JPanel panel )
  {
    this.main = main;
    this.panel = panel;
  }

  @Override
  public void keypadPressed( int digit )
  {
    // The digit is appended to the whole part of the quantity, e.g. "2" + 5 gives "25". If parseInt
    // throws, the quantity does not change.
    String tmp = String.valueOf( (int) main.cantitateCurenta ) + digit;
    try
    {
      main.cantitateCurenta = Integer.parseInt( tmp );
    } catch( NumberFormatException nfe )
    {
     
      
    }
    String s = Utils.getString3Decimals( main.cantitateCurenta );
    main.setSelectie( main.selectie, s );
  }

  @Override
  public void enterPressed()
  {
  }

  @Override
  public void okPressed()
  {
    // A waiter is asked to log in only once; after that, the one already set is reused.
    if( main.waiter == null )
    {
      main.waiter = UsersLogic.getInstance().requestWaiterLogin( GuiUtils.currentFrame,
          VpConfig.getInstance().allowPasswords,
          VpConfig.getInstance().requestPasswordForWaitersSelection );
    }
    if( main.waiter == null )
    {
      DialogUtils.errorDialog( panel, LangRoAll.utilizatorSauParolaIncorecta,
          LangRoAll.nuPotContinua );
      return;
    }
    Sale sale;
    if( main.entry == null )
    {
      // verifica daca i cazul sa incerce sa vanda cantitate 0
      if( main.cantitateCurenta == 0 )
      {
        return;
      } else if( main.produsCurent != null )
      {
        // creeaza un ordersale
        long currentTime = System.currentTimeMillis();
        // Unit price is 0 here and the -1 values are left unset; the timestamp is taken now.
        sale = main.logic.buildSale( main.produsCurent, 0f,
            main.cantitateCurenta, "", -1, -1, -1, -1, -1, currentTime );

        main.tm.addSale( sale );
      }
    } else
    {
      // modifica cantitatea la entry-ul curent
      main.entry.setCantitateNoua( main.cantitateCurenta );
      // inlocuieste in tabela entry-ul
      main.tm.removeTempSale( main.entry );

      main.tm.fireTableDataChanged();
    }
    // sterge produsul curent
    main.produsCurent = null;
    // sterge entry-ul curent
    main.entry = null;
    // sterge cantitatea curenta
    main.cantitateCurenta = 0;
    // sterge afisarea
    String s = "";
    main.setSelectie( main.selectie, s );
    // : updateaza total
    main.updateTotal();
  }

  @Override
  public void backspace()
  {
    main.eraseQuantity();
  }

  @Override
  public void decimalPressed()
  {
  }

}
