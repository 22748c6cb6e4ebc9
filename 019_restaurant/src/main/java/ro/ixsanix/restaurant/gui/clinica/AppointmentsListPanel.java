/*
 * Supplies the read-only appointments table of ProgramPanel by filling in the AbstractListPanel
 * hooks: column headers, all-String column types, the first data load and a model whose cells come
 * from TableOrder getters. The model it builds is stored on the owner so that other classes can
 * reload it.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class AppointmentsListPanel extends AbstractListPanel {

    final ProgramPanel owner;

    AppointmentsListPanel( ProgramPanel owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void doStuff() {
        display();
    }

    public AbstractTM buildTableModel() {
        // Storing the model on the owner lets ProgramPanel and AppointmentMouseListener refresh
        // this table later; their refresh calls need this to have run first.
        owner.appointmentsTableModel = new AbstractTM( buildColumns(), buildTypes(), new TmInterface() {

            public void setValueAt( Object value, int row, int col, Vector tableData ) {
            }

            public boolean isCellEditable( int row, int col ) {
                return false;
            }

            public Object getValueAt( int row, int col, Vector tableData ) {
                TableOrder tableEntry = ( TableOrder ) tableData.elementAt( row );
                // Column indexes follow the five headers of buildColumns in order; any other index
                // yields null.
                switch( col ) {
                    case 0:
                        return tableEntry.getRemarks();
                    case 1:
                        return tableEntry.getDetail();
                    case 2:
                        return tableEntry.getOperator();
                    case 3:
                        return tableEntry.getDescription();
                    case 4:
                        return tableEntry.getLabel();
                }
                return null;
            }
        } );
        return owner.appointmentsTableModel;
    }

    public JPanel getBottomPanel() {
        return null;
    }

    public Class[] buildTypes() {
        // One String class per header keeps the types array the same length as the columns.
        return Utils.getStringClass( buildColumns().length );
    }

    public Vector buildData() {
        // The first load uses the current date rather than owner.navigationDate, together with the
        // owner's doctor filter (-1 at start).
        Date apptDate = new Date();
        return owner.clinicaLogic.getAppointmentsForDay( apptDate, owner.filterDoctorId );
    }

    public String[] buildColumns() {
        return new String[]{"Ora", "Medic", "Pacient", "Specializare", "Consultatie"};
    }
}
