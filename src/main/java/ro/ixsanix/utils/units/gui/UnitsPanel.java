/*
 * Shows the active units in a one-column read-only table and lets the user add a new unit from a
 * form below the table. The inherited AbstractListPanel asks the build methods for columns, types,
 * data and the table model, and getBottomPanel supplies the add form. Data comes from the
 * UnitsLogic singleton, and each row must be a Unit because the model casts to it. After a
 * successful add the table is refreshed from the same source.
 */
package ro.ixsanix.utils.units.gui;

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

import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.units.UnitsLogic;

public class UnitsPanel extends AbstractListPanel {

	public UnitsPanel() {
		super();
	}

	public String[] buildColumns() {
		return new String[] { LangRoAll.unitateMasura };
	}

	/**
	 * Gives one type entry per column, so the count stays in step with buildColumns.
	 */
	public Class[] buildTypes() {
		return Utils.getStringClass(buildColumns().length);
	}

	public Vector buildData() {
		return UnitsLogic.getInstance().getUnitati();
	}

	public AbstractTM buildTableModel() {

		return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

			// Only column 0 exists and shows the unit label; any other column index gives null.
			public Object getValueAt(int row, int col, Vector data) {
				Unit teibol = (Unit) data.elementAt(row);

				switch (col) {
				case 0:
					return teibol.getLabel();
				}
				return null;
			}

			// This method is left empty and isCellEditable returns false, so the table never
			// changes a Unit through the model.
			public void setValueAt(Object value, int row, int col, Vector data) {
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});

	}

	public JPanel getBottomPanel() {

		// Places the label, text field and button in one row by moving gridx one step for each;
		// weightx 1 spreads them across the width.
		JPanel returnVal = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 0, 2, 0);

		gbc.gridx = 0;
		gbc.gridy = 0;
		returnVal.add(new JLabel(LangRoAll.unitateMasura), gbc);

		gbc.gridx++;
		final JTextField textField = new JTextField(10);
		returnVal.add(textField, gbc);
		// Inside the listener, this would refer to the listener itself, so the panel is captured
		// here to be the error dialog's parent.
		final UnitsPanel owner = this;

		gbc.gridx++;
		JButton buton;
		returnVal.add(buton = new JButton(LangRoAll.adauga), gbc);
		buton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String s = textField.getText();
				// Text that fails Validators.correctString is not stored; an error dialog is shown
				// instead and focus returns to the field.
				if (Validators.correctString(s)) {
					UnitsLogic.getInstance().addUnit(s);
					refreshTable();
					textField.setText("");
					textField.requestFocus();
				} else {
					DialogUtils.errorDialog((JPanel) owner, LangRoAll.unitateMasuraCompletati,
							LangRoAll.nuPotContinua);
					textField.requestFocus();
				}
			}
		});

		TitledBorder borderP = new TitledBorder(LangRoAll.unitateMasura);
		returnVal.setBorder(borderP);
		return returnVal;
	}

	public void doStuff() {
		display();
	}
}
