/*
 * A single toggle button that puts settings editing behind a login and drives every registered
 * EditableStateListener. The button's text is its only state: in the modify state a click unlocks
 * all listeners, in the save state a click saves and locks them again, and the label and colour
 * switch each time. Listeners join through addEditableStateListener and only take part in clicks
 * made after they join.
 */
package ro.ixsanix.monitor.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;

public class SaveModifyPanel extends JPanel {
	private static final String MODIFY_STATE = "Modifica Setari";
	private static final String SAVE_STATE = "Salveaza Setari";
	/**
	 * Raw Vector of listeners; each entry is checked with instanceof before it is called.
	 */
	private Vector listeners = new Vector();
	
	public SaveModifyPanel() {
		initialize();
	}
	
	public void initialize() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(0, 2, 0, 2);
		final JButton buttonModificaSalveaza = new JButton(MODIFY_STATE);
		buttonModificaSalveaza.setForeground(Color.BLUE);
		buttonModificaSalveaza.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
				String user = dialog.getUserName();
				String passwd = dialog.getPassword();
				String cod = dialog.getCodAutentificare();
				// If the name or password is empty and no code was entered, the click gets no
				// response at all.
				if ((user != null && user.length() != 0 && passwd != null && passwd.length() != 0) || (cod.length() != 0)) {
					// If getUser returns null, the click is ignored.
					User supervizor = UsersLogic.getInstance().getUser(user, passwd, cod, Config.getInstance().getBoolean("allowPasswords"), true);
					// The user must also belong to group_bo_users; otherwise nothing changes.
					if (supervizor != null && UsersLogic.getInstance().isUserInGroup(supervizor.getId(), "group_bo_users")) {
						try {
							String text = buttonModificaSalveaza.getText();
							if (text.equals(MODIFY_STATE)) {
								for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
									Object o = iterator.next();
									if (o instanceof EditableStateListener) {
										((EditableStateListener)o).setEditable(true);
									}
								}
								buttonModificaSalveaza.setText(SAVE_STATE);
								buttonModificaSalveaza.setForeground(Color.RED);
							} else if (text.equals(SAVE_STATE)) {
								// Each listener saves before it is locked again. An exception from
								// any listener ends the loop, is printed, and leaves the button in
								// the save state, so the next click tries the save again.
								for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
									Object o = iterator.next();
									if (o instanceof EditableStateListener) {
										((EditableStateListener)o).saveConfigurations();
										((EditableStateListener)o).setEditable(false);
									}
								}
								buttonModificaSalveaza.setText(MODIFY_STATE);
								buttonModificaSalveaza.setForeground(Color.BLUE);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					return;
				}
			}
		});
		add(buttonModificaSalveaza, c);
	}
	
	public void addEditableStateListener(EditableStateListener listener) {
		listeners.add(listener);
	}
	
}
