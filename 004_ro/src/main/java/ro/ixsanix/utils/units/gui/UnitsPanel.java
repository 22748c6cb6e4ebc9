/*
 * Shows units in a one-column read-only table and lets the user add new ones from a form under it.
 * buildColumns, buildTypes, buildData and buildTableModel supply the header, the column class, the
 * rows and the model for that table. Each row is a Unit, and its label fills the single column.
 * The add button validates the typed text and passes it to the units logic singleton, then reloads
 * the table and clears the field.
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

	@Override
	public String[] buildColumns() {
		return new String[] {Utils.getTranslation(LangRoAll.unitateMasura)};
	}

	@Override
	public Class[] buildTypes() {
		// The type array is sized from the header count, so the types and the columns stay in
		// step.
		return Utils.getStringClass(buildColumns().length);
	}

	@Override
	public Vector buildData() {
		return UnitsLogic.getInstance().getUnitati();
	}

	@Override
	public AbstractTM buildTableModel() {
		// The model is read-only: no cell is editable and any attempt to set a value is ignored.
		AbstractTM tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				// nothing to do, default is nothing
			}
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false; // default not editable
			}
			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				// Each row is cast to Unit, so buildData must supply only Unit elements; column 0
				// shows the label and any other index gives null.
				Unit mp = (Unit) data.elementAt(rowIndex);
				switch ( columnIndex ) {
					case 0: {
						return mp.getLabel();
					}
					default: {
						return null;
					}
				}
			}
		});
		return tm;
	}

	@Override
	public JPanel getBottomPanel() {
		// The form is a single grid row of label, text field and add button, each centred in its
		// own cell with equal horizontal weight and 2-pixel top and bottom insets.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);
		
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.unitateMasura)), c);
		
		c.gridx++;
		final JTextField mpText = new JTextField(10);
		result.add(mpText, c);
		
		// The panel is kept in a final local so the anonymous listener can use it as the parent of
		// the error dialog.
		final JPanel parent = this;
		
		c.gridx++;
		JButton adaugare = new JButton(LangRoAll.adauga);
		adaugare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String toAdd = mpText.getText();
				// On valid input the unit is added, the table is reloaded and the field is emptied
				// for the next entry; otherwise an error dialog is shown and focus goes back to
				// the field so the text can be corrected.
				if ( Validators.correctString(toAdd) ) {
					UnitsLogic.getInstance().addUnit(toAdd);
					refreshTable();
					mpText.setText(""); // cleanup
					mpText.requestFocus();
				} else {
					DialogUtils.errorDialog(parent, LangRoAll.unitateMasuraCompletati, LangRoAll.nuPotContinua);
					mpText.requestFocus();
				}
			}
		});
		result.add(adaugare, c);
		
		result.setBorder(new TitledBorder(Utils.getTranslation(LangRoAll.unitateMasura)));
		return result;
	}

	@Override
	public void doStuff() {
		display();
	}

}
