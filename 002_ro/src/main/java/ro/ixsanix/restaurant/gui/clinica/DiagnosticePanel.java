/*
 * Maintains the list of diagnoses. An upper form holds code and name fields with add/save, delete
 * and cancel buttons, and below it a read-only two-column table is filled from
 * ClinicaLogic.getDiagnostice. Double-clicking a row loads that Diagnostic into the form and into
 * the diagnostic field, which turns the next save from an add into an update. After each save or
 * delete the table is reloaded from the logic and the form is cleared. doStuff builds the whole
 * layout, so the fields, the buttons and the model exist only after it has run.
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
import ro.ixsanix.restaurant.clinicabase.Diagnostic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DiagnosticePanel extends ReflectedJPanel {
	private JTextField _Diagnostic;

	private JTextField _cod;

	/**
	 * Assigned inside the list panel's buildTableModel; the button listeners call refresh on it,
	 * so the list must be built before any button works.
	 */
	AbstractTM model;

	ClinicaLogic logic;

	/**
	 * Null means the form adds a new entry; non-null holds the row loaded by double-click, which
	 * save edits in place.
	 */
	private Diagnostic diagnostic = null;

	public DiagnosticePanel() {
		super();
		logic = ClinicaLogic.getInstance();
	}

	public void doStuff() {
		dysplay();
	}

	/**
	 * Rows come from logic.getDiagnostice. Both double-click variants go to setDiagnostic; the
	 * colour arguments are ignored.
	 */
	private AbstractListPanel getListaDiagnosticPanel() {
		AbstractListPanel aListPanel = new AbstractListPanel() {
			public void doStuff() {
				display();
			}

			public String[] buildColumns() {
				return new String[] { "Cod Diagnostic", "Denumire Diagnostic" };
			}

			public Vector buildData() {
				return logic.getDiagnostice();
			}

			public Class[] buildTypes() {
				return Utils.getStringClass(2);
			}

			public JPanel getBottomPanel() {
				return null;
			}

			public AbstractTM buildTableModel() {
				model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
					public void setValueAt(Object value, int row, int col, Vector data) {
					}

					public boolean isCellEditable(int row, int col) {
						return false;
					}

					public Object getValueAt(int row, int col, Vector data) {
						// Every row is cast to Diagnostic: column 0 shows the code and column 1
						// the name.
						Diagnostic diagnostic = (Diagnostic) data.elementAt(row);
						switch (col) {
						case 0:
							return diagnostic.getCod();
						case 1:
							return diagnostic.getName();
						}
						return null;
					}
				});
				return model;
			}
		};

		aListPanel.setAction(new DoubleClicked() {

			public void doubleClicked(Object bean, Object selectedColor, int selectedColorIndex) {
				Diagnostic diagnostic = (Diagnostic) bean;
				setDiagnostic(diagnostic);
			}

			public void doubleClicked(Object bean) {
				Diagnostic diagnostic = (Diagnostic) bean;
				setDiagnostic(diagnostic);
			}

		});

		return aListPanel;
	}

	/**
	 * Keeps the bean itself as the edit target, so a later save changes this same object before
	 * passing it to updateDiagnostic.
	 */
	private void setDiagnostic(Diagnostic userObj) {
		this.diagnostic = userObj;
		_Diagnostic.setText(diagnostic.getName());
		_cod.setText(diagnostic.getCod());
	}

	private JPanel getDiagnosticPanel() {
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
		constraints.weightx = 0;

		panel.add(new JLabel("Cod Diagnostic"), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		_cod = new JTextField();
		panel.add(_cod, constraints);

		constraints.gridx++;
		constraints.weightx = 0;
		panel.add(new JLabel("Nume Diagnostic"), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		_Diagnostic = new JTextField();
		panel.add(_Diagnostic, constraints);

		constraints.weightx = 0;
		constraints.gridx++;
		JButton saveButton = new JButton("Adauga / Salveaza");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The name is checked before the code. On the first field that fails, focus moves
				// there and nothing is written.
				if (!Validators.correctString(_Diagnostic.getText())) {
					_Diagnostic.requestFocus();
					return;
				}
				String name = _Diagnostic.getText();

				if (!Validators.correctString(_cod.getText())) {
					_cod.requestFocus();
					return;
				}
				String cod = _cod.getText();

				// The update branch clears diagnostic afterwards, so the next save adds a new
				// entry unless another row is double-clicked first.
				if (diagnostic == null) // adaugare
					logic.addDiagnostic(name, cod);
				else { // update
					diagnostic.setName(name);
					diagnostic.setCod(cod);
					logic.updateDiagnostic(diagnostic);
					diagnostic = null;
				}
				// Reloading after the write keeps the table in step with what the logic now holds.
				model.refresh(logic.getDiagnostice());
				resetDiagnosticPanel();
			}

		});
		panel.add(saveButton, constraints);
		constraints.gridx++;
		JButton deleteButton = new JButton(LangRoAll.sterge);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no row loaded, delete only clears the form and reloads the table.
				if (diagnostic != null) logic.deleteDiagnostic(diagnostic);
				resetDiagnosticPanel();
				diagnostic = null;
				model.refresh(logic.getDiagnostice());
			}

		});
		panel.add(deleteButton, constraints);
		constraints.gridx++;
		JButton cancel = new JButton(LangRoAll.renunta);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel drops the loaded row without touching the logic or the table.
				resetDiagnosticPanel();
				diagnostic = null;
			}
		});
		panel.add(cancel, constraints);
		panel.setBorder(new TitledBorder("Diagnostic"));
		return panel;
	}

	/**
	 * The form sits in row 0 with weighty 0, so it keeps its natural height. The list in row 1
	 * gets weighty 1 and takes all the extra vertical space. Its doStuff runs before it is added.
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
		this.add(getDiagnosticPanel(), constraints);
		constraints.gridy++;
		constraints.weighty = 1;

		AbstractListPanel listPanel = getListaDiagnosticPanel();
		listPanel.doStuff();
		listPanel.setBorder(new TitledBorder("Diagnostice"));
		this.add(listPanel, constraints);
	}

	private void resetDiagnosticPanel() {
		// Only the text is cleared here; each caller resets diagnostic itself.
		_Diagnostic.setText("");
		_cod.setText("");
	}
}
