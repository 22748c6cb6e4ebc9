/*
 * Exports the report's analyses as SIUI XML for one chosen health insurance house over the date
 * range selected in the report, then reports success in a dialog.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExportSiuiAction implements ActionListener
{
    final SiuiMenuMouseAdapter owner;

    ExportSiuiAction( SiuiMenuMouseAdapter parent )
    {
        owner = parent;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        // The all entry is rejected with an error dialog, because an export needs one specific
        // house.
        if( ComboUtils.anythingButAllSelected( owner.report.casaSanatate ) )
        {
            // The whole data vector is passed, not just the selected rows. The start and end dates
            // come from getDates indexes 0 and 1.
            ClinicaLogic.getInstance().exportAnalizeToSiui( owner.report.data,
                                                          owner.report.casaSanatate.getSelectedItem().toString(), owner.report.dateSelector.getDates()[ 0 ],
                                                          owner.report.dateSelector.getDates()[ 1 ] );
            DialogUtils.okDialog( owner.component, LangRoAll.operatieExecutata, LangRoAll.succes );
        }
        else
        {
            DialogUtils.errorDialog( owner.component, "Alegeti o casa de sanatate", LangRoAll.nuPotContinua );
        }
    }
}
