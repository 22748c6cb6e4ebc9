/*
 * Swing list panel showing Casa entries in five columns: serial, port, speed, license state and an
 * on/off checkbox. The table's rows live in the Vector reached through getTm().getData(). Toggling
 * a checkbox starts or stops the entry and then calls owner.updateSerie(). The bottom buttons
 * (Add, Detect, Clear, Save, Reload) change that Vector. Every path that drops the current rows
 * goes through clearAll, which calls stop on each entry before the list is replaced.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import ro.ixsanix.ecr_online_native.newecr.online.Utils;
import ro.ixsanix.utils.gui.Validators;

final class CasaListPanel extends SimpleListPanel {
	/**
	 * Parent panel: used as the dialog's root window, as the argument to Utils.detect, as the
	 * source of the frame for the permission check, and for updateSerie after each toggle.
	 */
	final CasaPanel owner;

	CasaListPanel(CasaPanel owner) {
		this.owner = owner;
	}

	public final Object getValueAt(int rowIndex, int columnIndex, Vector data) {
		Casa casa = (Casa) data.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return casa.getSeria();

		case 1:
			return casa.getPort();

		case 2:
			return casa.getSpeed();

		case 3:
			// "?" is shown when the entry is not running or its serial fails
			// Validators.correctString; only a running entry with a valid serial is checked
			// against License.
			String result = null;			
			String serial = casa.getSeria();
			if (casa.isRuning()) {
				if (Validators.correctString(serial)) {							
					boolean licensed = License.getInstance().isLicensed(
							casa.getSeria());
					if (licensed) {
						result = CasaPanel.YES_TEXT;
					} 
					else {
						result = CasaPanel.NO_TEXT;
					}
				} else 
					result = "?";
			} else 
				result = "?";			
			return result;

		case 4:
			return casa.isRuning() ? Boolean.TRUE : Boolean.FALSE;

		default:
			// Returns the literal text "null", not a null reference.
			return "null";
		}
	}

	/**
	 * aValue is ignored: any edit flips the running state, e.g. a stopped entry is started.
	 * isCellEditable allows edits only in column 4.
	 */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex,
			Vector data) {
		Casa casa = (Casa) data.get(rowIndex);

		if (casa.isRuning()) {
			casa.stop();
			owner.updateSerie();
		} else {
			casa.start();
			owner.updateSerie();
		}
	}

	public final boolean isCellEditable(int row, int col) {
		if (col == 4)
			return true;
		else
			return false;
	}

	public final String[] buildColumns() {
		return new String[] { "Serial", "Port name", "Speed", "Licensed",
				"On/Off" };
	}

	public final Class[] buildTypes() {
		// Boolean for column 4 matches the Boolean returned by getValueAt, so JTable draws that
		// column as a checkbox.
		return new Class[] { String.class, String.class, String.class,
				String.class, Boolean.class };
	}

	@SuppressWarnings(value = "unchecked")
	public final Vector buildData() {
		// Stops any entries already held by the model, then starts the list with a new empty
		// Vector.
		clearAll();
		return new Vector();
	}

	public final JPanel buildBottomPanel() {
		JButton addButton = new JButton("Add ECR");
		addButton.addActionListener(new ActionListener() {
			final CasaListPanel list = CasaListPanel.this;

			public final void actionPerformed(ActionEvent e) {
				// The picker gets the live data Vector. A pick is appended only if the dialog
				// reports a selection and it is non-null. fireTableDataChanged is needed because
				// the row is added straight to the Vector, bypassing the model.
				EcrPickerDialog dialog = new EcrPickerDialog(list.getTm()
						.getData(), (JFrame) SwingUtilities
						.getRoot(list.owner));
				if (dialog.hasSelection()) {
					Casa selected = dialog.getSelectedEcr();
					if (selected != null) {
						list.getTm().getData().add(selected);
						((AbstractTableModel) list.getJTable().getModel())
								.fireTableDataChanged();
					}
				}
			}
		});
		addButton.setMnemonic('A');

		JButton clearButton = new JButton("Clear");
		clearButton.addActionListener(new ActionListener() {
			final CasaListPanel list = CasaListPanel.this;

			public final void actionPerformed(ActionEvent e) {
				list.clearAll();
			}
		});
		clearButton.setMnemonic('C');

		JButton detectButton = new JButton("Detect");
		detectButton.addActionListener(new ActionListener() {
			final CasaListPanel list = CasaListPanel.this;

			public final void actionPerformed(ActionEvent e) {
				// Existing entries are stopped and cleared before the detected ones replace them.
				list.clearAll();
				Vector data = Utils.detect(list.owner);
				list.getTm().refresh(data);
			}
		});
		detectButton.setMnemonic('D');

		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			final CasaListPanel list = CasaListPanel.this;

			public final void actionPerformed(ActionEvent e) {
				// If the permission check fails, nothing is saved.
				if (PasswordManager.getInstance().hasPermission(
						list.owner.getFrame()))
					Config.saveCase(list.getTm().getData());
			}
		});
		saveButton.setMnemonic('S');

		JButton reloadButton = new JButton("Reload");
		reloadButton.addActionListener(new ActionListener() {
			final CasaListPanel list = CasaListPanel.this;

			public final void actionPerformed(ActionEvent e) {
				list.clearAll();
				// Replaces the rows with the configured list, then reloads the License and
				// Products singletons.
				list.getTm().refresh(Config.getCase());
				License.getInstance().reload();
				Products.getInstance().reload();
			}
		});
		reloadButton.setMnemonic('R');

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0;
		c.weighty = 1;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 0;
		result.add(addButton, c);
		c.gridx++;
		result.add(detectButton, c);
		c.gridx++;
		// Clear alone takes the extra width and is anchored EAST, so Add and Detect stay on the
		// left while Clear, Save and Reload sit to the right.
		c.weightx = 1;
		c.anchor = GridBagConstraints.EAST;
		result.add(clearButton, c);
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx++;
		result.add(saveButton, c);
		c.gridx++;
		result.add(reloadButton, c);

		return result;
	}

	public final JPopupMenu getPopup(Object item) {
		JPopupMenu result = new JPopupMenu();
		final Casa casa = (Casa) item;
		// The serial is read when the popup is built, so the menu item reloads products for that
		// entry only.
		final String serial = casa.getSeria();

		JMenuItem reloadProducts = new JMenuItem("Reload products");
		reloadProducts.addActionListener(new ActionListener() {
			final String serialNo = serial;

			public final void actionPerformed(ActionEvent e) {
				Products.getInstance().reload(serialNo);
			}
		});
		result.add(reloadProducts);

		if (result.getComponentCount() == 0) {
			result = null;
		}
		return result;
	}

	/**
	 * Double-clicking a row does nothing.
	 */
	public final void doubleClick(Object item) {
	}

	private void clearAll() {
		// Stops each entry before swapping in an empty Vector, so rows leave the list only after
		// stop has been called on them.
		for (Casa ecr : (Vector<Casa>) getTm().getData()) {
			ecr.stop();
		}

		getTm().refresh(new Vector<Casa>());
	}

}
