/*
 * Pairs a ten-column text field, which takes the spare width, with a "+" button whose presses go
 * to an AddingItemInterface callback; setEditable turns both on or off together.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.utils.gui.addingcombo.AddingItemInterface;

public class AddingTextField extends JPanel{

	private JButton addButton;
	private JTextField textField;

	public AddingTextField(AddingItemInterface itemInterface){
		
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
		
		textField = new JTextField(10);
		add(textField,gbc);
		
		gbc.gridx++;
		// Skips column 1, so the button goes in column 2, as in AddingCombo.
		gbc.gridx++;
		gbc.weightx=0.0;
		
		// The final copy lets the anonymous listener use the constructor argument.
		final AddingItemInterface ai = itemInterface;
		addButton = new JButton("+");
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				ai.addButtonPressed();
			}
		});
		this.add(addButton, gbc);
		
	}

	/**
	 * @return Returns the text.
	 */
	public JTextField getText() {
		return textField;
	}

	
	
	/**
	 * Disabling also turns off the add button, so a read-only field cannot start the callback.
	 */
	public void setEditable(boolean b){
		textField.setEditable(b);
		addButton.setEnabled(b);
	}

}
