/*
 * Button listener that passes the click straight to the report's clearSelection method, which
 * holds all of the selection-reset logic.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionAction implements ActionListener
    {
        final AnalizeReport report;

        ClearSelectionAction( AnalizeReport frame )
        {
            report = frame;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            report.clearSelection();
        }
    }
