/*
 * Edits percent entries that link a doctor to a category, stored in ClinicaLogic as ProductOffer
 * objects. The form has a doctor combo filled from logic.getEntries, a category combo of Sectie
 * items from NomeclaturaLogic and a percent text field, with a table of all entries below. Unlike
 * the doctor panel, the constructor builds the whole UI and doStuff does nothing. A double click
 * loads an entry and remembers it in selectedProcent; save then stores a new value with saveValue
 * or updates the remembered entry through addPromotionLink. Each combo is refilled when its own
 * logic object reports a change.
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

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.PatientRecord;
import ro.ixsanix.restaurant.clinicabase.ProductOffer;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MediciProcentePanel extends ReflectedJPanel {

    private JTextField percentField;
    private JComboBox medicComboBox;
    private JComboBox categoryComboBox;

    ClinicaLogic logic;
    private NomeclaturaLogic nomenclatura;

    /**
     * Entry being edited, or null when save should create a new value. The doctor id is kept in
     * its stock field and the category id in its reserved field.
     */
    private ProductOffer selectedProcent = null;

    /**
     * Set when the list panel builds its table model; the save and delete buttons use it to reload
     * rows from getAllRecords.
     */
    AbstractTM tableModel;

    /**
     * Builds the UI at once, so the combos, the table and the listeners all exist when
     * construction returns.
     */
    public MediciProcentePanel() {
        super();
        logic = ClinicaLogic.getInstance();
        nomenclatura = NomeclaturaLogic.getInstance();
        buildUi();
    }

    /**
     * Empty because the constructor already builds the panel.
     */
    public void doStuff() {

    }

    /**
     * Replaces the doctor choices with every record from getEntries, in order; the records
     * themselves are the combo items.
     */
    private void refreshMedici() {
        medicComboBox.removeAllItems();
        Iterator<PatientRecord> i = ((Vector<PatientRecord>) logic.getEntries()).iterator();
        while (i.hasNext()) {
            PatientRecord n = i.next();
            medicComboBox.addItem(n);
        }
    }

    private void refreshCategories() {
        categoryComboBox.removeAllItems();
        // The double cast lets the result of getAllSectii be read as a Vector of Sectie.
        Iterator<Sectie> i = ((Vector<Sectie>) (Vector) nomenclatura.getAllSectii()).iterator();
        while (i.hasNext()) {
            Sectie s = i.next();
            categoryComboBox.addItem(s);
        }
    }

    /**
     * Row 0 holds the doctor combo, the category combo and the percent field; row 1 holds the
     * save, delete and cancel buttons from column 3.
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

        ret.add(new JLabel("Medic:"), gbc);
        gbc.gridx++;
        medicComboBox = new JComboBox();
        ret.add(medicComboBox, gbc);
        gbc.gridx++;
        ret.add(new JLabel("Categorie:"), gbc);
        gbc.gridx++;
        categoryComboBox = new JComboBox();
        ret.add(categoryComboBox, gbc);
        gbc.gridx++;
        ret.add(new JLabel("Procent:"), gbc);
        gbc.gridx++;
        percentField = new JTextField();
        ret.add(percentField, gbc);

        gbc.gridx = 3;
        gbc.gridy++;
        JButton button = new JButton("Adauga / Salveaza");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The doctor is identified by getAge of the chosen record and the category by
                // getId of the chosen Sectie; these two ids are what the entry stores.
                int medigId = ((PatientRecord) medicComboBox.getSelectedItem()).getAge();
                int categoryID = ((Sectie) categoryComboBox.getSelectedItem()).getId();
                float price;
                // Only a percent that passes correctFloat is saved. An invalid value clears only
                // the percent field and focuses it, keeping both combo choices.
                if (Validators.correctFloat(percentField.getText())) {
                    price = Float.parseFloat(percentField.getText());
                    // With no entry selected, a new value is stored from the two ids and the
                    // parsed percent, for example text 12.5 becomes 12.5f. Otherwise the selected
                    // entry is changed in place, passed to addPromotionLink and deselected.
                    if (selectedProcent == null) {
                        logic.saveValue(medigId, categoryID, price);
                    } else {
                        selectedProcent.setReserved(categoryID);
                        selectedProcent.setStock(medigId);
                        selectedProcent.setPrice(price);
                        logic.addPromotionLink(selectedProcent);
                        selectedProcent = null;
                    }
                    // Reload from getAllRecords after either path so the new or changed entry
                    // shows, then reset the form.
                    tableModel.refresh(logic.getAllRecords());
                    clearForm();
                } else {
                    percentField.setText("");
                    percentField.requestFocus();
                }

            }
        });
        ret.add(button, gbc);
        gbc.gridx++;
        JButton deleteButton = new JButton(LangRoAll.sterge);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Removes only when an entry is selected; the form is cleared and the table
                // reloaded in every case.
                if (selectedProcent != null) {
                    logic.removePromotionLink(selectedProcent);
                }
                clearForm();
                selectedProcent = null;
                tableModel.refresh(logic.getAllRecords());
            }
        });
        ret.add(deleteButton, gbc);

        gbc.gridx++;
        JButton cancelButton = new JButton(LangRoAll.renunta);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel drops the selection and the form values without touching the table.
                clearForm();
                selectedProcent = null;
            }
        });
        ret.add(cancelButton, gbc);

        ret.setBorder(new TitledBorder("Procente"));
        return ret;
    }

    /**
     * Puts both combos back on their first item and empties the percent field; the callers reset
     * selectedProcent themselves.
     */
    private void clearForm() {
        medicComboBox.setSelectedIndex(0);
        categoryComboBox.setSelectedIndex(0);
        percentField.setText("");
    }

    /**
     * Lists the entries from logic.getAllRecords in a read-only table; a double click loads one
     * into the form.
     */
    private AbstractListPanel createListPanel() {
        AbstractListPanel panel = new AbstractListPanel() {
            public void doStuff() {
                display();
            }

            public AbstractTM buildTableModel() {
                MediciProcentePanel.this.tableModel = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    // Column 0 shows getName, column 1 getDescription and column 2 the price as
                    // text; any other index gives null.
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        ProductOffer p = (ProductOffer) data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                return p.getName();
                            case 1:
                                return p.getDescription();
                            case 2:
                                return String.valueOf(p.getPrice());

                            default:
                                return null;
                        }
                    }
                });
                return MediciProcentePanel.this.tableModel;
            }

            public Class[] buildTypes() {
                return Utils.getStringClass(7);
            }

            public Vector buildData() {
                return MediciProcentePanel.this.logic.getAllRecords();
            }

            public String[] buildColumns() {
                return new String[]{
                        "Medic",
                        LangRoAll.categorie,
                        "Procent"

                };
            }

            // Null means no extra controls under the table.
            public JPanel getBottomPanel() {
                return null;
            }
        };
        // Both double-click variants load the clicked entry; the replacement object and line count
        // are not used.
        panel.setAction(new DoubleClicked() {
            public void doubleClicked(Object aObject) {
                ProductOffer p = (ProductOffer) aObject;
                fillForm(p);

            }

            public void doubleClicked(Object aObjectToRemove, Object aReplacementObject, int linesToRemove) {
                ProductOffer p = (ProductOffer) aObjectToRemove;
                fillForm(p);

            }
        });


        return panel;
    }

    /**
     * The combos are selected by matching the stored doctor id and category id against the
     * PatientRecord and Sectie items.
     */
    private void fillForm(ProductOffer procent) {

    	// No combo is reset first, so a combo with no matching id keeps its current selection;
    	// when ids repeat, the last match wins because the loops never break.
    	selectedProcent = procent;
        for (int k = 0; k < medicComboBox.getItemCount(); k++) {
            if (((PatientRecord) medicComboBox.getItemAt(k)).getAge() == procent.getStock()) {
                medicComboBox.setSelectedIndex(k);
            }
        }
        for (int k = 0; k < categoryComboBox.getItemCount(); k++) {
            if (((Sectie) categoryComboBox.getItemAt(k)).getId() == procent.getReserved()) {
                categoryComboBox.setSelectedIndex(k);
            }
        }
        // The price is shown through String.valueOf, for example 12.5f becomes 12.5, which save
        // parses back.
        percentField.setText(String.valueOf(procent.getPrice()));
    }

    /**
     * The form row gets weighty 0 and the list row 1.0, so the list takes any extra height.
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
        listPanel.doStuff();
        listPanel.setBorder(new TitledBorder("Lista medici procente"));
        add(listPanel, gbc);
        // The category combo follows NomeclaturaLogic changes and the doctor combo follows
        // ClinicaLogic changes; the names and numbers are passed to addListener as given.
        nomenclatura.addListener(new EventListener() {
            public void dataChanged() {
                refreshCategories();
            }

            public String getName() {
                return "MediciProcente_categories";
            }
        }, 1);
        logic.addListener(new EventListener() {
            public void dataChanged() {
                refreshMedici();
            }

            public String getName() {
                return "MediciProcente_medici";
            }
        }, 71);
        // Fills both combos once now, so they have items before any change is reported.
        refreshCategories();
        refreshMedici();
    }
}
