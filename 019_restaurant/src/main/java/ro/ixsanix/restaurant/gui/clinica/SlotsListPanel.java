/*
 * Shows the free time slots for the booking side of ProgramPanel and books an appointment when the
 * user edits a slot's second column. Each row is a TimestampHolder: column 0 shows its time, and
 * column 1 is an editable check box that reads false for every row. The edit arrives in
 * setValueAt, which validates the owner's form fields, calls addAppointment, then empties the
 * slots and reloads the appointments table. The model is stored in owner.slotsTableModel so
 * ProgramPanel's Cauta button can fill it.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.restaurant.clinicabase.PatientRecord;
import ro.ixsanix.restaurant.clinicabase.TimestampHolder;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class SlotsListPanel extends AbstractListPanel {

    final ProgramPanel owner;

    SlotsListPanel( ProgramPanel owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void doStuff() {
        display();
    }

    public AbstractTM buildTableModel() {
        owner.slotsTableModel = new AbstractTM( buildColumns(), buildTypes(), new TmInterface() {

            // Ticking the box starts a booking and the ticked value itself is ignored; each failed
            // check moves focus to the field at fault and returns without booking.
            public void setValueAt( Object value, int row, int col, Vector tableData ) {
                TimestampHolder data = ( TimestampHolder ) tableData.elementAt( row );
                String duratie = owner.durationField.getText();
                if( !Validators.correctInteger( duratie ) ) {
                    owner.durationField.requestFocus();
                    return;
                }
                // Stays -1 as the patient id on the new-patient path.
                int id = -1;
                if( owner.existingPatientRadio.isSelected() ) {
                    //
                    // existent pacient
                    //
                    ClientPersFizica pers = ( ClientPersFizica ) owner.patientCombo.getSelectedItem();
                    // The chosen patient's person id becomes the patient id of the appointment.
                    id = pers.getIdPersFizica();
                } else {
                    //
                    // noile fields
                    //
                    if( !Validators.correctString( owner.firstNameField.getText().trim() ) ) {
                        owner.firstNameField.requestFocus();
                        return;
                    }
                    if( !Validators.correctString( owner.lastNameField.getText().trim() ) ) {
                        owner.lastNameField.requestFocus();
                        return;
                    }
                    // On the new-patient path the names must be non-empty after trimming; the
                    // fields are then cleared and id remains -1.
                    owner.clearPatientFields();
                }
                // Parsing follows the correctInteger check above.
                int duration = Integer.parseInt( duratie );
                Categorie cat = ( Categorie ) owner.specialtyCombo.getSelectedItem();
                PatientRecord doctor = ( PatientRecord ) owner.doctorCombo.getSelectedItem();
                // End time is the slot start plus the duration in minutes; for example, a 10:00
                // slot with duration 30 ends at 10:30.
                Date date = DateUtils.addMinutesToDate( new Date( data.getTimestamp().getTime() ), duration );
                // Passes the doctor's getAge value as doctor id, then patient id, specialty id,
                // start, duration, end and the consultation text.
                owner.clinicaLogic.addAppointment( doctor.getAge(), id, cat.getId(), data.getTimestamp(), duration, new Timestamp( date.getTime() ), owner.consultationField.getText() );
                owner.consultationField.setText( "" );
                // Empties the slot table after booking, so a new Cauta search is needed before the
                // next booking.
                owner.slotsTableModel.refresh( new Vector() );
                owner.appointmentsTableModel.refresh( owner.clinicaLogic.getAppointmentsForDay( owner.navigationDate, owner.filterDoctorId ) );
            }

            public boolean isCellEditable( int row, int col ) {
                // Only the check box column accepts edits; the time column is read-only.
                if( col == 0 ) {
                    return false;
                }
                return true;
            }

            public Object getValueAt( int row, int col, Vector tableData ) {
                TimestampHolder data = ( TimestampHolder ) tableData.elementAt( row );
                switch( col ) {
                    case 0:
                        return Formatters.TIME_FORMAT.format( data.getTimestamp() );
                    case 1:
                        // Always false, so the box shows unticked again after each edit.
                        return new Boolean( false );
                }
                return null;
            }
        } );
        return owner.slotsTableModel;
    }

    public JPanel getBottomPanel() {
        return null;
    }

    public Class[] buildTypes() {
        Class[] clz = new Class[2];
        clz[0] = String.class;
        clz[1] = Boolean.class;
        return clz;
    }

    public Vector buildData() {
        // Returns an empty list while there is no valid booking date or no doctor id;
        // selectedDoctorId starts at -1 in ProgramPanel.
        if( owner.selectedDate == null || owner.selectedDoctorId == -1 ) {
            return new Vector();
        }
        return owner.clinicaLogic.getAvailableSlots( owner.selectedDate, owner.selectedDoctorId );
    }

    public String[] buildColumns() {
        return new String[]{"Ora", "Convenabil"};
    }
}
