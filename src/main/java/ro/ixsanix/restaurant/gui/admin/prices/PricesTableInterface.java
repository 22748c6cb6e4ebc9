/*
 * Adapts PricePanelEntry rows to the PricesPanel table. Columns 0 to 2 show category, name and
 * price as a two-decimal string, and column 3 is the print flag and the only editable cell.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class PricesTableInterface implements TmInterface {

   final PricesPanel parent;

   PricesTableInterface(PricesPanel parent) {
      this.parent = parent;
   }

   /**
    * Only column 3 is editable, so value is the checkbox Boolean. The flag is set on the entry and
    * then saved through NomeclaturaLogic for the entry's product.
    */
   public void setValueAt(Object value, int row, int col, Vector data) {

      Boolean boo = (Boolean) value;

      PricePanelEntry entry = (PricePanelEntry) data.elementAt(row);
      entry.setMustPrint(boo);

      NomeclaturaLogic.getInstance().updateToPrint(entry.isMustPrint(), entry.getIdProduct());

   }


   public boolean isCellEditable(int row, int col) {
      if (col == 3) {
         return true;
      }
      return false;
   }


   public Object getValueAt(int row, int col, Vector data) {
      // Stays null for a column index outside 0 to 3.
      Object value = null;

      PricePanelEntry entry;
      entry = (PricePanelEntry) data.elementAt(row);

      switch (col) {
         case 0:
            value = entry.getCategory();
            break;
         case 1:
            value = entry.getProduct();
            break;
         case 2:
            value = Utils.getString2Decimals(entry.getPret());
            break;
         case 3:
            value = entry.isMustPrint();
            break;
      }

      return value;
   }
}
