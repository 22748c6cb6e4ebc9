/*
 * Handles the Digi item of the scale export menu with the same flow as the other vendors: confirm,
 * save the codes through the parent's logic, and report the path or a failure. It then offers to
 * launch the scale program, which it does even when the save returned null.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DigiExportListener implements ActionListener {

   final ScaleMenuListener parent;

   DigiExportListener(ScaleMenuListener parent) {
      this.parent = parent;
   }

   public void actionPerformed(ActionEvent evt) {
      if (DialogUtils.confirmDialog(parent.component, "Salvam codurile cantar pentru Digi", LangRoAll.confirmare)) {
         String path = parent.logic.salveazaCoduriCantarDigi(parent.component);
         if (path != null) {
            DialogUtils.okDialog(parent.component, "Datele au fost salvate la " + path, LangRoAll.succes);
         } else {
            DialogUtils.errorDialog(parent.component, "Export esuat", LangRoAll.eroare);
         }
         if (DialogUtils.confirmDialog(parent.component, "Lansam programul de cantar", LangRoAll.confirmare)) {
            parent.logic.lanseazaProgramCantar();
         }
      }
   }
}
