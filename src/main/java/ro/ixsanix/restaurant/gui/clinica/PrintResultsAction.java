/*
 * Prints analysis results for the rows selected in an AnalizeReport. Only selected entries at
 * status 4 or 5 are kept. After confirmation they are grouped by patient id, and ClinicaLogic
 * prints one result set per patient. It then shows a success dialog and clicks the report's
 * stergeSelectia button.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintResultsAction implements ActionListener
{
    final AnalizeReport report;
    final JComponent component;

    PrintResultsAction( AnalizeReport reportin, JComponent main )
    {
        report = reportin;
        component = main;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        Vector toBePrinted = new Vector();

        // Entries at other statuses are skipped without notice; the confirmation message shows
        // only how many remain.
        for( int i = 0; i < report.selectedItems.size(); i++ )
        {
            AnalizeReportEntry entry = ( AnalizeReportEntry )report.selectedItems.elementAt( i );

            if( entry.getStatus() == 4 ||
                    entry.getStatus() == 5 )
            {
                toBePrinted.add( entry );
            }
        }

        String message = "Tiparim " + toBePrinted.size() + " analize";

        // Declining leaves the selection untouched. With zero eligible entries the dialog still
        // appears, and if confirmed, nothing is printed but success is still shown.
        if( DialogUtils.confirmDialog( component, message, LangRoAll.confirmare ) )
        {
            // group the analyses by patient, one printout per patient
            Hashtable clientiAnalizes = new Hashtable();

            for( int i = 0; i < toBePrinted.size(); i++ )
            {
                AnalizeReportEntry entry = ( AnalizeReportEntry )toBePrinted.elementAt( i );
                // The int id is autoboxed to Integer as the Hashtable key, which is why the loop
                // below unboxes the keys.
                int idPersFizica = entry.getIdPersFizica();
                Vector analizes = ( Vector )clientiAnalizes.get( idPersFizica );

                if( analizes == null )
                {
                    analizes = new Vector();
                    clientiAnalizes.put( idPersFizica, analizes );
                }

                analizes.add( entry );
            }

            // Example: entries A and B for patient 7 and C for patient 9 give two print calls, one
            // for 7 with A and B and one for 9 with C. The Hashtable's key order decides which
            // patient prints first.
            Set clients = clientiAnalizes.keySet();

            for( Iterator iterator = clients.iterator(); iterator.hasNext(); )
            {
                int client = ( Integer )iterator.next();
                Vector clientAnalizes = ( Vector )clientiAnalizes.get( client );
                ClientPersFizica clientObject = ClientLogic.getInstance().getPersFizicaById( client );
                ClinicaLogic.getInstance().tiparesteRezultatAnalize( clientObject, clientAnalizes );
            }

            DialogUtils.okDialog( component, LangRoAll.operatieExecutata, LangRoAll.succes );
            report.stergeSelectia.doClick();
        }
    }
}
