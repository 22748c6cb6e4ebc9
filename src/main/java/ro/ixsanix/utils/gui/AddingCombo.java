/*
 * Lays out a combo box that takes the spare width, with a fixed-size "+" button to its right that
 * hands each press to an AddingItemInterface callback. The list constructor first runs the other
 * constructor to build the layout, so the combo exists before ComboUtils fills it with the items.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ro.ixsanix.utils.gui.addingcombo.AddingItemInterface;

public class AddingCombo extends JPanel{

	
	private JComboBox combo;
	private JButton addButton;
	
	public AddingCombo(
			Vector items,
			boolean addNullEntry,
			final AddingItemInterface itemInterface){
		this(itemInterface);
		ComboUtils.replaceItemsForCombo(combo,items,addNullEntry);
		
	}
	
	public AddingCombo(final AddingItemInterface itemInterface){
		
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets=new Insets(2,2,2,2);
		gbc.gridheight=1;
		gbc.gridwidth=1;
		gbc.weighty=0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=1.0;
		combo = new JComboBox();
		add(combo,gbc);

		gbc.gridx++;
		// gridx is raised twice, leaving column 1 empty, so the button sits in column 2.
		gbc.gridx++;
		gbc.weightx=0.0;
		addButton = new JButton("+");
		
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				itemInterface.addButtonPressed();
			}
		});
		this.add(addButton, gbc);
		
	}

	/**
	 * @return Returns the combo.
	 */
	public JComboBox getCombo() {
		return combo;
	}

	
	
}
