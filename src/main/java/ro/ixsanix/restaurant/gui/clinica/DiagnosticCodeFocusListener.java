/*
 * Fills in a diagnostic's name when the user leaves the code field of a BiletTrimiterePanel,
 * looking up the typed code through ClinicaLogic.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Diagnostic;

class DiagnosticCodeFocusListener implements FocusListener
{
    final BiletTrimiterePanel panel;

    DiagnosticCodeFocusListener( BiletTrimiterePanel panelin )
    {
        panel = panelin;
    }

    public void focusGained( FocusEvent e )
    {
    }

    public void focusLost( FocusEvent e )
    {
        Diagnostic diag = ClinicaLogic.getInstance().getDiagnosticByCod( panel.codDiagnostic.getText() );

        // An unknown code leaves the name field as it was; the field is not cleared.
        if( diag != null )
        {
            panel.denDiagnostic.setText( diag.getName() );
        }
    }
}
