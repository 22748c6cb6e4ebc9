/*
 * Inverts the selection of every row in the report's data, keeping selectedItems and the
 * selected-count label in step, then repaints the whole table.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;

class ToggleSelectionAction implements ActionListener
    {
        final AnalizeReport report;

        ToggleSelectionAction( AnalizeReport frame )
        {
            report = frame;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            int count = 0;

            for( int i = 0; i < report.data.size(); i++ )
            {
                AnalizeReportEntry entry = ( AnalizeReportEntry )report.data.elementAt( i );

                if( entry.isSelected() )
                {
                    entry.setSelected( false );
                    report.selectedItems.remove( entry );
                }
                else
                {
                    report.selectedItems.add( entry );
                    entry.setSelected( true );
                }

                // Counting after the flip gives the new selection size. For example, with 10 rows
                // of which 3 were selected, the label shows 7.
                if( entry.isSelected() )
                {
                    count++;
                }
            }

            report.selectateLabel.setText( count + "" );
            // A full data-changed event is fired because every row may have changed.
            report.tm.fireTableDataChanged();
        }
    }
