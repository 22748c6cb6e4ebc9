/*
 * Handles the Datecs DT15 item of the scale export menu. After confirmation it saves the codes
 * through the parent's logic, shows where they were written or that the export failed, and then
 * asks whether to launch the scale program. That last prompt appears after success and after
 * failure.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DatecsExportListener implements ActionListener {

   final ScaleMenuListener parent;

   DatecsExportListener(ScaleMenuListener parent) {
      this.parent = parent;
   }


   public void actionPerformed(ActionEvent evt) {
      if (DialogUtils.confirmDialog(parent.component, "Salvam codurile cantar pentru Datecs DT15", LangRoAll.confirmare)) {
         // The returned String is the saved location; null means the export did not produce a
         // file.
         String path = parent.logic.salveazaCoduriCantarDatecsDT15(parent.component);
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
