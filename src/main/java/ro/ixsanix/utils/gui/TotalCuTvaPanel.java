/*
 * Adds a TVA caption and value, starting at "0", at columns 2 and 3 of row 0, editing TotalPanel's
 * shared constraints in place; setTva replaces the value.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import ro.ixsanix.utils.multilang.LangRoAll;

public class TotalCuTvaPanel
	extends TotalPanel
{
	private JLabel	tva;

	public TotalCuTvaPanel()
	{
		display();
	}

	private void display()
	{
		GridBagConstraints c = constraints;
		c.gridx = 2;
		c.gridy = 0;
		add(new JLabel(LangRoAll.tva), c);
		c.gridx++;
		tva = new JLabel("0");
		add(tva, c);
	}

	public void setTva(String newTva)
	{
		tva.setText(newTva);
	}
}
