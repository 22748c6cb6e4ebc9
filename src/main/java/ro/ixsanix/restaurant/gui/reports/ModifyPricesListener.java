/*
 * Applies one new adaos to every selected entry of the adaos report, after a confirmation and two
 * input prompts. The adaos text must pass the float check, and the decimals text, prefilled with
 * 2, must pass the integer check. If either check fails, an error is shown and nothing changes.
 * Otherwise each selected entry goes to panel.modificaPreturiDupaAdaos, the table is refreshed
 * once and the selection is cleared.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ModifyPricesListener implements ActionListener
{
    final AdaosReportPanel panel;
    final Component component;

    ModifyPricesListener(final AdaosReportPanel panel, Component component)
    {
        this.panel = panel;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean conf = DialogUtils.confirmDialog(component, "Doriti modificarea preturilor pentru produsele selectate", LangRoAll.confirmare);
        if (!conf)
            return;

        String adaosString = DialogUtils.inputDialog(component, "", "Introduceti noul adaos");
        if (!Validators.correctFloat(adaosString))
        {
            DialogUtils.errorDialog(component, "Adaosul nu reprezinta un numar", LangRoAll.nuPotContinua);
            return;
        }
        String zecimaleString = DialogUtils.inputDialog(component, "2", "Introduceti numarul de zecimale pentru rotunjire");
        if (!Validators.correctInteger(zecimaleString))
        {
            DialogUtils.errorDialog(component, "Numarul de zecimale trebuie sa fie un numar intreg", LangRoAll.nuPotContinua);
            return;
        }
        // Both values are parsed only after both checks pass, so bad input never reaches any
        // entry.
        float adaos = Float.parseFloat(adaosString);
        int zecimale = Integer.parseInt(zecimaleString);

        // With nothing selected the loop does nothing, but the table is still refreshed and the
        // empty selection is cleared.
        for (int ii = 0; ii < panel.selectedItems.size(); ii++)
        {
            AdaosReportEntry item = (AdaosReportEntry) panel.selectedItems.elementAt(ii);
            panel.modificaPreturiDupaAdaos(item, adaos, zecimale);
        }
        panel.tm.fireTableDataChanged();
        panel.clearSelection();
    }
}
