/*
 * Appointment scheduling screen split in two halves. The left half holds date navigation, a doctor
 * filter, the appointments table and an optional SMS confirmation button. The right half holds a
 * booking form with doctor, specialty, consultation, existing patient, date, duration, a slot
 * search button and a list of convenient slots. Nothing is built until doStuff calls display,
 * which runs the panel builders left to right. Several builders register listeners on
 * ClinicaLogic, NomeclaturaLogic and ClientLogic, and each listener receives this panel and works
 * through its package-private fields.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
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
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProgramPanel extends ReflectedJPanel {

    /**
     * Shared ClinicaLogic instance, set in the constructor. It supplies the doctors and receives
     * the change listeners registered by the builders.
     */
    ClinicaLogic logic;
    /**
     * Passed to ClinicaViewCellRenderer in getTable right after the list panel is built, so its
     * value at that moment is what the renderer gets.
     */
    AbstractTM model;
    AbstractTM convenabilModel;
    JComboBox medic;
    JComboBox specialitate;
    JComboBox pacienti;
    JComboBox medicFiltru;
    JTextField consultatie;
    JTextField durataText;
    /**
     * Selected by default at the end of getProgramarePanel.
     */
    JRadioButton existent;
    /**
     * New-patient fields, created with the panel. resetPacientNewPanel clears them together with
     * the private fields on the next line.
     */
    JTextField nume=new JTextField(),prenume=new JTextField();
    private JTextField telefonMobil=new JTextField(),dataNasterii=new JTextField(),telefonFix=new JTextField(),adresa=new JTextField(),cnp=new JTextField();

    /**
     * Both dates start as the moment the panel was constructed.
     */
    Date dataProgramare=new Date();
    Date dataCurenta=new Date();

    /**
     * Both ids start at -1, the same id the "all" placeholder in refreshComboFiltru is built with.
     */
    int idMedic=-1;
    int idMedicFiltru=-1;
    AbstractListPanel listPanel;

    /**
     * Only fetches the logic here. Every component field built by the builder methods, such as
     * medic or medicFiltru, stays null until doStuff runs.
     */
    public ProgramPanel() {
        logic=ClinicaLogic.getInstance();
    }

    @Override
    public void doStuff() {
        display();
    }

    /**
     * One split pane fills the whole panel with full weight and BOTH fill. The left side is built
     * before the right, so the filter's listener is registered before those of the booking form.
     */
    private void display() {
        setLayout(new GridBagLayout());        
        GridBagConstraints c = new GridBagConstraints();
        c.anchor= GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.BOTH;
        c.weightx=1;
        c.weighty=1;
        c.gridheight=1;
        c.gridwidth=1;
        c.insets=new Insets(2,2,2,2);
        c.gridx=0;
        c.gridy=0;
        c.gridheight=1;
        c.gridwidth=1;
        JSplitPane js=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        js.setLeftComponent(getLeftPanel());
        js.setRightComponent(getRightPanel());
        add(js,c);
    }

    /**
     * Navigation, filter and table are stacked in one column. Only the table row gets weighty 1
     * and BOTH fill, so any extra height goes to the table.
     */
    private JPanel getLeftPanel() {
                JPanel p=new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints c=new GridBagConstraints();
        c.anchor= GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=1;
        c.weighty=0;
        c.gridheight=1;
        c.gridwidth=1;
        c.insets=new Insets(2,2,2,2);
        c.gridx=0;
        c.gridy=0;
        c.gridheight=1;
        c.gridwidth=1;
        p.add(getNavigarePanel(),c);
        c.gridy++;
        p.add(getFiltruPanel(),c);
        c.gridy++;
        c.weighty=1;
        c.fill= GridBagConstraints.BOTH;
        p.add(getTable(),c);
        // The SMS button exists only when the clinicaProgramariShowSendSmsButton flag is true. It
        // goes in the row below the table.
        if ( Config.getInstance().getBoolean("clinicaProgramariShowSendSmsButton") ) {
            c.gridx=0;
            c.gridy++;
            JButton b=new JButton("Sms confirmare");
            b.addActionListener(new ProgramSmsListener(this));
            p.add(b,c);
        }
        return p;
    }

    private JPanel getRightPanel() {
        JPanel p=new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor= GridBagConstraints.CENTER;
        c.weightx=1;
        c.weighty=1;
        c.gridheight=1;
        c.gridwidth=1;
        c.insets=new Insets(2,2,2,2);
        c.gridx=0;
        c.gridy=0;
        c.fill=GridBagConstraints.BOTH;
        p.add(getProgramarePanel(),c);
        return p;
    }

    /**
     * Builds the date picker for the day shown in the table, starting at today. A field listener
     * and a change listener are attached, both given this panel, and a button wired to
     * ProgramPanelRefreshAction sits underneath.
     */
    private JPanel getNavigarePanel() {
        JPanel p=new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor= GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.BOTH;
        c.weightx=1;
        c.weighty=1;
        c.gridheight=1;
        c.gridwidth=1;
        c.insets=new Insets(2,2,2,2);
        c.gridx=0;
        c.gridy=0;
        c.gridheight=1;
        c.gridwidth=1;

        MDateEntryField dataCurentaField=new MDateEntryField();
        dataCurentaField.setValue(new Date());
        MDefaultPullDownConstraints constraints=new MDefaultPullDownConstraints();
        // The same pull-down constraint values are used for the appointment date field in
        // getProgramarePanel.
        constraints.firstDay=2;
        constraints.changerStyle=3;
        dataCurentaField.setConstraints(constraints);
        dataCurentaField.addMFieldListener(new ProgramPanelDataCurentaListener(this,dataCurentaField));
        dataCurentaField.addMChangeListener(new ProgramPanelDateChangeListener(this));
        dataCurentaField.setToolTipText("Alege data");

        p.add(new JLabel("Data"),c);
        c.gridy++;
        c.gridx=0;
        p.add(dataCurentaField,c);
        JButton refresh=new JButton("Mergi la zi");
        refresh.addActionListener(new ProgramPanelRefreshAction(this));
        c.gridy++;
        c.gridx=0;
        p.add(refresh,c);
        p.setBorder(new TitledBorder("Navigare"));
        return p;
    }

    /**
     * The booking form uses a two-column grid, with labels in column 0 and inputs in column 1, and
     * each pair advances gridy.
     */
    private JPanel getProgramarePanel() {
        JPanel p=new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor= GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=1;
        c.weighty=0;
        c.gridheight=1;
        c.gridwidth=1;
        c.insets=new Insets(2,2,2,2);
        c.gridx=0;
        c.gridy=0;
        c.gridheight=1;
        c.gridwidth=1;
        p.add(new JLabel("Medic"),c);
        c.gridx++;
        medic=new JComboBox();
        p.add(medic,c);
        c.gridy++;
        c.gridx=0;
        p.add(new JLabel("Specialitate"),c);
        c.gridx++;
        specialitate=new JComboBox();
        p.add(specialitate,c);
        c.gridy++;
        c.gridx=0;
        p.add(new JLabel("Consultatie"),c);
        c.gridx++;
        consultatie=new JTextField();
        p.add(consultatie,c);
        c.gridy++;
        c.gridx=0;
        existent=new JRadioButton("Pacient existent");
        p.add(existent,c);
        c.gridx++;
        pacienti=new JComboBox();
        p.add(pacienti,c);

        MDateEntryField dataProgramareField=new MDateEntryField();
        dataProgramareField.setValue(new Date());
        MDefaultPullDownConstraints constraints=new MDefaultPullDownConstraints();
        constraints.firstDay=2;
        constraints.changerStyle=3;
        dataProgramareField.setConstraints(constraints);
        // Only a field listener is attached here; unlike the navigation date field, this one has
        // no change listener.
        dataProgramareField.addMFieldListener(new ProgramPanelDataProgramareListener(this,dataProgramareField));
        dataProgramareField.setToolTipText("Alege data");
        c.gridy++;
        c.gridx=0;
        p.add(new JLabel(LangRoAll.data),c);
        c.gridx++;
        durataText=new JTextField(10);
        p.add(dataProgramareField,c);
        c.gridy++;
        c.gridx=0;
        p.add(new JLabel("Durata(min)"),c);
        c.gridx++;
        durataText=new JTextField(10);
        p.add(durataText,c);
        c.gridy++;
        c.gridx=0;
        // From here on the controls span both columns.
        c.gridwidth=2;
        JButton ore=new JButton("Cauta");
        ore.addActionListener(new ProgramPanelOrePosibileAction(this));
        p.add(ore,c);
        c.gridy++;
        c.gridx=0;
        // The convenient-slots list is the only row with vertical weight, so it takes the
        // remaining height.
        c.fill= GridBagConstraints.BOTH;
        c.weighty=1;
        p.add(getChoices(),c);
        // The listeners are registered after all combos of this form exist, so no callback can
        // find them null. Each listener receives this panel.
        logic.addListener(new ProgramPanelMediciChangeListener(this), 71);
        NomeclaturaLogic.getInstance().addListener(new ProgramPanelSubcategoriiChangeListener(this), 1);
        ClientLogic.getInstance().addListener(new PatientsComboListener(this), 41);
        // Initial contents. Doctors come from ClinicaLogic, specialties from NomeclaturaLogic
        // categories, and patients from ClientLogic's sorted natural persons.
        refreshCombo(medic,logic.getAllMedici());
        refreshCombo(specialitate,NomeclaturaLogic.getInstance().getCategorii());
        refreshCombo(pacienti,ClientLogic.getInstance().getAllPersFiziceSorted());
        existent.setSelected(true);
        p.setBorder(new TitledBorder("Programare"));
        return p;
    }

    private JPanel getChoices() {
        AbstractListPanel p=new ConvenabilListPanel(this);
        p.doStuff();
        return p;
    }

    /**
     * Builds the doctor filter combo with Filter and Clear buttons. It registers
     * ProgramEventListener on ClinicaLogic with the same code, 71, as the booking form's doctor
     * listener, then fills the combo.
     */
    private JPanel getFiltruPanel() {
        JPanel p=new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor= GridBagConstraints.CENTER;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.weightx=1;
        c.weighty=0;
        c.gridheight=1;
        c.gridwidth=1;
        c.insets=new Insets(2,2,2,2);
        c.gridx=0;
        c.gridy=0;
        p.add(new JLabel("Medic"),c);
        c.gridx++;
        medicFiltru=new JComboBox();
        p.add(medicFiltru,c);
        c.gridy++;
        c.gridx=0;
        c.gridwidth=2;
        JButton b=new JButton("Filtreaza");
        b.addActionListener(new ProgramMedicFilterListener(this));
        p.add(b,c);
        c.gridy++;
        c.gridx=0;
        c.gridwidth=2;
        JButton b2=new JButton("Sterge Filtru");
        b2.addActionListener(new ProgramFilterResetListener(this));
        p.add(b2,c);
        logic.addListener(new ProgramEventListener(this), 71);
        refreshComboFiltru();
        p.setBorder(new TitledBorder("Medici"));
        return p;
    }

    /**
     * Rebuilds the filter list with a placeholder Medic first (name LangRoAll.toti, id argument
     * -1), followed by every doctor in the order the logic returns them. For example, doctors A
     * and B give the entries toti, A, B. Clearing first keeps repeated refreshes from duplicating
     * entries.
     */
    final void refreshComboFiltru() {
        medicFiltru.removeAllItems();
        Vector temp=logic.getAllMedici();
        Medic m=new Medic(LangRoAll.toti,"",-1);
        medicFiltru.addItem(m);
        for(Object o1:temp) {
            medicFiltru.addItem(o1);
        }
    }

    /**
     * Replaces a combo's items with the vector's elements, in order. An empty vector leaves the
     * combo empty, and a null vector throws in the for-each loop.
     */
    final void refreshCombo(JComboBox combo,Vector temp) {
        combo.removeAllItems();
        for(Object o1:temp) {
            combo.addItem(o1);
        }
    }

    /**
     * Builds the appointment list, then attaches the mouse listener and the cell renderer to its
     * JTable. The result is kept in listPanel so the listeners given this panel can reach it.
     */
    private JPanel getTable() {
        listPanel=new ProgramareListPanel(this);
        listPanel.doStuff();
        JTable tabel=listPanel.getJTable();
        tabel.addMouseListener(new ProgramareMouseListener(this,tabel));
        GuiUtils.updateJTableColumns(tabel, new ClinicaViewCellRenderer(model));
        return listPanel;
    }

    /**
     * Clears the new-patient fields. They are created with the panel, so they are never null
     * when this is called.
     */
    final void resetPacientNewPanel() {
        nume.setText("");
        prenume.setText("");
        telefonMobil.setText("");
        telefonFix.setText("");
        dataNasterii.setText("");
        adresa.setText("");
        cnp.setText("");
    }
}
