/*
 * Shows a password prompt and compares the typed text with Config.getPassword(); correct and
 * getPassword both run the prompt and then read the field that the OK handler filled in, so they
 * rely on dialog.setVisible returning only after the dialog has been disposed.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import ro.ixsanix.utils.gui.GenericDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Clasa care verifica daca password-ul setat de un user este acel corect.
 */
class PassDialog {
	
	private String passText;
	private boolean correct;
	private JFrame frame;
	public PassDialog(JFrame frame) {
		this.frame = frame;
	}
	
	private boolean buildPanel(String text, String title) {
		JPanel result = new JPanel(new GridBagLayout());
		final JPasswordField passField = new JPasswordField(10);
		
		final JButton ok = new JButton("OK");
		
		// Label, field and button share one row, and the weights of 1.0 let all three cells grow
		// with the dialog.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(3, 3, 3, 3);
		
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel(text), c);
		c.gridx++;
		result.add(passField, c);
		c.gridx++;
		result.add(ok, c);		
		
		final JDialog dialog = GenericDialog.getDialog(true, result, frame, title);
		
		// Used by both the OK button and Enter in the password field; a mismatch shows an error
		// dialog, the prompt closes either way, and a wrong password leaves correct unchanged.
		ActionListener action = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				passText = new String(passField.getPassword());
				String s1 = Config.getPassword();
				if (passText.equals(s1)) {
					correct = true;
				} else {
					DialogUtils.errorDialog(frame, "Password incorrect", "Error");
				}
				dialog.dispose();
			}
		};
		ok.addActionListener(action);
		passField.addActionListener(action);
		
		dialog.setVisible(true);
		return false;
	}
	
	public boolean correct(String text, String title) {
		buildPanel(text, title);
		return correct;
	}
	
	public String getPassword(String text, String title) {
		buildPanel(text, title);
		return passText;
	}
	
}
