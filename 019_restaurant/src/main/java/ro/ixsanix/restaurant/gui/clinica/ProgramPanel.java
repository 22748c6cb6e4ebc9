/*
 * Builds the clinic scheduling screen as a horizontal split: the left side picks a day, filters by
 * doctor and lists that day's appointments, and the right side books by choosing doctor,
 * specialty, patient, date and duration, then searching for free slots. The constructor only
 * fetches the ClinicaLogic singleton, and doStuff must run afterwards to create any components.
 * Every appointments refresh reads the shared fields navigationDate and filterDoctorId, while the
 * slot search reads selectedDate. The combos are filled once at build time and refilled whenever
 * ClinicaLogic, NomeclaturaLogic or ClientLogic fires dataChanged on the listeners registered
 * here.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.Calendar.MFieldListener;
import mseries.ui.MChangeEvent;
import mseries.ui.MChangeListener;
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.PatientRecord;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProgramPanel extends ReflectedJPanel {

    /**
     * Shared singleton that supplies doctor entries, each day's appointments and free slots, and
     * sends the SMS reminders.
     */
    ClinicaLogic clinicaLogic;
    /**
     * Model behind the appointments table; the go-to-day, filter and clear-filter buttons all
     * refresh it with getAppointmentsForDay(navigationDate, filterDoctorId).
     */
    AbstractTM appointmentsTableModel;
    /**
     * Model behind the slots table; only the search button refreshes it, with getAvailableSlots.
     */
    AbstractTM slotsTableModel;
    JComboBox doctorCombo;
    JComboBox specialtyCombo;
    JComboBox patientCombo;
    /**
     * Its first item is always the "all" placeholder, followed by the doctors from
     * clinicaLogic.getEntries().
     */
    private JComboBox filterDoctorCombo;
    JTextField consultationField;
    JTextField durationField;
    JRadioButton existingPatientRadio;
    JTextField firstNameField;
    JTextField lastNameField;
    private JTextField phoneField,emailField,cnpField;
    private JTextField addressField,notesField;
    /**
     * Set when the booking date field loses focus, and set to null when its text fails to parse,
     * which makes the search button do nothing.
     */
    Date selectedDate = new Date();
    /**
     * Starts as the current time and changes only when the navigation date field loses focus; a
     * parse failure resets it to now rather than leaving the old day.
     */
    Date navigationDate = new Date();
    int selectedDoctorId = -1;
    /**
     * -1 means no doctor filter; the value is passed unchanged as the second argument of
     * getAppointmentsForDay.
     */
    int filterDoctorId = -1;
    private AbstractListPanel appointmentsPanel;

    public ProgramPanel() {
        clinicaLogic = ClinicaLogic.getInstance();
    }

    /**
     * Call once after construction: each call adds another split pane and calls addListener again
     * on the three logic singletons.
     */
    public void doStuff() {
        buildLayout();
    }

    /**
     * A single grid cell with weight 1 on both axes, so the split pane takes all the space the
     * panel gets.
     */
    private void buildLayout() {
        setLayout( new GridBagLayout() );
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets( 2, 2, 2, 2 );
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        JSplitPane split = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
        split.setLeftComponent( buildLeftPanel() );
        split.setRightComponent( buildRightPanel() );
        add( split, cons );
    }

    /**
     * Rows are stacked at gridy 0, 1, 2 and optionally 3; only the appointments row gets vertical
     * weight, so it absorbs any extra height.
     */
    private JPanel buildLeftPanel() {
        JPanel lp = new JPanel();
        lp.setLayout( new GridBagLayout() );
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets( 2, 2, 2, 2 );
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        lp.add( buildNavigationPanel(), cons );
        cons.gridy++;
        lp.add( buildDoctorFilterPanel(), cons );
        cons.gridy++;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        lp.add( buildAppointmentsPanel(), cons );
        //
        // optional SMS confirmation button
        //
        boolean showSendButton = Config.getInstance().getBoolean( "clinicaProgramariShowSendSmsButton" );
        // The config flag is read once at build time, so changing it later does not add or remove
        // the button.
        if( showSendButton ) {
            cons.gridx = 0;
            cons.gridy++;
            JButton button = new JButton( "Sms confirmare" );
            button.addActionListener( new ActionListener() {

                public void actionPerformed( ActionEvent e ) {
                    // Sends whatever rows the table currently holds, with the date text taken
                    // from the navigated day.
                    Vector data = appointmentsPanel.getTm().getData();
                    // navigationDate can differ from the day the table shows, because the date
                    // field updates it on focus loss while the table changes only when a button is
                    // pressed.
                    String dateString = Formatters.DATE_FORMAT_RO.format( navigationDate );
                    ClinicaLogic.getInstance().sendSmsReminders( data, dateString );
                }
            } );
            lp.add( button, cons );
        }
        return lp;
    }

    private JPanel buildRightPanel() {
        JPanel rp = new JPanel();
        rp.setLayout( new GridBagLayout() );
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets( 2, 2, 2, 2 );
        cons.gridx = 0;
        cons.gridy = 0;
        cons.fill = GridBagConstraints.BOTH;
        rp.add( buildBookingPanel(), cons );
        return rp;
    }

    private JPanel buildNavigationPanel() {
        JPanel np = new JPanel();
        np.setLayout( new GridBagLayout() );
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets( 2, 2, 2, 2 );
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        // Declared final so the anonymous focus listener can read its value.
        final MDateEntryField dateField = new MDateEntryField();
        dateField.setValue( new Date() );
        MDefaultPullDownConstraints constraint = new MDefaultPullDownConstraints();
        constraint.firstDay = 2;
        constraint.changerStyle = 3;
        dateField.setConstraints( constraint );
        dateField.addMFieldListener( new MFieldListener() {

            public void fieldEntered( FocusEvent event ) {
            }

            // Only leaving the field commits the typed date, so pressing "Mergi la zi" uses the
            // last committed value.
            public void fieldExited( FocusEvent event ) {
                try {
                    navigationDate = dateField.getValue();
                } catch( ParseException ex ) {
                    navigationDate = new Date();
                }
            }
        } );
        dateField.addMChangeListener( new MChangeListener() {

            // Only prints the event to standard output; it does not update navigationDate.
            public void valueChanged( MChangeEvent event ) {
                System.out.println( "data : " + event );
            }
        } );
        dateField.setToolTipText( "Alege data" );
        np.add( new JLabel( "Data" ), cons );
        cons.gridy++;
        cons.gridx = 0;
        np.add( dateField, cons );
        JButton button = new JButton( "Mergi la zi" );
        button.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                // Reuses the current filterDoctorId, so a doctor filter set earlier stays in force
                // when the day changes.
                appointmentsTableModel.refresh( clinicaLogic.getAppointmentsForDay( navigationDate, filterDoctorId ) );
            }
        } );
        cons.gridy++;
        cons.gridx = 0;
        np.add( button, cons );
        TitledBorder b = new TitledBorder( "Navigare" );
        np.setBorder( b );
        return np;
    }

    /**
     * Lays out two-column rows, each with a label at gridx 0 and its input at gridx 1, moving
     * gridy down one row at a time.
     */
    private JPanel buildBookingPanel() {
        JPanel bp = new JPanel();
        bp.setLayout( new GridBagLayout() );
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets( 2, 2, 2, 2 );
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        bp.add( new JLabel( "Medic" ), cons );
        cons.gridx++;
        doctorCombo = new JComboBox();
        bp.add( doctorCombo, cons );
        cons.gridy++;
        cons.gridx = 0;
        bp.add( new JLabel( "Specialitate" ), cons );
        cons.gridx++;
        specialtyCombo = new JComboBox();
        bp.add( specialtyCombo, cons );
        cons.gridy++;
        cons.gridx = 0;
        bp.add( new JLabel( "Consultatie" ), cons );
        cons.gridx++;
        consultationField = new JTextField();
        bp.add( consultationField, cons );
        cons.gridy++;
        cons.gridx = 0;
        existingPatientRadio = new JRadioButton( "Pacient existent" );
        bp.add( existingPatientRadio, cons );
        cons.gridx++;
        patientCombo = new JComboBox();
        bp.add( patientCombo, cons );
        // A separate date field that feeds selectedDate, independent of the navigation date.
        final MDateEntryField dateField = new MDateEntryField();
        dateField.setValue( new Date() );
        MDefaultPullDownConstraints constraint = new MDefaultPullDownConstraints();
        constraint.firstDay = 2;
        constraint.changerStyle = 3;
        dateField.setConstraints( constraint );
        dateField.addMFieldListener( new MFieldListener() {

            public void fieldEntered( FocusEvent event ) {
            }

            public void fieldExited( FocusEvent event ) {
                try {
                    selectedDate = dateField.getValue();
                } catch( ParseException ex ) {
                    selectedDate = null;
                }
            }
        } );
        dateField.setToolTipText( "Alege data" );
        cons.gridy++;
        cons.gridx = 0;
        bp.add( new JLabel( LangRoAll.data ), cons );
        cons.gridx++;
        durationField = new JTextField( 10 );
        bp.add( dateField, cons );
        cons.gridy++;
        cons.gridx = 0;
        bp.add( new JLabel( "Durata(min)" ), cons );
        cons.gridx++;
        durationField = new JTextField( 10 );
        bp.add( durationField, cons );
        cons.gridy++;
        cons.gridx = 0;
        // gridwidth stays 2 from here on, so the search button and the slots table both span the
        // two columns.
        cons.gridwidth = 2;
        JButton button = new JButton( "Cauta" );
        button.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                // Uses the selected doctor record's getAge() as the id passed to
                // getAvailableSlots; if the combo is empty, getSelectedItem returns null and this
                // line throws a NullPointerException.
                PatientRecord selectedDoc = ( PatientRecord ) doctorCombo.getSelectedItem();
                int docId = selectedDoc.getAge();
                // When the last date text failed to parse, the slots table keeps its previous
                // contents.
                if( selectedDate != null ) {
                    slotsTableModel.refresh( clinicaLogic.getAvailableSlots( selectedDate, docId ) );
                }
            }
        } );
        bp.add( button, cons );
        cons.gridy++;
        cons.gridx = 0;
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 1.0;
        bp.add( buildSlotsPanel(), cons );
        // Each registered listener repopulates one combo from its logic singleton, so the lists
        // follow data changes without rebuilding the panel.
        clinicaLogic.addListener( new EventListener() {

            public void dataChanged() {
                fillCombo( doctorCombo, clinicaLogic.getEntries() );
            }

            public String getName() {
                return "ProgramPanel_medici";
            }
        }, 71 );
        NomeclaturaLogic.getInstance().addListener( new EventListener() {

            public void dataChanged() {
                fillCombo( specialtyCombo, NomeclaturaLogic.getInstance().getCategorii() );
            }

            public String getName() {
                return "ProgramPanel_subcategories";
            }
        }, 1 );

        ClientLogic.getInstance().addListener( new EventListener() {

            public void dataChanged() {
                fillCombo( patientCombo, ClientLogic.getInstance().getAllPersFiziceSorted() );
            }

            public String getName() {
                return "ProgramPanel_pacienti";
            }
        }, 41 );
        // The initial fill is needed because the listeners fire only on later changes.
        fillCombo( doctorCombo, clinicaLogic.getEntries() );
        fillCombo( specialtyCombo, NomeclaturaLogic.getInstance().getCategorii() );
        fillCombo( patientCombo, ClientLogic.getInstance().getAllPersFiziceSorted() );
        existingPatientRadio.setSelected( true );
        TitledBorder b = new TitledBorder( "Programare" );
        bp.setBorder( b );
        return bp;
    }

    private JPanel buildSlotsPanel() {
        // The slots list panel receives this panel.
        AbstractListPanel ap = new SlotsListPanel( this );
        ap.doStuff();
        return ap;
    }

    private JPanel buildDoctorFilterPanel() {
        JPanel fp = new JPanel();
        fp.setLayout( new GridBagLayout() );
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets( 2, 2, 2, 2 );
        cons.gridx = 0;
        cons.gridy = 0;
        fp.add( new JLabel( "Medic" ), cons );
        cons.gridx++;
        filterDoctorCombo = new JComboBox();
        fp.add( filterDoctorCombo, cons );
        cons.gridy++;
        cons.gridx = 0;
        cons.gridwidth = 2;
        JButton button = new JButton( "Filtreaza" );
        button.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                // The id comes from the selected record's getAge(), as in the booking search, and
                // is stored in filterDoctorId so that later day changes keep the filter.
                PatientRecord selectedDoc = ( PatientRecord ) filterDoctorCombo.getSelectedItem();
                int docId = selectedDoc.getAge();
                filterDoctorId = docId;
                appointmentsTableModel.refresh( clinicaLogic.getAppointmentsForDay( navigationDate, filterDoctorId ) );
            }
        } );
        fp.add( button, cons );
        cons.gridy++;
        cons.gridx = 0;
        cons.gridwidth = 2;
        JButton sterge = new JButton( "Sterge Filtru" );
        sterge.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                filterDoctorId = -1;
                // Index 0 always exists, because fillFilterDoctors adds the placeholder before any
                // entries.
                filterDoctorCombo.setSelectedIndex( 0 );
                appointmentsTableModel.refresh( clinicaLogic.getAppointmentsForDay( navigationDate, filterDoctorId ) );
            }
        } );
        fp.add( sterge, cons );
        // A refill calls removeAllItems and re-adds the items, so the visible selection typically
        // returns to the placeholder while filterDoctorId keeps its previous value until a filter
        // button is pressed.
        clinicaLogic.addListener( new EventListener() {

            public String getName() {
                return "Program";
            }

            public void dataChanged() {
                fillFilterDoctors();
            }
        }, 71 );
        fillFilterDoctors();
        TitledBorder b = new TitledBorder( "Medici" );
        fp.setBorder( b );
        return fp;
    }

    /**
     * Clears the combo, adds the placeholder and then appends each entry in the order getEntries
     * returns them.
     */
    private void fillFilterDoctors() {
        filterDoctorCombo.removeAllItems();
        Vector v = clinicaLogic.getEntries();
        // The placeholder gets -1 as its last constructor argument, the same value that means "no
        // filter".
        PatientRecord r = new PatientRecord( LangRoAll.toti, "", -1 );
        filterDoctorCombo.addItem( r );
        for( Iterator i = v.iterator(); i.hasNext(); ) {
            filterDoctorCombo.addItem( i.next() );
        }
    }

    /**
     * Replaces the combo's contents with the entries in iteration order; an empty vector leaves
     * the combo empty, and a null one throws.
     */
    private void fillCombo( JComboBox comboBox, Vector entries ) {
        comboBox.removeAllItems();
        for( Iterator i = entries.iterator(); i.hasNext(); ) {
            Object object = i.next();
            comboBox.addItem( object );
        }
    }

    /**
     * Stored in a field so the SMS button can read the table data; the mouse listener and the
     * status renderer are attached after doStuff, which the code relies on to create the table.
     */
    private JPanel buildAppointmentsPanel() {
        appointmentsPanel = new AppointmentsListPanel( this );
        appointmentsPanel.doStuff();
        JTable table = appointmentsPanel.getJTable();
        table.addMouseListener( new AppointmentMouseListener( this, table ) );
        // The status renderer is given appointmentsTableModel and is applied to the table's
        // columns through GuiUtils.updateJTableColumns.
        GuiUtils.updateJTableColumns( table, new StatusCellRenderer( appointmentsTableModel ) );
        return appointmentsPanel;
    }

    /**
     * Sets the seven patient text fields to empty strings; it is final and package-visible.
     */
    final void clearPatientFields() {
        firstNameField.setText( "" );
        lastNameField.setText( "" );
        phoneField.setText( "" );
        cnpField.setText( "" );
        emailField.setText( "" );
        addressField.setText( "" );
        notesField.setText( "" );
    }
}
