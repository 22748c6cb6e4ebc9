/*
 * Maintains time-tracking rules: a read-only table lists every rule, and the form under it edits
 * name, early, late and overtime minute values. Two tabbed shift panels, labelled Lucru and Pauza,
 * are built with 1 and 2, the same numbers used to fetch a rule's shifts. Double-clicking a row
 * loads that rule through setObjectToEdit, which sets toEdit. Save then updates that rule, or adds
 * a new one when toEdit is null, and Delete removes it after confirmation. Both actions reload the
 * table and clear the form back to new-rule mode. getBottomPanel creates the fields and shift
 * panels, so it must run before setObjectToEdit.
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.pontaj.PontajRule;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PontajRuleList extends AbstractListPanel {

	private JTextField nume;

	private JTextField early;

	private JTextField late;

	private JTextField overtime;

	/**
	 * The rule loaded in the form; null means Save creates a new rule. Only setObjectToEdit
	 * assigns it.
	 */
	private PontajRule toEdit;

	private PontajShiftPanel lucru;

	private PontajShiftPanel pauza;

	public AbstractTM buildTableModel() {
		return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				// Columns 0 to 3 follow the order of the headers returned by buildColumns.
				PontajRule plata = (PontajRule) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return plata.getNume();
				case 1:
					return plata.getEarly();
				case 2:
					return plata.getLate();
				case 3:
					return plata.getOvertime();
				default:
					return null;
				}
			}
		});
	}

	public JPanel getBottomPanel() {
		JPanel result = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);

		c.gridy = 0;
		c.gridx = 0;

		result.add(new JLabel("Nume regula"), c);
		c.gridx++;
		nume = new JTextField(5);
		result.add(nume, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Inainte de program necontorizat (minute)"), c);
		c.gridx++;
		early = new JTextField(5);
		result.add(early, c);
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Intarziere permisa (minute)"), c);
		c.gridx++;
		late = new JTextField(5);
		result.add(late, c);

		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Prag ore suplimentare (minute)"), c);
		c.gridx++;
		overtime = new JTextField(5);
		result.add(overtime, c);

		// Inside the anonymous listeners "this" is the listener, so the panel is captured here to
		// serve as the dialogs' parent.
		final JPanel parent = this;

		c.gridwidth = 2;
		c.gridy++;
		c.gridx = 0;
		JButton salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String numeS = nume.getText();
				String earlyS = early.getText();
				String lateS = late.getText();
				String overS = overtime.getText();

				// Checks run in field order; the first failure shows its error and returns, so
				// nothing is saved.
				if (!Validators.correctString(numeS)) {
					DialogUtils.errorDialog(parent, "Nume incorect", LangRoAll.nuPotContinua);
					return;
				}

				if (!Validators.correctInteger(earlyS)) {
					DialogUtils.errorDialog(parent, "Camp Inainte de program incorect", LangRoAll.nuPotContinua);
					return;
				}

				if (!Validators.correctInteger(lateS)) {
					DialogUtils.errorDialog(parent, "Camp Intarziere permisa incorect", LangRoAll.nuPotContinua);
					return;
				}

				if (!Validators.correctInteger(overS)) {
					DialogUtils.errorDialog(parent, "Camp Ore suplimentare incorect", LangRoAll.nuPotContinua);
					return;
				}

				// Parsing relies on the checks above having accepted each string as an integer.
				int earlyI = Integer.parseInt(earlyS);
				int lateI = Integer.parseInt(lateS);
				int overI = Integer.parseInt(overS);

				if (toEdit != null) {
					// The update keeps toEdit's id and replaces the rule's work and break shifts
					// with the shifts now in the two tabs.
					PontajLogic.getInstance().updateRule(numeS, earlyI, lateI, overI, toEdit.getId(), lucru.getShifts(),
							pauza.getShifts());
					lucru.setShifts(new Vector());
					pauza.setShifts(new Vector());
					refreshTable();
					setObjectToEdit(null);
					nume.requestFocus();
				} else {
					PontajLogic.getInstance().addRule(numeS, earlyI, lateI, overI, lucru.getShifts(), pauza.getShifts());
					lucru.setShifts(new Vector());
					pauza.setShifts(new Vector());
					refreshTable();
					setObjectToEdit(null);
					nume.requestFocus();
				}
			}

		});
		result.add(salveaza, c);

		c.gridy++;
		c.gridx = 0;
		JButton sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Does nothing when no rule is loaded. If the confirmation is declined, the table
				// is still reloaded and the form cleared.
				if (toEdit != null) {
					boolean confirm = DialogUtils.confirmDialog(parent, "Stergem aceasta regula", LangRoAll.confirmare);
					if (confirm) {
						PontajLogic.getInstance().deleteRule(toEdit.getId());
					}
					refreshTable();
					setObjectToEdit(null);
					nume.requestFocus();
				}
			}
		});
		result.add(sterge, c);

		// The shift tabs sit in columns 2 and 3 and span 6 rows, matching the four field rows plus
		// the Save and Delete rows (rows 0 to 5).
		c.gridx = 2;
		c.gridy = 0;

		JTabbedPane shifts = new JTabbedPane();
		lucru = new PontajShiftPanel(1);
		lucru.doStuff();
		shifts.add("Lucru", lucru);

		pauza = new PontajShiftPanel(2);
		pauza.doStuff();
		shifts.add("Pauza", pauza);

		c.gridwidth = 2;
		c.gridheight = 6;
		result.add(shifts, c);

		result.setBorder(new TitledBorder("Salvare/stergere"));

		return result;
	}

	/**
	 * A rule fills the fields and fetches its shifts fresh by id; null empties everything. toEdit
	 * is set last, after the form matches it.
	 */
	public void setObjectToEdit(PontajRule toEdit) {
		if (toEdit != null) {
			nume.setText(toEdit.getNume());
			early.setText(toEdit.getEarly() + "");
			late.setText(toEdit.getLate() + "");
			overtime.setText(toEdit.getOvertime() + "");

			Vector lucruShifts = PontajLogic.getInstance().getPontajShifts(toEdit.getId(), 1);
			lucru.setShifts(lucruShifts);
			lucru.refreshTable();

			Vector pauzaShifts = PontajLogic.getInstance().getPontajShifts(toEdit.getId(), 2);
			pauza.setShifts(pauzaShifts);
			pauza.refreshTable();
		} else {
			nume.setText("");
			early.setText("");
			late.setText("");
			overtime.setText("");
			lucru.setShifts(new Vector());
			pauza.setShifts(new Vector());
			lucru.refreshTable();
			pauza.refreshTable();
		}
		this.toEdit = toEdit;
	}

	@Override
	public Vector buildData() {
		return PontajLogic.getInstance().getAllRules();
	}

	@Override
	public String[] buildColumns() {
		return new String[] { "Nume", "Inainte necontorizat", "Intarziere permisa", "Prag ore suplimentare" };
	}

	@Override
	public Class[] buildTypes() {
		// All four columns are String.
		return Utils.getStringClass(buildColumns().length);
	}

	@Override
	public void doStuff() {
		display();
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				// Presses outside any row give -1 and are ignored.
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}

				// Only a double press loads the rule; a single press just selects the row.
				if (e.getClickCount() > 1) {
					PontajRule sc = (PontajRule) tm.getObjectAt(selRow);
					setObjectToEdit(sc);
				}
			}
		});

	}
}
