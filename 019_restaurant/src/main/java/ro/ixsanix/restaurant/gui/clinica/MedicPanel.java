/*
 * Builds a form-and-table editor for doctor records held by the shared ClinicaLogic instance. The
 * constructor only fetches the logic; the widgets exist only after doStuff runs buildUi, so no
 * handler or fillForm call can happen before that. Double-clicking a table row copies that record
 * into the form and remembers it in selectedMedic. The save button then updates that record or,
 * with nothing remembered, adds a new one; either way the table is reloaded from getEntries and
 * the form is cleared. The function combo is filled from getItems and refilled whenever the logic
 * reports a data change.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.CodeLabel;
import ro.ixsanix.restaurant.clinicabase.PatientRecord;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MedicPanel extends ReflectedJPanel {

    private JTextField nameField;
    private JTextField firstNameField;
    private JTextField workplaceField;
    private JTextField phoneField;
    private JTextField mobilePhoneField;
    private JTextField addressField;

    /**
     * Holds CodeLabel items from logic.getItems. Each refill empties it and re-adds the items, so
     * after a refill the selection falls back to whatever the combo model picks for the new items
     * rather than the previous choice.
     */
    private JComboBox functionComboBox;
    /**
     * Assigned only inside buildTableModel of the list panel; the save and delete handlers use it
     * to reload rows, so it must be set before either button is pressed.
     */
    AbstractTM tableModel;
    ClinicaLogic logic;

    /**
     * Record being edited, or null when the save button should add a new record. fillForm sets it;
     * save, delete and cancel set it back to null.
     */
    private PatientRecord selectedMedic = null;

    /**
     * Builds no widgets, so doStuff must be called before the panel is shown or used.
     */
    public MedicPanel() {
        super();
        logic = ClinicaLogic.getInstance();
    }

    public void doStuff() {
        buildUi();
    }

    /**
     * Empties the combo, then re-adds every CodeLabel from getItems in iteration order. The cast
     * requires getItems to return a Vector whose elements are CodeLabel.
     */
    private void refreshFunctions() {
        functionComboBox.removeAllItems();
        Iterator<CodeLabel> i = ((Vector<CodeLabel>) logic.getItems()).iterator();
        while (i.hasNext()) {
            CodeLabel l = i.next();
            functionComboBox.addItem(l);
        }
    }

    /**
     * Builds the list of records read from logic.getEntries with read-only cells; a double click
     * on a row loads that record into the form for editing or deletion.
     */
    private AbstractListPanel createListPanel() {
        AbstractListPanel panel = new AbstractListPanel() {
            public void doStuff() {
                display();
            }

            public AbstractTM buildTableModel() {
                MedicPanel.this.tableModel = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    // No cell is editable, so any write request is ignored.
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    // Maps a column index to one getter of the row's record; any index above 6
                    // gives null.
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        PatientRecord n = (PatientRecord) data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                return n.getFirstName();
                            case 1:
                                return n.getLastName();
                            case 2:
                                return n.getStreet();
                            case 3:
                                return n.getCity();
                            case 4:
                                return n.getCounty();
                            case 5:
                                return n.getCountry();
                            case 6:
                                return n.getZipCode();
                            default:
                                return null;
                        }
                    }
                });
                return MedicPanel.this.tableModel;
            }

            public Class[] buildTypes() {
                // One String type per column; the count of seven matches the seven headers below.
                return Utils.getStringClass(7);
            }

            public Vector buildData() {
                return MedicPanel.this.logic.getEntries();
            }

            public String[] buildColumns() {
                return new String[]{
                        "Nume",
                        "Prenume",
                        "Functie",
                        "Loc munca",
                        "Telefon",
                        "Telefon mobil",
                        "Adresa"

                };
            }

            // Null means no extra controls are placed under the table.
            public JPanel getBottomPanel() {
                return null;
            }
        };
        // Both double-click variants just load the clicked record into the form; the replacement
        // object and line count are ignored.
        panel.setAction(new DoubleClicked() {
            public void doubleClicked(Object aObject) {
                PatientRecord n = (PatientRecord) aObject;
                fillForm(n);

            }

            public void doubleClicked(Object aObjectToRemove, Object aReplacementObject, int linesToRemove) {
                PatientRecord n = (PatientRecord) aObjectToRemove;
                fillForm(n);

            }
        });


        return panel;
    }

    /**
     * Copies the record into the form and makes it the target of save and delete. The field
     * mapping mirrors the save handler: getFirstName fills the name field, getLastName the
     * first-name field, getCity workplace, getZipCode address, getCounty phone and getCountry
     * mobile phone.
     */
    private void fillForm(PatientRecord medic) {
        selectedMedic = medic;
        nameField.setText(medic.getFirstName());
        firstNameField.setText(medic.getLastName());
        // The combo holds CodeLabel items, so the item whose code equals getRank (the function
        // id) is selected. Otherwise nothing is selected.
        functionComboBox.setSelectedIndex(-1);
        // The loop does not stop at the first match, so if two items share a code the later one
        // stays selected.
        for (int i = 0; i < functionComboBox.getItemCount(); i++) {
            CodeLabel l = (CodeLabel) functionComboBox.getItemAt(i);
            if (l.getCode() == medic.getRank()) {
                functionComboBox.setSelectedIndex(i);
            }
        }
        workplaceField.setText(medic.getCity());
        addressField.setText(medic.getZipCode());
        phoneField.setText(medic.getCounty());
        mobilePhoneField.setText(medic.getCountry());
    }

    /**
     * Lays out label and field pairs three per row: row 0 holds name, first name and function; row
     * 1 holds workplace, address and phone; row 2 holds mobile phone, followed by the save, delete
     * and cancel buttons in columns 3, 4 and 5.
     */
    private JPanel buildFormPanel() {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;

        ret.add(new JLabel("Nume:"), gbc);
        gbc.gridx++;
        nameField = new JTextField();
        ret.add(nameField, gbc);
        gbc.gridx++;
        ret.add(new JLabel("Prenume:"), gbc);
        gbc.gridx++;
        firstNameField = new JTextField();
        ret.add(firstNameField, gbc);
        gbc.gridx++;
        ret.add(new JLabel("Functie:"), gbc);
        gbc.gridx++;
        functionComboBox = new JComboBox();
        // Filled here so the combo already has items when clearForm or fillForm index into it.
        refreshFunctions();
        ret.add(functionComboBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        ret.add(new JLabel("Loc munca:"), gbc);
        gbc.gridx++;
        workplaceField = new JTextField();
        ret.add(workplaceField, gbc);
        gbc.gridx++;
        ret.add(new JLabel("Adresa:"), gbc);
        gbc.gridx++;
        addressField = new JTextField();
        ret.add(addressField, gbc);
        gbc.gridx++;
        ret.add(new JLabel("Telefon:"), gbc);
        gbc.gridx++;
        phoneField = new JTextField();
        ret.add(phoneField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        ret.add(new JLabel("Telefon mobil:"), gbc);
        gbc.gridx++;
        mobilePhoneField = new JTextField();
        ret.add(mobilePhoneField, gbc);

        // Buttons start at column 3 of the same row as the mobile phone field.
        gbc.gridx = 3;
        JButton button = new JButton("Adauga / Salveaza");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = nameField.getText();
                String fName = firstNameField.getText();
                String location = workplaceField.getText();
                String phone = phoneField.getText();
                String mobile = mobilePhoneField.getText();
                String address = addressField.getText();
                // Null when the combo is empty or nothing is selected.
                CodeLabel function = (CodeLabel) functionComboBox.getSelectedItem();
                // Checks run in form order and stop at the first failure, which only moves focus
                // to that field; nothing is saved and the form keeps its text.
                if (!Validators.correctString(name)) {
                    nameField.requestFocus();
                    return;
                }
                if (!Validators.correctString(fName)) {
                    firstNameField.requestFocus();
                    return;
                }
                // A function must be selected too; otherwise the combo gets focus.
                if (function == null) {
                    functionComboBox.requestFocus();
                    return;
                }
                // With no record selected, a new one is added from the form values and the
                // function code. Otherwise the selected record is changed in place, passed to
                // saveRecord and then deselected, so the next save adds again.
                if (selectedMedic == null) {
                    logic.addRecord(name, fName, function.getCode(), location, phone, mobile, address);
                } else {
                    selectedMedic.setFirstName(name);
                    selectedMedic.setLastName(fName);
                    selectedMedic.setRank(function.getCode());
                    selectedMedic.setCity(location);
                    selectedMedic.setCounty(phone);
                    selectedMedic.setCountry(mobile);
                    selectedMedic.setZipCode(address);
                    logic.saveRecord(selectedMedic);
                    selectedMedic = null;
                }
                // Both paths reload the table from the logic so the added or changed row shows,
                // then the form is emptied.
                tableModel.refresh(logic.getEntries());
                clearForm();
            }
        });
        ret.add(button, gbc);
        gbc.gridx++;
        JButton deleteButton = new JButton(LangRoAll.sterge);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // With no record selected nothing is removed, but the form is still cleared and
                // the table reloaded.
                if (selectedMedic != null) {
                    logic.removeRecord(selectedMedic);
                }
                clearForm();
                selectedMedic = null;
                tableModel.refresh(logic.getEntries());
            }
        });
        ret.add(deleteButton, gbc);

        gbc.gridx++;
        JButton cancelButton = new JButton(LangRoAll.renunta);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel drops the selection and the form text but leaves the table untouched.
                clearForm();
                selectedMedic = null;
            }
        });
        ret.add(cancelButton, gbc);

        ret.setBorder(new TitledBorder("Medic"));
        return ret;
    }

    /**
     * The form row gets weighty 0 and the list row gets 1.0, so any extra height goes to the list.
     */
    private void buildUi() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(buildFormPanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        AbstractListPanel listPanel = createListPanel();
        // The list panel's doStuff override calls its display method.
        listPanel.doStuff();
        listPanel.setBorder(new TitledBorder("Lista medici"));
        add(listPanel, gbc);
        // Refills the function combo whenever the logic reports a data change; the listener name
        // and the number are passed to addListener as given.
        logic.addListener(new EventListener() {
            public void dataChanged() {
                refreshFunctions();
            }

            public String getName() {
                return "Medici_functie";
            }
        }, 74);
        // Fills the combo again right after registering the listener, so it matches the logic's
        // items at this point.
        refreshFunctions();

    }

    /**
     * The first function is selected only when the combo has items.
     */
    private void clearForm() {
        if (functionComboBox.getItemCount() > 0) {
            functionComboBox.setSelectedIndex(0);
        }
        nameField.setText("");
        firstNameField.setText("");
        workplaceField.setText("");
        phoneField.setText("");
        mobilePhoneField.setText("");
        addressField.setText("");
    }
}
