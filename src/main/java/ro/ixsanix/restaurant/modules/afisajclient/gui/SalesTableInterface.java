/*
 * Turns the sales vector into cells for the read-only three-column table of AfisajClientPanel:
 * each row is a Sale, column 0 shows its product name, column 1 its quantity and column 2 its
 * total at two decimals.
 */
package ro.ixsanix.restaurant.modules.afisajclient.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

class SalesTableInterface implements TmInterface
{

  final AfisajClientPanel panel;

  SalesTableInterface(AfisajClientPanel afisajClientPanel)
  {
    this.panel = afisajClientPanel;
  }

  public Object getValueAt(int i, int j, Vector data)
  {
    // A null data vector yields null for every cell.
    if (data == null) return null;

    Sale sale = (Sale)data.elementAt(i);
    switch (j)
    {
      case 0: {
        String value = sale.getProductName();
        String modPreparare = sale.getModPreparare();
        if (Validators.correctString(modPreparare))
        {
          // For example, a product Ciorba with mode cald is shown as "Ciorba (cald)".
          value += " (" + modPreparare + ")";
        }
        return value;
      }
      case 1: return sale.getQuantity();
      case 2: return Utils.getString2Decimals(sale.getTotal());
      default: return null;
    }
  }

  /**
   * Left empty because isCellEditable returns false for every cell.
   */
  public void setValueAt(Object value, int i, int j, Vector data)
  {
  }

  public boolean isCellEditable(int i, int j)
  {
    return false;
  }

}
