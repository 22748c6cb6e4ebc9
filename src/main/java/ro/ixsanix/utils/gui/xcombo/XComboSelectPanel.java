/*
 * Builds a two-row selection form: a label beside a filterable combo box over the given data, then
 * OK and Cancel buttons. The caller hands in the hosting JDialog through setDialog, shows it, and
 * after it closes reads getSelected. OK keeps the combo's current item only when its runtime class
 * name matches classnameExpected. Cancel clears the choice. Both buttons dispose the dialog when
 * one has been set.
 */
package ro.ixsanix.utils.gui.xcombo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class XComboSelectPanel extends JPanel {
	private XComboBox clienti;

	private FilterableComboBoxModel clientsComboModel;

	/**
	 * Written only by the button listeners; stays null until OK accepts an item of the expected
	 * class.
	 */
	private Object selected;

	/**
	 * May be left null, in which case the buttons update selected but close nothing.
	 */
	private JDialog dialog;

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	public Object getSelected() {
		return selected;
	}

	public XComboSelectPanel(String label, final String classnameExpected,
			Vector data) {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		final JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");

		c.gridx = 0;
		c.gridy = 0;
		add(new JLabel(label), c);

		c.gridx++;
		clientsComboModel = new FilterableComboBoxModel(data);
		clienti = new XComboBox(clientsComboModel, true);
		// The prototype value fixes the combo's preferred width to that of this 33-character
		// string, independent of the data.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		add(clienti, c);

		c.gridy++;
		c.gridx = 0;
		add(ok, c);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				Object client = clienti.getSelectedItem();
				// getName returns the fully qualified class name, so classnameExpected must
				// include the package.
				if (client.getClass().getName().equals(classnameExpected)) {
					selected = client;
				} else if (dialog != null) {
					dialog.dispose();
				}
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});

		c.gridx++;
		add(cancel, c);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				selected = null;
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});

	}

}
