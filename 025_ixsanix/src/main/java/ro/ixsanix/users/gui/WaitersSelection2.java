/*
 * Lets an operator pick a user from a grid of picture buttons and enter a PIN, then reports the
 * resulting User, or null, to the parent through waiterSelected. A button click puts the chosen
 * login in waiterLabel. Keypad digits build pinText, which passwordField mirrors. Keys typed while
 * waitersPanel has focus build typedInput. tryLogin passes all three to UsersLogic.getUser and
 * then clears the PIN. The constructor calls refreshButtons while tipLocatie is still 0, so
 * setTipLocatie must be followed by refreshButtons for the group choice to take effect.
 */
package ro.ixsanix.users.gui;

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

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.users.WaiterSelection2Interface;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

public class WaitersSelection2 extends JPanel {

	private WaiterSelection2Interface parent;
	private JPasswordField passwordField = new JPasswordField(5);
	private JLabel waiterLabel = new JLabel("");

	private String pinText = "";
	private String typedInput = "";

	/**
	 * Any failed attempt increments this and then resets it at once, because the count is then
	 * above 0, so every failure clears the selection and reports null.
	 */
	private int failedAttempts;

	private JPanel waitersPanel;
	public static final int MAX_RETRIES = 1;

	private Insets insets = new Insets(4, 4, 4, 4);
	private JPanel selectionPanel;
	private boolean strictMode;
	private boolean quickSelect;
	private boolean virtualAllowed;

	/**
	 * A value of 1 lists group_fo_users and any other value lists group_receptioneri; only
	 * refreshButtons reads it.
	 */
	private int tipLocatie;

	private int columnsPerRow;
	private int pinLength;
	private int keypadMode;

	public WaitersSelection2(WaiterSelection2Interface pParent,
			final boolean pStrictMode, boolean pQuickSelect,
			boolean pVirtualAllowed, int pColumnsPerRow, int pPinLength,
			int pKeypadMode) {
		
		this.quickSelect = pQuickSelect;
		this.virtualAllowed = pVirtualAllowed;
		this.columnsPerRow = pColumnsPerRow;
		this.pinLength = pPinLength;
		this.keypadMode = pKeypadMode;
		
		this.parent = pParent;
		this.strictMode = pStrictMode;
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.gridx = 0;
		final WaitersSelection2 self = this;
		
		waitersPanel = new JPanel(new GridBagLayout());
		waitersPanel.setBorder(new TitledBorder(LangRoAll.operator));
		refreshButtons();
		waitersPanel.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				// Characters gather until the length equals pinLength, and the login then runs;
				// for example, with pinLength 4 it runs on the fourth key. If pinLength is 0 or
				// less, the length never matches and no login is attempted.
				self.typedInput += e.getKeyChar();
				if (self.typedInput.length() == self.pinLength) {
					// Here quickSelect is passed as true, but tryLogin turns it off when strict
					// mode is set; typedInput is cleared only after tryLogin has read it.
					tryLogin(true, pStrictMode);
					self.typedInput = "";
				}
			}

