/*
 * Shows a context menu for a row of the appointments table on every mouse press, building the menu
 * again each time for the pressed row. The row index is looked up in the data vector of the table
 * model that ProgramPanel holds. Each menu action calls into the panel's ClinicaLogic and then
 * reloads the table for the panel's current navigation date and doctor filter, so those owner
 * fields must be set before a press. The other mouse callbacks do nothing.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class AppointmentMouseListener implements MouseListener {

    /**
     * Becomes the invoker of each popup; the row itself is found from the event source.
     */
    final JTable table;
    final ProgramPanel owner;

    AppointmentMouseListener( ProgramPanel owner, JTable table ) {
        this.owner = owner;
        this.table = table;
    }

    public void mouseClicked( MouseEvent e ) {
    }

    public void mouseEntered( MouseEvent e ) {
    }

    public void mouseExited( MouseEvent e ) {
    }

    /**
     * Reacts to a press of any mouse button, not only the popup trigger, so a plain left click
     * also opens the menu. A press below the last row gives -1 from rowAtPoint and returns without
     * a menu.
     */
    public void mousePressed( MouseEvent event ) {
        JTable aTable = ( JTable ) event.getSource();
        Point aPoint = event.getPoint();
        int realRow = aTable.rowAtPoint( aPoint );
        if( realRow == -1 ) {
            return;
        }
        // The view row is used directly as the index into the model's data vector, so it picks the
        // right appointment only while view order and model order agree; for example, pressing the
        // third row reads element 2.
        final TableOrder appointment = ( TableOrder ) owner.appointmentsTableModel.getData().elementAt( realRow );
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem cancel = new JMenuItem( "Anuleaza" );
        JMenuItem fullSheet = new JMenuItem( "Tipareste fisa integral" );
        JMenuItem detachedSheet = new JMenuItem( "Tipareste fisa cu selectie" );
        JMenuItem printSchedule = new JMenuItem( "Istoric pacient" );
        JMenuItem printPatient = new JMenuItem( "Tipareste programari medic" );
        // The menu is shown with cancel first, then the doctor schedule print, then the patient
        // history.
        menu.add( cancel );
        menu.add( printPatient );
        menu.add( printSchedule );
        // show() later makes the event's component the invoker anyway; here both are the same
        // table.
        menu.setInvoker( table );
        cancel.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                // Deletes by record id, then reloads the day so the removed row disappears, and
                // finally closes the menu.
                owner.clinicaLogic.deleteById( appointment.getRecordId() );
                owner.appointmentsTableModel.refresh( owner.clinicaLogic.getAppointmentsForDay( owner.navigationDate, owner.filterDoctorId ) );
                menu.setVisible( false );
            }
        } );
        detachedSheet.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                owner.clinicaLogic.detachFrame( appointment.getRecordId(), null );
                owner.appointmentsTableModel.refresh( owner.clinicaLogic.getAppointmentsForDay( owner.navigationDate, owner.filterDoctorId ) );
                menu.setVisible( false );
            }
        } );
        fullSheet.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                owner.clinicaLogic.attachFrame( appointment.getRecordId(), ( JFrame ) null );
                owner.appointmentsTableModel.refresh( owner.clinicaLogic.getAppointmentsForDay( owner.navigationDate, owner.filterDoctorId ) );
                menu.setVisible( false );
            }
        } );
        printPatient.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                // Prints for the doctor currently in the filter (filterDoctorId, -1 with no
                // filter) and the navigation date, not for the doctor of the pressed appointment.
                owner.clinicaLogic.printSchedule( owner.filterDoctorId, owner.navigationDate );
                owner.appointmentsTableModel.refresh( owner.clinicaLogic.getAppointmentsForDay( owner.navigationDate, owner.filterDoctorId ) );
                menu.setVisible( false );
            }
        } );
        printSchedule.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                // The value from getSeatCount is passed as the client id; the cast requires that
                // client to be a ClientPersFizica, otherwise a ClassCastException is thrown.
                ClientPersFizica client = ( ClientPersFizica ) ClientLogic.getInstance().getClientById( appointment.getSeatCount() );
                // Opens the patient details in a dialog over the current frame; this action
                // neither reloads the table nor hides the menu itself.
                JDialog dialog = DialogUtils.getJDialog( new ClientDetailsPanel( client ), GuiUtils.currentFrame, "Istoric pacient", 1.1 );
                dialog.setVisible( true );
            }
        } );
        // Places the menu at the press position, in the coordinates of the component that received
        // the event.
        menu.show( event.getComponent(), event.getX(), event.getY() );
    }

    public void mouseReleased( MouseEvent e ) {
    }
}
