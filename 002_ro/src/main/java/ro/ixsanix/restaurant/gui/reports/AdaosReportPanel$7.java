/*
 * Handles mouse presses on the adaos report table for AdaosReportPanel. A left-button press
 * toggles the clicked row's entry in the panel's selectedItems, flips its selected flag, repaints
 * that row and updates the count label. Any other button opens a one-item popup that asks
 * RestLogic whether the row's recipe ingredients are in stock and reports the answer in a dialog.
 * It works directly on the parent's package-visible tm, selectedItems, selectateLabel and table,
 * so those must exist before the first press.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AdaosReportPanel$7 implements MouseListener {

   /**
    * Used only as the parent component of the result dialogs.
    */
   final JPanel panel;

   final AdaosReportPanel parent;

   AdaosReportPanel$7(AdaosReportPanel adaosreportpanel, JPanel panel) {
      parent = adaosreportpanel;
      this.panel = panel;
   }

   public void mouseClicked(MouseEvent e) {
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
      // get the clicked row
      JTable t = (JTable) e.getSource();
      // rowAtPoint returns -1 for a press below the last row, and such presses are ignored.
      int row = t.rowAtPoint(e.getPoint());

      if (row == -1) {
         return;
      }

      final AdaosReportEntry r = (AdaosReportEntry) parent.tm.getObjectAt(row);

      // a left click toggles the row in the selection
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
         // Whether to add or remove is decided from the flag before it is flipped, so the Vector
         // membership and the selected flag stay in step; flipping first would invert that.
         if (!r.isSelected()) {
            parent.selectedItems.add(r);
         } else {
            parent.selectedItems.remove(r);
         }
         r.setSelected(!r.isSelected());
         // Repainting this row lets AdaosReportCellRenderer switch its first cell between yellow
         // and white.
         parent.tm.fireTableRowsUpdated(row, row);

         parent.selectateLabel.setText(parent.selectedItems.size() + "");
         return;
      }

      // Only presses without the left button reach this point, for example a right-click.
      final JPopupMenu popupMenu = new JPopupMenu();
      JMenuItem menuItem = new JMenuItem(LangRoAll.verifica);
      popupMenu.add(menuItem);

      menuItem.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            try {
               Vector missing = new Vector();
               // Reaching the success dialog means the call returned without throwing. A
               // NotEnoughIngredientsException is taken to mean that something is missing, and its
               // getMissing() list is turned into the error text by getAdaosNecesar.
               RestLogic.getInstance().getPretIngredienteCommit(r.getIdReteta(), new NotEnoughIngredientsException(), missing);
               DialogUtils.okDialog(panel, "Toate ingredientele sunt pe stoc", LangRoAll.succes);
            } catch (NotEnoughIngredientsException ex) {
               Vector exceptions = ex.getMissing();
               String msg = RestLogic.getInstance().getAdaosNecesar(exceptions);
               DialogUtils.errorDialog(panel, msg, LangRoAll.nuPotContinua);
               return;
            }

            popupMenu.setVisible(false);
         }
      });

      // The table is set as invoker, and the menu opens at the press point relative to the
      // component that fired the event.
      popupMenu.setInvoker(parent.table);
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
   }

   public void mouseReleased(MouseEvent e) {
   }
}
