/*
 * Lets the user pick a scanned referral as an image or PDF file. It uploads the file through
 * ClinicaLogic and stores the returned file id in the panel.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class LoadFileAction implements ActionListener
{
    final BiletTrimiterePanel panel;

    LoadFileAction( BiletTrimiterePanel panelin )
    {
        panel = panelin;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        String absoluteFilename = FileDialog.getLoadDialogLocation( null, "Selectati fisierul",
                                                                    "gif,png,jpg,tiff,tif,bmp,jpeg,pdf" );

        // A cancelled dialog gives null, and any earlier idFile on the panel stays in place.
        if( absoluteFilename != null )
        {
            panel.idFile = ClinicaLogic.getInstance().incarcaBiletTrimitere( absoluteFilename );
        }
    }
}