			public void keyPressed(KeyEvent e) {
			}
		});
		// Other buttons are made non-focusable, so keyboard focus stays here and typed PIN keys
		// keep reaching this listener.
		waitersPanel.setFocusable(true);
		add(new JScrollPane(waitersPanel), gbc);

		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.gridx = 1;
		
		final WaitersSelection2 selection2 = this;
		selectionPanel = new JPanel(new GridBagLayout());
		selectionPanel.setBorder(new TitledBorder(LangRoAll.selectie));
		GridBagConstraints gbcSelect = new GridBagConstraints();
		gbcSelect.fill = GridBagConstraints.VERTICAL;
		gbcSelect.insets = insets;
		gbcSelect.weightx = 0;
		gbcSelect.weighty = 0;
		gbcSelect.gridx = 0;
		gbcSelect.gridy = 0;

		gbcSelect.anchor = GridBagConstraints.WEST;
		selectionPanel.add(new JLabel(LangRoAll.operator), gbcSelect);
		gbcSelect.gridx = 1;
		waiterLabel = new JLabel("");
		gbcSelect.anchor = GridBagConstraints.EAST;
		selectionPanel.add(waiterLabel, gbcSelect);
		gbcSelect.gridx = 0;
		gbcSelect.gridy++;

		gbcSelect.anchor = GridBagConstraints.WEST;
		selectionPanel.add(new JLabel(LangRoAll.parola), gbcSelect);
		gbcSelect.gridx = 1;
		gbcSelect.anchor = GridBagConstraints.EAST;
		// This field is display only; its text changes only through setPinText.
		passwordField.setEditable(false);
		selectionPanel.add(passwordField, gbcSelect);
		gbcSelect.gridx = 0;
		gbcSelect.gridy++;
		gbcSelect.gridwidth = 2;
		
		gbcSelect.anchor = GridBagConstraints.CENTER;
		final WaitersSelection2 selection3 = this;
		VirtualKeypad vk = new VirtualKeypad(keypadMode);
		vk.addKeypadListener(new KeypadListener() {

			public void keypadPressed(int nrPressed) {
				// Digits are appended with no length limit, so "12" followed by 3 becomes "123".
				String newPin = selection3.pinText + nrPressed;
				setPinText(newPin);
			}

			public void okPressed() {
				// OK sends the keypad PIN together with any partially typed keyboard input.
				tryLogin(true, pStrictMode);
			}
			
			public void backspace() {
				// Backspace on an empty PIN does nothing, which avoids calling substring with -1.
				if (selection3.pinText.length() > 0) {
					String newText = selection3.pinText.substring(0,
							selection3.pinText.length() - 1);
					setPinText(newText);
				}
			}
			
			public void enterPressed() {
				
			}

			public void decimalPressed() {				
			}});
		
		selectionPanel.add(vk, gbcSelect);

		gbcSelect.gridx = 0;
		gbcSelect.gridy++;
		gbcSelect.anchor = GridBagConstraints.SOUTH;
		gbcSelect.gridwidth = 2;
		JButton emptySelect = new JButton(LangRoAll.renunta);
		emptySelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel resets the login, PIN and typed input before reporting that no user is
				// selected.
				selection2.waiterLabel.setText("");
				selection2.setPinText("");
				selection2.typedInput = "";
				parent.waiterSelected(null);
			}
		});
		// Keeping the button non-focusable leaves focus on waitersPanel for typed input.
		emptySelect.setFocusable(false);
		selectionPanel.add(emptySelect, gbcSelect);

		this.add(selectionPanel, gbc);
		waitersPanel.requestFocus();
	}

	public void setParent(WaiterSelection2Interface parent) {
		this.parent = parent;
	}

	public int getTipLocatie() {
		return tipLocatie;
	}

	public void setTipLocatie(int tipLocatie) {
		this.tipLocatie = tipLocatie;
	}

	/**
	 * This removes all buttons and rebuilds the grid, skipping virtual users and starting a new
	 * row after columnsPerRow entries. With 3 columns, the fourth user goes to gridx 0, gridy 1; a
	 * value of 0 or less never wraps.
	 */
	public void refreshButtons() {
		waitersPanel.removeAll();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		Collection allWaiters;
		
		if (this.tipLocatie == 1) {
			allWaiters = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
		} else {
			allWaiters = UsersLogic.getInstance().getUsersInGroup("group_receptioneri");
		}
		
		for (Iterator i = allWaiters.iterator(); i.hasNext();) {
			User user = (User) i.next();
			if (user.isVirtual()) {
				continue;
			}
			final User finalUser = user;
			JPanel panel = buildUserPanel(finalUser);
			waitersPanel.add(panel, gbc);
			gbc.gridx ++;
			if (gbc.gridx == columnsPerRow) {
				gbc.gridx = 0;
				gbc.gridy ++;
			}
		}
	}

	public void focus() {
		waitersPanel.requestFocus();
	}

	private JPanel buildUserPanel(final User user) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		ImageIcon icon = null;
		try {
			// The picture is loaded from disk as login plus ".gif"; if that fails or returns null,
			// the bundled nobody.gif is used.
			icon = Utils.getImageFromDisk(user.getLogin() + ".gif");
		} catch (MalformedURLException e) {
			Logger.logException(this, e);
		}
		if (icon == null) {
			icon = Utils.getImageResource("nobody.gif");			
		}
		JButton waiter = new JButton(icon);
		waiter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				waiterLabel.setText(user.getLogin());
				// Unless quickSelect is on without strict mode, a click tries to log in at once;
				// otherwise it only selects the user and waits for OK or typed input.
				if (!quickSelect || strictMode) {
					tryLogin(quickSelect, strictMode);
				}
			}
		});
		waiter.setFocusable(false);
		panel.add(waiter, gbc);
		gbc.gridy++;
		panel.add(new JLabel(user.getLogin()), gbc);		
		return panel;
	}
	
	private void tryLogin(boolean quickSelect, boolean strictMode) {
		UsersLogic instance = UsersLogic.getInstance();
		String login = waiterLabel.getText();
		// Strict mode also sets the virtualAllowed field to true, and it stays true for all later
		// attempts, not just this one.
		if (strictMode) {
			quickSelect = false;
			virtualAllowed = true;
		}
		User user = instance.getUser(login, pinText, typedInput, virtualAllowed,
				quickSelect);
		// The PIN is cleared whatever the result, but typedInput is left for the caller to reset.
		setPinText("");
		if (user != null) {
			waiterLabel.setText("");
			parent.waiterSelected(user);
		} else {
			failedAttempts++;
			if (failedAttempts > 0) {
				failedAttempts = 0;
				waiterLabel.setText("");
				setPinText("");
				parent.waiterSelected(null);
			}
		}

	}

	/**
	 * This is the single place that keeps pinText and the password field in step.
	 */
	private void setPinText(String pinText) {
		this.pinText = pinText;
		passwordField.setText(this.pinText);

	}
}
