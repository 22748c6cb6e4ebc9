/*
 * Edits diagnostic code/name pairs kept by ClinicaLogic, with an entry form above a list.
 * Double-clicking a list row loads it into the form and remembers it in selected. The save button
 * then updates that entry, or adds a new mapping when nothing is selected. Every button reloads
 * the table from the logic and clears the form. doStuff must be called once to build the layout.
 * tableModel is only assigned when the list panel builds its model.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.SelectItem;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Manages diagnostice mapping codes
 * 
 */
public class DiagnosticePanel extends ReflectedJPanel {
	private JTextField nameField;
	private JTextField codeField;
	/**
	 * Set inside the list panel's buildTableModel; the button handlers refresh through it, so the
	 * list must have been built before any button is pressed.
	 */
	AbstractTM tableModel;
	ClinicaLogic logic;
	/**
	 * Null means the next save adds a new mapping; non-null means the next save edits this entry
	 * in place.
	 */
	private SelectItem selected = null;
	public DiagnosticePanel() {
		logic = ClinicaLogic.getInstance();
	}

	public void doStuff() {
		layoutPanel();
	}

	/**
	 * Column 0 shows getDescription and column 1 shows getLabel, so description holds the code and
	 * label holds the name, matching selectDiagnostic and the save handler.
	 */
	private AbstractListPanel buildListPanel() {
		AbstractListPanel list = new AbstractListPanel() {
			public void doStuff() {
				display();
			}

			public AbstractTM buildTableModel() {
				tableModel = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
					public void setValueAt(Object obj, int row, int col, Vector data) {
					}
					public boolean isCellEditable(int row, int col) {
						return false;
					}
					public Object getValueAt(int row, int col, Vector data) {
						SelectItem item = (SelectItem) data.elementAt(row);
						switch (col) {
							case 0:
								return item.getDescription();
							case 1:
								return item.getLabel();
							default:
								return null;
						}
					}
				});
				return tableModel;
			}
			public JPanel getBottomPanel() {
				return null;
			}
			

			public Class[] buildTypes() {
				return Utils.getStringClass(2);
			}

			public Vector buildData() {
				return logic.getList();
			}

			public String[] buildColumns() {
				return new String[] { "Cod Diagnostic", "Denumire Diagnostic" };
			}
		};

		// Both overloads send the clicked row object to selectDiagnostic; only its SelectItem cast
		// matters.
		list.setAction(new DoubleClicked() {
			public void doubleClicked(Object tmData, Object param, int rowTable) {
				SelectItem item = (SelectItem) tmData;
				selectDiagnostic(item);
			}

			public void doubleClicked(Object tmData) {
				SelectItem item = (SelectItem) tmData;
				selectDiagnostic(item);
			}
		});
		return list;

	}

	/**
	 * Loads the entry into the form, mirroring the table columns: label goes to the name field and
	 * description to the code field.
	 */
	private void selectDiagnostic(SelectItem item) {
		selected = item;
		nameField.setText(item.getLabel());
		codeField.setText(item.getDescription());
	}

	private JPanel buildFormPanel() {
		JPanel formPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridheight = 1;
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridx = 0;
		gc.gridy = 0;
		// weightx is reset to 0 for labels and buttons so they keep their natural width while the
		// text fields take the extra space.
		gc.weightx = 0;
		formPanel.add(new JLabel("Cod Diagnostic"), gc);
		gc.gridx++;
		gc.weightx = 1;
		codeField = new JTextField();
		formPanel.add(codeField, gc);
		gc.gridx++;
		gc.weightx = 0;
		formPanel.add(new JLabel("Nume Diagnostic"), gc);
		gc.gridx++;
		gc.weightx = 1;

		nameField = new JTextField();
		formPanel.add(nameField, gc);
		gc.weightx = 0;
		gc.gridx++;
		JButton addBut = new JButton("Adauga / Salveaza");
		addBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The name is checked before the code; on the first failure focus moves to that
				// field and nothing is saved.
				if (!Validators.correctString(nameField.getText())) {
					nameField.requestFocus();
					return;
				}
				String nume = nameField.getText();

				if (!Validators.correctString(codeField.getText())) {
					codeField.requestFocus();
					return;
				}
				String cod = codeField.getText();
				if (selected == null) {
				  logic.addMapping(nume, cod);
				}
				else {
					selected.setLabel(nume);
					selected.setDescription(cod);
					logic.saveEntry(selected);
					// Clearing the selection after an edit makes the next save create a new entry
					// again.
					selected = null;
				}
				tableModel.refresh(logic.getList());
				clearFields();
			}
		});
		formPanel.add(addBut, gc);
		gc.gridx++;
		JButton deleteBut = new JButton(LangRoAll.sterge);
		deleteBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// With nothing selected, delete only clears the form and reloads the list.
				if (selected != null) {
				  logic.removeEntry(selected);
				}
				clearFields();
				selected = null;
				tableModel.refresh(logic.getList());
			}
		});
		formPanel.add(deleteBut, gc);
		gc.gridx++;
		JButton cancelBut = new JButton(LangRoAll.renunta);
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				clearFields();
				selected = null;
			}
		});
		formPanel.add(cancelBut, gc);

		formPanel.setBorder(new TitledBorder("Diagnostic"));
		return formPanel;
	}

	private void layoutPanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.weighty = 0; // keeps all buttons together
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridx = 0;
		gc.gridy = 0;

		JPanel formPanel = buildFormPanel();
		add(formPanel, gc);
		gc.gridy++;
		// The list row gets all the vertical weight, so extra height goes to the table.
		gc.weighty = 1;
		AbstractListPanel listPanel = buildListPanel();
		// Fills the list at once through display(), which reads buildData from the logic.
		listPanel.doStuff();
		listPanel.setBorder(new TitledBorder("Diagnostice"));
		add(listPanel, gc);
	}

	private void clearFields() {
		nameField.setText("");
		codeField.setText("");
	}
}
