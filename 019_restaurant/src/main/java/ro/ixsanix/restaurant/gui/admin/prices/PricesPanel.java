/*
 * Shows the entries from restLogic.getPricesPanelEntries in a table, where each row is a
 * PriceSettings with a price and a print flag. Clicking a row puts its current price in the
 * read-only field, and the edit button sends the typed price to RestLogic or StockLogic before
 * updating that row in place. Other buttons set or clear every print flag, or print labels for the
 * loaded rows. The constructor registers a listener that reloads the table when restLogic reports
 * a change, and detach unregisters it and empties the table.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PricesPanel extends ReflectedJPanel {

	private JLabel oldPriceLabel = null;

	private JTextField oldPriceField = null;

	private JLabel newPriceLabel = null;

	private JTextField newPriceField = null;

	private JButton editButton = null;

	private AbstractTM tableModel = null;

	private JTable table = null;

	private RestLogic restLogic;

	private EventListener listener;

	/**
	 * Passed as the last argument to StockLogic.modificaPret; nothing in this panel changes it, so
	 * it stays true.
	 */
	private boolean printOnChange = true;

	public PricesPanel() {

		restLogic = RestLogic.getInstance();

		// The listener replaces all rows with a fresh list from restLogic rather than patching
		// single rows.
		listener = new EventListener() {

			@Override
			public void dataChanged() {
				tableModel.refresh(restLogic.getPricesPanelEntries());
			}

			@Override
			public String getName() {
				return LangRoAll.preturi;
			}
		};

		restLogic.addListener(listener, 2);

		initControls();
		layoutComponents();
	}

	@Override
	public void detach() {
		// Unregisters first so restLogic no longer refreshes this panel, then clears the rows with
		// an empty Vector.
		restLogic.removeListener(listener);
		tableModel.refresh(new Vector());
	}

	private void initControls() {
		oldPriceLabel = new JLabel(LangRoAll.vechiulPret);
		oldPriceField = new JTextField(7);
		oldPriceField.setForeground(Color.BLACK);
		// Display only: filled by a row click and cleared after a successful edit.
		oldPriceField.setEditable(false);

		newPriceLabel = new JLabel(LangRoAll.nouPret);
		newPriceField = new JTextField(7);

		/** Initializare tabela */
		String[] colNames = new String[] { LangRoAll.categorie, LangRoAll.denumire, LangRoAll.pret };
		// The Boolean at index 3 matches the type that getValueAt returns for column 3, the
		// entry's print flag.
		Class[] colTypes = new Class[] { String.class, String.class, String.class, Boolean.class };
		tableModel = new AbstractTM(colNames, colTypes, new TmInterface() {

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Only the print flag column is editable; setValueAt below does not check
				// columnIndex and always treats the value as that Boolean.
				if (columnIndex == 3)
					return true;
				else
					return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

				// Changes the row's PriceSettings in place, then sends the new flag and the
				// entry's count to restLogic so the print selection is also held outside the
				// table.
				Boolean c = (Boolean) aValue;
				PriceSettings ps = (PriceSettings) data.elementAt(rowIndex);
				ps.setEnabled(c);

				restLogic.updateToPrint(ps.isEnabled(), ps.getCount());
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PriceSettings p = (PriceSettings) data.elementAt(rowIndex);

				switch (columnIndex) {
				case 0:
					return p.getSubtitle();
				case 1:
					return p.getTitle();
				case 2:
					// The price column is text from Utils.getString2Decimals, not the raw float.
					return Utils.getString2Decimals(p.getPrice());
				case 3:
					return p.isEnabled();
				}

				// Any other column index yields null.
				return null;
			}

		});
		table = new JTable(tableModel);
		table.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {
				// rowAtPoint returns -1 when the press lands below the last row; then nothing
				// changes.
				int index = table.rowAtPoint(e.getPoint());
				if (index != -1) { // user clicked on row
					// The view row is used directly as the model index; this works because no
					// sorter is installed on the table.
					PriceSettings po = (PriceSettings) tableModel.getObjectAt(index);
					oldPriceField.setText(Utils.getString2Decimals(po.getPrice()));
					// Moves focus so the user can type the new price as soon as a row is picked.
					newPriceField.requestFocus();
				}

			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}
		});

		editButton = new JButton(LangRoAll.modificaPret);
		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String newPrice = newPriceField.getText();
				// Needs non-empty text and a selected table row; otherwise it returns early and
				// leaves the typed text in place.
				if (newPrice == null || newPrice.length() <= 0 || table.getSelectedRowCount() == 0) {
					return;
				}
				try {

					// parseFloat expects a dot, so "12,50" throws; the stack trace is printed,
					// nothing is updated, and the field is still cleared below.
					float price = Float.parseFloat(newPrice);
					int index = table.getSelectedRow();

					PriceSettings po = (PriceSettings) tableModel.getObjectAt(index);
					/** Este produs fabricat */
					if (po.getSelectedRow() > 0) {
						restLogic.setPriceForRetetaProduct(po.getSelectedRow(), price, true);
					} else {
						StockLogic.getInstance().modificaPret(po.getSelectedIndex(), price, po.getPrice(), true,
								printOnChange);
					}

					// Sends the entry's print flag and count to restLogic again after the price
					// change.
					restLogic.updateToPrint(po.isEnabled(), po.getCount());

					// Updates the local copy and repaints only this row instead of reloading the
					// whole table.
					po.setPrice(price);
					tableModel.fireTableRowsUpdated(index, index);

					oldPriceField.setText("");
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// Runs after both a successful edit and a parse failure.
				newPriceField.setText("");
				newPriceField.requestFocus();
			}

		});

		// Initial load; later loads come from the listener or the print button.
		tableModel.refresh(restLogic.getPricesPanelEntries());
	}

	private JPanel createPriceEditPanel() {
		// Old price and new price each take a label-and-field row, and the button spans both
		// columns, centred.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 0, 2, 0);
		gbc.anchor = GridBagConstraints.WEST;

		JPanel panel = new JPanel(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(oldPriceLabel, gbc);

		gbc.gridx++;
		panel.add(oldPriceField, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		panel.add(newPriceLabel, gbc);

		gbc.gridx++;
		panel.add(newPriceField, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		panel.add(editButton, gbc);

		panel.setBorder(new TitledBorder(LangRoAll.modificaPret));

		return panel;
	}

	private JPanel createActionsPanel() {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 0, 2, 0);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		JPanel panel = new JPanel(new GridBagLayout());

		// Inside the anonymous listeners `this` would mean the listener, so the panel is captured
		// here as the dialog owner.
		final Component owner = this;

		gbc.gridx = 0;
		gbc.gridy = 0;
		JButton selectAll = new JButton(LangRoAll.selecteazaToate);
		selectAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean res = DialogUtils.confirmDialog(owner, LangRoAll.selectiaSeVaPierder, LangRoAll.confirmare);
				if (res == false)
					return;

				// After confirmation, sets every loaded row's flag. It then calls updateToPrint
				// once with -1 in place of an entry count.
				boolean selected = true;
				Vector data = tableModel.getData();
				for (int i = 0; i < data.size(); i++) {
					((PriceSettings) data.elementAt(i)).setEnabled(selected);
				}

				restLogic.updateToPrint(selected, -1);

				// Repaints every row so all checkboxes show the new state.
				tableModel.fireTableDataChanged();
			}
		});
		panel.add(selectAll, gbc);

		gbc.gridy++;
		JButton clearSelection = new JButton(LangRoAll.stergeSelectia);
		clearSelection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean res = DialogUtils.confirmDialog(owner, LangRoAll.selectiaSeVaPierder, LangRoAll.confirmare);
				if (res == false)
					return;

				// Same steps as select-all, with the flag set to false.
				boolean selected = false;
				Vector data = tableModel.getData();
				for (int i = 0; i < data.size(); i++) {
					((PriceSettings) data.elementAt(i)).setEnabled(selected);
				}
				restLogic.updateToPrint(selected, -1);
				tableModel.fireTableDataChanged();
			}
		});
		panel.add(clearSelection, gbc);

		gbc.gridy++;
		JButton print = new JButton(LangRoAll.tiparesteEtichetele);
		print.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Asks for a copy count, with "1" as the default, and stops if
				// Validators.correctInteger rejects the input.
				String copii = DialogUtils.inputDialog(owner, "1", LangRoAll.numarCopii);

				if (!Validators.correctInteger(copii))
					return;

				int c = Integer.parseInt(copii);

				// Passes all current rows and the copy count; a non-null path is shown in a
				// success dialog, and the table is then reloaded from restLogic in every case.
				String path = restLogic.printEtichete(tableModel.getData(), c);
				if (path != null)
					DialogUtils.okDialog(owner, LangRoAll.eticheteleAuFostSalvateLa + path, LangRoAll.succes);
				tableModel.refresh(restLogic.getPricesPanelEntries());
			}

		});
		panel.add(print, gbc);

		panel.setBorder(new TitledBorder(LangRoAll.tiparesteEtichetele));
		return panel;
	}

	@Override
	public void doStuff() {

	}

	private void layoutComponents() {
		// The edit panel sits above the actions panel at natural size, while the table's scroll
		// pane spans both rows on the right and takes all extra space through weights of 1.0 and
		// fill BOTH.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 2, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;

		setLayout(new GridBagLayout());

		/** Panel modifica pret */
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		add(createPriceEditPanel(), gbc);

		gbc.gridy++;
		add(createActionsPanel(), gbc);

		/** Tabela */
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 2;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		add(new JScrollPane(table), gbc);

	}

}
