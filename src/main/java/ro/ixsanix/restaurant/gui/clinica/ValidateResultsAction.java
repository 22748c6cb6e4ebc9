/*
 * Validates the report's selected rows in bulk, and only members of group_sef_laborator may do it.
 * Selected entries at status 4 are collected. After confirmation, each one is set to status 5
 * directly through ClinicaLogic, not through the report's schimbaStatus.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

class ValidateResultsAction implements ActionListener
{
    final AnalizeReport report;
    final JComponent component;

    ValidateResultsAction( AnalizeReport reportin, JComponent main )
    {
        report = reportin;
        component = main;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        if( UsersLogic.getInstance().isUserInGroup( AdministrationPanel.loggedUser.getId(),
                                                    "group_sef_laborator" ) )
        {
            Vector toBeValidated = new Vector();

            for( int i = 0; i < report.selectedItems.size(); i++ )
            {
                AnalizeReportEntry entry = ( AnalizeReportEntry )report.selectedItems.elementAt( i );

                // Entries at any other status are left out and are not counted in the confirmation
                // message.
                if( entry.getStatus() == 4 )
                {
                    toBeValidated.add( entry );
                }
            }

            String message = "Validam " + toBeValidated.size() + " analize finalizate";

            if( DialogUtils.confirmDialog( component, message, LangRoAll.confirmare ) )
            {
                for( int i = 0; i < toBeValidated.size(); i++ )
                {
                    AnalizeReportEntry entry = ( AnalizeReportEntry )toBeValidated.elementAt( i );
                    // Entries are updated one at a time with no message for each one; only the
                    // single success dialog follows the loop.
                    ClinicaLogic.getInstance().setStatusForAnaliza( entry.getId(), 5 );
                }

                DialogUtils.okDialog( component, LangRoAll.operatieExecutata, LangRoAll.succes );
            }
        }
        else
        {
            DialogUtils.errorDialog( component, "Nu aveti acces la aceasta functie", LangRoAll.nuPotContinua );
        }

        // This click runs on every path, including a refused user and a cancelled confirmation, so
        // stergeSelectia is clicked whether or not anything was validated.
        report.stergeSelectia.doClick();
    }
}
