/*
 * Maintains the list of functions stored by ClinicaLogic, with a one-field form above a
 * single-column list. Double-clicking a row puts its CodeLabel into selected and its label into
 * the field. Save then renames that item through saveItem, or calls addItem when nothing is
 * selected. Delete removes the selected item, and cancel only clears the form. Each change reloads
 * the table from getItems. doStuff builds the layout once, and tableModel exists only after the
 * list has built its model.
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
import ro.ixsanix.restaurant.clinicabase.CodeLabel;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Manages the list of functions
 * 
 * 
 */
public class FunctiePanel extends ReflectedJPanel {
	private JTextField nameField;
	/**
	 * Assigned in the list panel's buildTableModel and used by the button handlers to reload rows.
	 */
	AbstractTM tableModel;
	ClinicaLogic logic;
	/**
	 * Null means save creates a new function; otherwise save renames this item.
	 */
	private CodeLabel selected = null;
	public FunctiePanel() {
		logic = ClinicaLogic.getInstance();
	}

	public void doStuff() {
		layoutPanel();
	}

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
					// Only column 0 has content, the item label; any other index gives null.
					public Object getValueAt(int row, int col, Vector data) {
						CodeLabel item = (CodeLabel) data.elementAt(row);
						switch (col) {
							case 0:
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
				return logic.getItems();
			}

			public String[] buildColumns() {
				return new String[] { "Functie" };
			}
		};

		// Both double-click forms pass the row object to selectFunctie, which expects a CodeLabel.
		list.setAction(new DoubleClicked() {
			public void doubleClicked(Object tmData, Object param, int rowTable) {
				CodeLabel item = (CodeLabel) tmData;
				selectFunctie(item);
			}

			public void doubleClicked(Object tmData) {
				CodeLabel item = (CodeLabel) tmData;
				selectFunctie(item);
			}
		});
		return list;

	}

	private void selectFunctie(CodeLabel item) {
		selected = item;
		nameField.setText(item.getLabel());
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

		formPanel.add(new JLabel("Functie"), gc);
		gc.gridx++;

		nameField = new JTextField();
		formPanel.add(nameField, gc);
		gc.gridx++;
		JButton addBut = new JButton("Adauga / Salveaza");
		addBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The text is read before validation; if validation fails, focus returns to the
				// field and neither the logic nor the table is touched.
				String nume = nameField.getText();
				if (!Validators.correctString(nameField.getText())) {
					nameField.requestFocus();
					return;
				}
				if (selected == null) {
				  logic.addItem(nume);
				}
				else {
					selected.setLabel(nume);
					logic.saveItem(selected);
					// The selection is cleared after renaming, so the following save adds instead
					// of editing again.
					selected = null;
				}
				tableModel.refresh(logic.getItems());
				clearFields();
			}
		});
		formPanel.add(addBut, gc);
		gc.gridx++;
		JButton deleteBut = new JButton(LangRoAll.sterge);
		deleteBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Delete without a selection just resets the form and reloads the list.
				if (selected != null) {
				  logic.deleteItem(selected);
				}
				clearFields();
				selected = null;
				tableModel.refresh(logic.getItems());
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

		formPanel.setBorder(new TitledBorder("Functie"));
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
		// Only the list row grows vertically; the form row keeps its height.
		gc.weighty = 1;
		AbstractListPanel listPanel = buildListPanel();
		listPanel.doStuff();
		listPanel.setBorder(new TitledBorder("Lista functii"));
		add(listPanel, gc);
	}

	private void clearFields() {
		nameField.setText("");
	}
}
