/*
 * Shows shift time intervals in a two-column table and lets the user add, edit and delete them
 * through a form below it. The table model reads the shifts vector returned by buildData, the
 * form's save and delete buttons change that data, and a double-click on a row loads the shift
 * into the form through setObjectToEdit. The loaded shift is kept in toEdit, so the next save
 * overwrites it instead of creating a new one. doStuff calls display before it attaches the
 * double-click listener to table.
 */
package ro.ixsanix.pontaj.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.pontaj.PontajShift;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PontajShiftPanel extends AbstractListPanel {
	private JTextField startT;
	private JTextField stopT;
	/**
	 * Shift currently loaded in the form; null means the save button creates a new shift.
	 */
	private PontajShift toEdit;
	/**
	 * Type code given to each shift this panel creates; edited shifts keep their own.
	 */
	private int tip;
	/**
	 * Rows of PontajShift objects; buildData hands this vector to the table model.
	 */
	private Vector shifts = new Vector();

	public PontajShiftPanel(int tip) {
		this.tip = tip;
	}

	public Vector getShifts() {
		return shifts;
	}

	public void setShifts(Vector shifts) {
		this.shifts = shifts;
	}

	/**
	 * Read-only model: no cell is editable and setValueAt ignores input, so changes go only
	 * through the form. Column 0 formats oraStart and column 1 oraStop with TIME_FORMAT; any other
	 * column yields null.
	 */
	public AbstractTM buildTableModel() {
		return new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data){
				PontajShift shift = (PontajShift)data.elementAt(rowIndex);
				switch(columnIndex){
					case 0:
						return Formatters.TIME_FORMAT.format(shift.getOraStart());
					case 1:
						return Formatters.TIME_FORMAT.format(shift.getOraStop());
				}
				return null;
			}
		});
	}

	/**
	 * One row of components, with gridx advanced after each: label, start field, label, stop
	 * field, save button, delete button.
	 */
	public JPanel getBottomPanel(){
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2 ,0);
		c.gridy = 0;
		c.gridx = 0;

		result.add(new JLabel("Ora start"),c);
		c.gridx++;
		startT = new JTextField(5);
		result.add(startT,c);
		c.gridx++;

		result.add(new JLabel("Ora stop"),c);
		c.gridx++;
		stopT = new JTextField(5);
		result.add(stopT,c);
		// Kept so the listeners can use this panel as the parent of their dialogs.
		final JPanel parent = this;
		c.gridx++;
		JButton salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String start = startT.getText();
				String stop = stopT.getText();
				// Both fields must match TIME_FORMAT; the first invalid field shows an error and
				// ends the save with no data changed.
				if(!Validators.correctDate(start, Formatters.TIME_FORMAT)) {
					DialogUtils.errorDialog(parent, "Camp Ora start incorect", LangRoAll.nuPotContinua);
					return;
				}
				if(!Validators.correctDate(stop, Formatters.TIME_FORMAT)) {
					DialogUtils.errorDialog(parent, "Camp Ora stop incorect", LangRoAll.nuPotContinua);
					return;
				}

				java.util.Date d1 = DateUtils.setTimeToDate2(new Date(), startT);
				Timestamp t1 = new Timestamp(d1.getTime());
				java.util.Date d2 = DateUtils.setTimeToDate2(new Date(), stopT);
				Timestamp t2 = new Timestamp(d2.getTime());
				// An edited shift is changed in place, so fireTableDataChanged refreshes its row
				// without re-adding it. Both branches then clear the form, leave edit mode and
				// return focus to the start field.
				if(toEdit!=null){
					toEdit.setOraStart(t1);
					toEdit.setOraStop(t2);
					tm.fireTableDataChanged();
					setObjectToEdit(null);
					startT.requestFocus();
				}else{
					PontajShift newObj = new PontajShift();
					newObj.setOraStart(t1);
					newObj.setOraStop(t2);
					newObj.setTip(tip);
					// A new shift goes to the end of the model's data vector and so appears as the
					// last row.
					tm.getData().add(newObj);
					tm.fireTableDataChanged();
					setObjectToEdit(null);
					startT.requestFocus();
				}
			}
		});
		result.add(salveaza,c);
		c.gridx++;
		JButton sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Delete does nothing unless a row was first loaded by double-click; afterwards
				// the form is cleared.
				if(toEdit!=null) {
					if(DialogUtils.confirmDialog(parent, "Stergem", LangRoAll.confirmare))
						shifts.remove(toEdit);
					tm.fireTableDataChanged();
					setObjectToEdit(null);
					startT.requestFocus();
				}
			}
		});
		result.add(sterge,c);
		result.setBorder(new TitledBorder("Salvare/stergere"));
		return result;
	}

	/**
	 * Fills both fields from the shift, or blanks them for null, then records it as toEdit.
	 * Passing null is how each save and delete leaves edit mode.
	 */
	private void setObjectToEdit(PontajShift toEdit) {
		if(toEdit!=null) {
			startT.setText(Formatters.TIME_FORMAT.format(toEdit.getOraStart()));
			stopT.setText(Formatters.TIME_FORMAT.format(toEdit.getOraStop()));
		}else{
			startT.setText("");
			stopT.setText("");
		}
		this.toEdit = toEdit;
	}


	public Vector buildData() {
		return shifts;
	}

	public String[] buildColumns() {
		return new String[]{
			"Ora start",
			"Ora stop"
		};
	}

	/**
	 * Every column is typed as String, matching getValueAt, which returns formatted text.
	 */
	public Class[] buildTypes() {
		return Utils.getStringClass(buildColumns().length);
	}


	public void doStuff() {
		display();
		table.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// rowAtPoint returns -1 for a press below the last row, which is ignored. Only a press
			// with a click count above 1 loads the row into the form; a single press just selects
			// it.
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable)e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if(selRow == -1) return;
				if(e.getClickCount() > 1) {
					PontajShift sc = (PontajShift)tm.getObjectAt(selRow);
					setObjectToEdit(sc);
				}
			}
		});
	}

}
