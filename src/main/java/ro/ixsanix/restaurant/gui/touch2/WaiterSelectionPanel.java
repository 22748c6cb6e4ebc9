/*
 * A touch panel for choosing an operator: the left side is a scrollable grid of avatar buttons for
 * the users of the group picked by mode, and the right side holds the chosen login, a password
 * field fed by an on-screen keypad, and a cancel button. A login attempt can start in three ways:
 * a click on an avatar, OK on the keypad, or typing a code of the configured length while the
 * avatar grid has focus. Each attempt asks UsersLogic.getUser and reports the result to the
 * UserCallback. A found user is passed on. Cancel, or a third failed attempt, passes null.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.UserCallback;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings("serial")
public class WaiterSelectionPanel extends JPanel {
	/**
	 * Receives the found user, or null on cancel and after three failures.
	 */
	private UserCallback listener;
	private JPasswordField passwordField = new JPasswordField(5);
	private JLabel operatorLabel = new JLabel("");
	/**
	 * Digits entered on the keypad; changed only through setKeypadInput so the password field
	 * shows the same value.
	 */
	private String keypadInput = "";
	/**
	 * Characters typed while the avatar grid has focus; cleared after each attempt made at full
	 * code length, and on cancel.
	 */
	private String codeInput = "";
	/**
	 * Reset only when it reaches three, not after a successful login.
	 */
	private int failedAttempts = 0;
	private JPanel waitersPanel;
	private Insets gridInsets = new Insets(4, 4, 4, 4);
	private JPanel selectionPanel;
	/**
	 * When true, login always passes usePassword false and allowPassword true, overriding its
	 * other inputs.
	 */
	private boolean requirePassword;
	/**
	 * 1 lists the group_fo_users group; any other value lists group_receptioneri. A change shows
	 * only after the next refreshWaiters call.
	 */
	private int mode;
	
	public WaiterSelectionPanel(UserCallback listener, boolean requirePassword) {
		super();
		this.listener = listener;
		this.requirePassword = requirePassword;
		buildLayout();
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.insets = gridInsets;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridx = 0;
		// The avatar grid gets all extra width, while the selection panel (weightx 0) keeps its
		// preferred width and only stretches vertically.
		add(buildWaitersPane(), c);
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.gridx = 1;
		selectionPanel = buildSelectionPanel();
		add(selectionPanel, c);
		// Focus goes to the avatar grid so its key listener collects typed login codes.
		waitersPanel.requestFocus();
	}
	
	
	private JPanel buildSelectionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(LangRoAll.selectie));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = gridInsets;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx= 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(LangRoAll.operator), c);
		c.gridx = 1;
		operatorLabel = new JLabel("");
		c.anchor = GridBagConstraints.EAST;
		panel.add(operatorLabel, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(LangRoAll.parola), c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		// Not editable, so the keypad is the only way to change the password text.
		passwordField.setEditable(false);
		panel.add(passwordField, c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		panel.add(buildKeypad(), c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.SOUTH;
		JButton renuntaButton = new JButton(LangRoAll.renunta);
		renuntaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				operatorLabel.setText("");
				// Inputs are cleared before the callback gets null, so the next selection starts
				// empty.
				setKeypadInput("");
				codeInput = "";
				listener.onUserSelected(null);
			}
		});
		// Kept out of focus so typed codes keep reaching the avatar grid.
		renuntaButton.setFocusable(false);
		panel.add(renuntaButton, c);
		return panel;
	}
	
	public void refreshWaiters() {
		waitersPanel.removeAll();
		GridBagConstraints c2 = new GridBagConstraints();
		c2.fill = GridBagConstraints.BOTH;
		c2.anchor = GridBagConstraints.CENTER;
		c2.insets = gridInsets;
		c2.weightx = 1.0;
		c2.weighty = 0.0;
		c2.gridx = 0;
		c2.gridy = 0;
		Collection waiters;
		if (mode == 1) {
			waiters = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
		} else {
			waiters = UsersLogic.getInstance().getUsersInGroup("group_receptioneri");
		}
		for (Iterator iter = waiters.iterator(); iter.hasNext();) {
			final User waiter = (User) iter.next();
			// Virtual users get no button.
			if (waiter.isVirtual())
				continue;
			JPanel waiterPanel = createWaiterButton(waiter);
			waitersPanel.add(waiterPanel, c2);
			c2.gridx++;
			// Wraps after waitersPerLine buttons; for example, with 4 per line the fifth user goes
			// to column 0 of row 1.
			if (c2.gridx == VpConfig.getInstance().waitersPerLine) {
				c2.gridx = 0;
				c2.gridy++;
			}
		}
	}
	
	private JScrollPane buildWaitersPane() {
		waitersPanel = new JPanel(new GridBagLayout());
		waitersPanel.setBorder(new TitledBorder(LangRoAll.operator));
		refreshWaiters();
		waitersPanel.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				codeInput += String.valueOf(e.getKeyChar());
				// At the configured length, login runs with this code and usePassword true, then
				// the code is cleared whether or not a user was found.
				if (codeInput.length() == VpConfig.getInstance().codAutentificareLength) {
					login(true, requirePassword);
					codeInput = "";
				}
			}
		});
		waitersPanel.setFocusable(true);
		return new JScrollPane(waitersPanel);
	}
	
	public void focusWaiters() {
		waitersPanel.requestFocus();
	}
	
	private void selectWaiter(User waiter) {
		operatorLabel.setText(waiter.getLogin());
		// When the configured flag is true and requirePassword is false, a click only fills the
		// operator label and login waits for keypad OK; otherwise login runs at once with the flag
		// as usePassword.
		boolean allowWaitersWithoutPasswords = VpConfig.getInstance().requestPasswordForWaitersSelection;
		if (allowWaitersWithoutPasswords && !requirePassword) 
			return;
		login(allowWaitersWithoutPasswords, requirePassword);
	}
	
	private JPanel createWaiterButton(final User waiter) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = gridInsets;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		ImageIcon icoAvatar = null;
		try {
			// The avatar is looked up on disk as the login name plus ".gif"; a malformed URL is
			// logged, and a missing image falls back to the bundled nobody.gif.
			icoAvatar = Utils.getImageFromDisk(waiter.getLogin() + ".gif");
		} catch (MalformedURLException mex) {
			Logger.logException(this, mex);
		}
		if (icoAvatar == null)
			icoAvatar = Utils.getImageResource("nobody.gif");
		JButton avatarButton = new JButton(icoAvatar);
		avatarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectWaiter(waiter);
			}
		});
		avatarButton.setFocusable(false);
		panel.add(avatarButton, c);
		c.gridy++;
		panel.add(new JLabel(waiter.getLogin()), c);
		return panel;
	}

	private JPanel buildKeypad() {
		VirtualKeypad vk = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
		vk.addKeypadListener(new KeypadListener() {
			public void keypadPressed(int number) {
				// Each digit is appended as text, for example "12" plus 3 gives "123".
				String addedValue = keypadInput + number;
				setKeypadInput(addedValue);
			}

			public void decimalPressed() {
			}

			public void enterPressed() {
			}

			public void okPressed() {
				login(true, requirePassword);
			}

			public void backspace() {
				// Backspace on empty input does nothing.
				if (keypadInput.length() > 0) {
					String newValue = keypadInput.substring(0, keypadInput.length() - 1);
					setKeypadInput(newValue);
				}
			}
		});
		return vk;
	}

	private void login(boolean usePassword, boolean needsPassword) {
		UsersLogic logic = UsersLogic.getInstance();
		String loginLabel = operatorLabel.getText();
		boolean allowPassword = VpConfig.getInstance().allowPasswords;
		// A required password overrides both the caller's usePassword and the configured
		// allowPasswords.
		if (needsPassword) {
			usePassword = false;
			allowPassword = true;
		}
		User user = logic.getUser(loginLabel, keypadInput, codeInput, allowPassword, usePassword);
		// Keypad input is cleared after every attempt, found or not.
		setKeypadInput("");
		if (user != null) {
			operatorLabel.setText("");
			listener.onUserSelected(user);
		} else {
			failedAttempts++;
			// Since success does not reset the count, two failures, then a success, then one more
			// failure also reach three and send null.
			if (failedAttempts >= 3) {
				failedAttempts = 0;
				operatorLabel.setText("");
				setKeypadInput("");
				listener.onUserSelected(null);
			}
		}
	}
	
	private void setKeypadInput(String newValue) {
		// Keeps keypadInput and the password field in step.
		keypadInput = newValue;
		passwordField.setText(keypadInput);
	}
}
