/*
 * Dialog panel that lists configuration groups with a checkbox column, loaded from Config for a
 * given config id, and records whether the user pressed Save. The constructor builds the panel and
 * loads the rows. Callers then pass the owning dialog to setParent, show the dialog, and
 * afterwards read isSaved and getData. Both buttons dispose the dialog stored by setParent, so it
 * has to be set before either button is pressed.
 */
package ro.ixsanix.utils.config.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.config.GroupEntry;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Panel pentru selectarea grupurilor de configurari
 */
public class GroupsSelectorPanel extends AbstractListPanel {

	/**
	 * Passed to getGroupsSelectorPanelData: ConfigReport uses -1 for its bulk actions and an
	 * entry's id for the per-entry menu.
	 */
	private int idConfig;

	/**
	 * Stays false unless Save is pressed, so closing the dialog any other way reads as cancelled.
	 */
	private boolean isSaved = false;

	private JDialog parent;

	public GroupsSelectorPanel(int idConfig) {
		this.idConfig = idConfig;
		// apelez metoda care imi construieste panelul
		display();
		// apelez metoda care face stuff aditional (gen si refresh)
		doStuff();
	}

	public void setParent(JDialog parent) {
		this.parent = parent;

	}

	public AbstractTM buildTableModel() {
		// Column 1 shows GroupEntry.isSelected as a Boolean, and setValueAt writes the checkbox
		// state back into the same GroupEntry, which getData later returns to the caller.
		this.tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				GroupEntry ce = (GroupEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
					case 0:
					return ce.getGroup();
					case 1:
					return new Boolean(ce.isSelected());
				}
				return "";
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				switch (columnIndex) {
					case 0:
					return false;
					case 1:
					return true;
				}
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				GroupEntry ce = (GroupEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
					case 1:
						Boolean toSet = (Boolean) aValue;
						ce.setSelected(toSet);
					break;
				}
			}
		});
		return this.tm;
	}

	/**
	 * Construiesc panelul propriu-zis
	 * 
	 * @return un obiect de tip JPanel
	 */
	public JPanel getBottomPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;

		// adaug butoanele
		JButton saveButton = new JButton(LangRoAll.salveaza);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The flag is set before the dialog is disposed, so the caller sees true once the
				// dialog closes.
				isSaved = true;
				parent.dispose();
			}
		});
		result.add(saveButton, c);

		c.gridx++;
		JButton cancelButton = new JButton(LangRoAll.renunta);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				parent.dispose();
			}
		});
		result.add(cancelButton, c);
		return result;
	}

	public Vector buildData() {
		// Rows come from Config for idConfig, so each new panel reflects the current group
		// membership.
		return Config.getInstance().getGroupsSelectorPanelData(idConfig);
	}

	public String[] buildColumns() {
		return new String[] { "Grup", "Apartine acestui grup" };
	}

	public Class[] buildTypes() {
		return new Class[] { String.class, Boolean.class };
	}

	public void doStuff() {
		refreshTable();
	}

	public Vector getData() {
		return tm.getData();
	}

	public boolean isSaved() {
		return this.isSaved;
	}
}
