/*
 * Asks the user for a password in a dialog and compares it with the one returned by Config.
 * checkPassword calls askPassword, which builds a label, password field and OK button, shows them
 * through GenericDialog and then reads the outcome. The listener's verdict reaches the caller
 * through the passwordValid field, read after setVisible returns, not through askPassword's return
 * value.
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

final class PasswordDialog
{
	private JFrame frame;
	private String enteredPassword;
	/**
	 * Only ever set to true, so once a correct password has been entered, later checks on the same
	 * instance also return true.
	 */
	private boolean passwordValid;

	private boolean askPassword(String s, String s1)
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		final JPasswordField passwordField = new JPasswordField(10);
		final JButton butOK = new JButton("OK");
		GridBagConstraints gridBagConstraints;
		(gridBagConstraints = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		panel.add(new JLabel(s), gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(passwordField, gridBagConstraints);
		gridBagConstraints.gridx++;
		panel.add(butOK, gridBagConstraints);
		final JDialog dialog = GenericDialog.getDialog(true, panel, frame, s1);
		ActionListener actionlistener = new ActionListener() {

			public final void actionPerformed(ActionEvent actionevent)
			{
				enteredPassword = new String(passwordField.getPassword());
				String s2 = Config.getPassword();
				if(enteredPassword.equals(s2))
					passwordValid = true;
				else
					DialogUtils.errorDialog(frame, "Password incorrect", "Error");
				// The dialog closes after a wrong password as well, so each call allows one
				// attempt.
				dialog.dispose();
			}
		}
;
		butOK.addActionListener(actionlistener);
		// Adding the same listener to the field lets Enter run the check just as the OK button
		// does.
		passwordField.addActionListener(actionlistener);
		dialog.setVisible(true);
		return false;
	}

	public PasswordDialog(JFrame jframe)
	{
		frame = jframe;
	}

	public final boolean checkPassword(String s, String s1)
	{
		askPassword(s, s1);
		return passwordValid;
	}

}
