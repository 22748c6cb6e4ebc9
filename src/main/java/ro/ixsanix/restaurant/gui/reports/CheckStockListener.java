/*
 * Runs the stock check chosen from the adaos table's popup for one entry's recipe. A normal return
 * from getPretIngredienteCommit is reported as all ingredients being in stock, after which the
 * menu is hidden. A NotEnoughIngredientsException has its missing list turned into an error
 * message by getAdaosNecesar.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CheckStockListener implements ActionListener
{
    final AdaosTableMouseListener parent;
    final AdaosReportEntry entry;
    final JPopupMenu menu;

    CheckStockListener(final AdaosTableMouseListener parent, AdaosReportEntry entry, JPopupMenu menu)
    {
        this.parent = parent;
        this.entry = entry;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The vector is passed only to satisfy the call and is not read afterwards.
            Vector dummy = new Vector();
            RestLogic.getInstance().getPretIngredienteCommit(entry.getIdReteta(), new NotEnoughIngredientsException(), dummy);
            DialogUtils.okDialog(parent.panel, "Toate ingredientele sunt pe stoc", LangRoAll.succes);
        }
        catch (NotEnoughIngredientsException ne)
        {
            Vector missing = ne.getMissing();
            String msg = RestLogic.getInstance().getAdaosNecesar(missing);
            DialogUtils.errorDialog(parent.panel, msg, LangRoAll.nuPotContinua);
            // Returning here skips the setVisible call, so this code does not hide the popup after
            // a failed check.
            return;
        }

        menu.setVisible(false);
    }
}
