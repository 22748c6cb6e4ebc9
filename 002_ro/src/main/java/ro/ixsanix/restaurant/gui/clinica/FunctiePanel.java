/*
 * Maintains the list of job functions with a one-field form and add/save, delete and cancel
 * buttons above a read-only table filled from ClinicaLogic.getFunctii. Double-clicking a row
 * stores that Functie in the functie field and copies its name into the form, so the next save
 * updates that object instead of adding a new one. Each save or delete reloads the table through
 * the shared model and clears the form. The layout, and with it the model and the text field, is
 * built only when doStuff runs.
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
import ro.ixsanix.restaurant.clinicabase.Functie;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings("unchecked")
public class FunctiePanel extends ReflectedJPanel {
	private JTextField _functie;

	/**
	 * Set when the list's table model is built; the save and delete listeners refresh through it.
	 */
	AbstractTM model;

	ClinicaLogic logic;

	/**
	 * Null means save adds a new function; otherwise it is the row picked by double-click, edited
	 * in place on save.
	 */
	private Functie functie = null;

	public FunctiePanel() {
		super();
		logic = ClinicaLogic.getInstance();
	}

	public void doStuff() {
		dysplay();
	}

	/**
	 * The table has a single column showing the function name, taken from logic.getFunctii.
	 */
	private AbstractListPanel getListaFunctiiPanel() {
		AbstractListPanel aListPanel = new AbstractListPanel() {
			public void doStuff() {
				display();
			}

			public String[] buildColumns() {
				return new String[] { "Functie" };
			}

			public Vector buildData() {
				return logic.getFunctii();
			}

			@Override
			public Class[] buildTypes() {
				return Utils.getStringClass(2);
			}

			@Override
			public JPanel getBottomPanel() {
				return null;
			}

			@Override
			public AbstractTM buildTableModel() {
				model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
					public void setValueAt(Object arg0, int arg1, int arg2, Vector arg3) {

					}

					public boolean isCellEditable(int arg0, int arg1) {
						return false;
					}

					public Object getValueAt(int row, int col, Vector data) {
						// Every row is cast to Functie; only column 0 yields a value, any other
						// index returns null.
						Functie functie = (Functie) data.elementAt(row);
						switch (col) {
						case 0:
							return functie.getName();

						}
						return null;
					}
				});
				return model;
			}
		};

		// Both double-click variants call setFunctie with the clicked bean and ignore the colour
		// arguments.
		aListPanel.setAction(new DoubleClicked() {

			public void doubleClicked(Object bean, Object selectedColor, int selectedColorIndex) {
				Functie functie = (Functie) bean;
				setFunctie(functie);
			}

			public void doubleClicked(Object bean) {
				Functie functie = (Functie) bean;
				setFunctie(functie);
			}

		});

		return aListPanel;
	}

	/**
	 * Keeps a reference to the clicked bean rather than a copy, so save renames this very object.
	 */
	private void setFunctie(Functie userObj) {
		this.functie = userObj;
		_functie.setText(functie.getName());
	}

	private JPanel getFunctiePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;

		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridx = 0;
		constraints.gridy = 0;

		panel.add(new JLabel("Functie"), constraints);
		constraints.gridx++;
		_functie = new JTextField();
		panel.add(_functie, constraints);

		constraints.gridx++;
		JButton saveButton = new JButton("Adauga / Salveaza");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The name is read before validation; if it fails, focus returns to the field and
				// nothing is saved.
				String name = _functie.getText();
				if (!Validators.correctString(_functie.getText())) {
					_functie.requestFocus();
					return;
				}

				// After an update functie goes back to null, so a second save without a new
				// double-click adds another entry.
				if (functie == null) // adaugare
					logic.addFunctie(name);
				else { // update
					functie.setName(name);
					logic.updateFunctie(functie);
					functie = null;
				}
				model.refresh(logic.getFunctii());
				resetFunctiePanel();
			}

		});
		panel.add(saveButton, constraints);
		constraints.gridx++;
		JButton deleteButton = new JButton(LangRoAll.sterge);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Delete runs only when a row is loaded; in every case the form is cleared and the
				// table reloaded.
				if (functie != null) logic.deleteFunctie(functie);
				resetFunctiePanel();
				functie = null;
				model.refresh(logic.getFunctii());
			}

		});
		panel.add(deleteButton, constraints);
		constraints.gridx++;
		JButton cancel = new JButton(LangRoAll.renunta);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves the logic and the table as they are.
				resetFunctiePanel();
				functie = null;
			}
		});
		panel.add(cancel, constraints);
		panel.setBorder(new TitledBorder("Functie"));
		return panel;
	}

	/**
	 * The form row gets weighty 0 and the list row weighty 1, so resizing grows only the list.
	 */
	private void dysplay() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;

		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.add(getFunctiePanel(), constraints);
		constraints.gridy++;
		constraints.weighty = 1;

		AbstractListPanel listPanel = getListaFunctiiPanel();
		listPanel.doStuff();
		listPanel.setBorder(new TitledBorder("Lista functii"));
		this.add(listPanel, constraints);
	}

	private void resetFunctiePanel() {
		_functie.setText("");
	}
}
