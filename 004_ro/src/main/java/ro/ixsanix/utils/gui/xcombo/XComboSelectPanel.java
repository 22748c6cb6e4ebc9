/*
 * Shows a label, a filterable combo box and OK and Cancel buttons, and records which item the user
 * confirmed. The combo is fed from a FilterableComboBoxModel built over the data passed in. A
 * caller can hand over a dialog with setDialog, and either button then disposes it. After that,
 * getSelected returns the chosen object, or null when nothing was accepted.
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

public class XComboSelectPanel extends JPanel
{
	private XComboBox clienti;
	private FilterableComboBoxModel clientsComboModel;
	private Object selected;
	private JDialog dialog = null;
	
	public void setDialog(JDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public Object getSelected()
	{
		return selected;
	}
	
	/**
	 * Lays out a two-row grid. The label and combo sit on row 0, and OK and Cancel on row 1. Every
	 * cell gets equal weight and fills its space.
	 */
	public XComboSelectPanel(String label, final String classnameExpected, Vector data)
	{
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		
		final JButton ok = new JButton("OK");
		final JButton cancel = new JButton("Cancel");
		
		c.gridx = 0;
		c.gridy = 0;
		this.add(new JLabel(label), c);
		c.gridx++;
		
		
		clientsComboModel = new FilterableComboBoxModel(data);
		clienti = new XComboBox(clientsComboModel, true);
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		clienti.setXcomboSearchMinCharsLocal(0);
		
		this.add(clienti, c);
		c.gridy++;
		c.gridx = 0;

		this.add(ok, c);
		ok.addActionListener(
				new ActionListener()
				{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				Object client = clienti.getSelectedItem();
				
				// The class check compares the exact fully qualified class name, so an instance of
				// a subclass is rejected. On rejection, selected keeps its earlier value, which is
				// null unless an earlier OK stored one.
				if (client != null && client.getClass().getName().equals(classnameExpected))
				{
					selected = client;
				}
				else
				{
					if (dialog != null)
						dialog.dispose();
				}
				
				if (dialog != null)
					dialog.dispose();
			}
				}
			);
		
		c.gridx++;
		this.add(cancel, c);
		cancel.addActionListener(
				new ActionListener()
				{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				// Cancel always clears the result, even if OK was pressed earlier, so getSelected
				// reports null afterwards.
				selected = null;
				if (dialog != null)
					dialog.dispose();
			}
				}
			);
	}
}
