/*
 * Swing panel that lets an operator pick a user and authenticate, then hands the result to a
 * WaiterSelection2Interface. The left scroll pane shows a button per non-virtual user of one
 * group; a click puts that login in the ospatar label, and login is tried at once or after keypad
 * digits and OK. Keys typed while the grid has focus build an authentication code, and
 * registerListener adds a card-reader listener that logs in by code. Each success, cancel or
 * failed attempt removes the card listener and calls waiterSelected, passing null unless a user
 * was found.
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

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.users.WaiterSelection2Interface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

public class WaitersSelection2 extends JPanel {

	private WaiterSelection2Interface parent;
	private JPasswordField password = new JPasswordField(5);
	private JLabel ospatar = new JLabel("");
	private String parola = "";
	private String codAutentificare = "";
	/**
	 * Failure counter; with MAX_RETRIES at 1 the first failure makes it 1, which meets the limit,
	 * so it resets to 0 and null is reported at once.
	 */
	private int retries = 0;
	private JPanel waitersPanel;
	public static final int MAX_RETRIES = 1;
	private Insets insets = new Insets(4, 4, 4, 4);
	private JPanel rightPanel;
	private boolean controllerMode;
	private boolean passwordNeeded;
	private boolean allowPasswords;
	/**
	 * Chooses the group shown by refreshButtons: 1 loads group_fo_users, any other value
	 * group_receptioneri. The constructor builds the grid while this is still 0, so after
	 * setTipLocatie(1) refreshButtons must be called again.
	 */
	private int tipLocatie; // 1-Front office, 0-reception

	private int waitersPerLine;
	private int codAutentificareLength;
	private int fontSize;

	private ObjectEventListener loginWithCardEvent;

	/**
	 * All settings are stored before display(), which reads waitersPerLine and fontSize while
	 * building the grid and keypad.
	 */
	public WaitersSelection2(WaiterSelection2Interface parent, boolean controllerMode,
			boolean passwordNeeded, boolean allowPasswords, int waitersPerLine2,
			int codAutentificareLength2, int fontSize) {
		this.passwordNeeded = passwordNeeded;
		this.allowPasswords = allowPasswords;
		this.waitersPerLine = waitersPerLine2;
		this.codAutentificareLength = codAutentificareLength2;
		this.fontSize = fontSize;
		this.parent = parent;
		this.controllerMode = controllerMode;
		display();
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

	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridx = 0;
		add(getWaitersPanel(), c);

		// The user grid takes all extra width; the right panel keeps its preferred width and
		// stretches only vertically.
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.gridx = 1;
		rightPanel = getRightPanel();
		add(rightPanel, c);
		// Focus on the grid lets its key listener receive typed authentication codes.
		waitersPanel.requestFocus();
	}

	private JPanel getRightPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		result.setBorder(new TitledBorder(LangRoAll.selectie));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = insets;

		c.weightx = 0.0;
		c.weighty = 0.0;

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		result.add(new JLabel(LangRoAll.operator), c);
		c.gridx = 1;
		// A fresh label replaces the one from the field initializer, so the field points at the
		// label that is actually shown.
		ospatar = new JLabel("");

		c.anchor = GridBagConstraints.EAST;
		result.add(ospatar, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		result.add(new JLabel(LangRoAll.parola), c);
		c.gridx = 1;

		c.anchor = GridBagConstraints.EAST;
		// Not editable: its text changes only through setParola, driven by the keypad.
		password.setEditable(false);
		result.add(password, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		result.add(getKeyPad(), c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.SOUTH;
		JButton renunta = new JButton(LangRoAll.renunta);
		renunta.addActionListener(new ActionListener() {
			// Cancel clears the chosen login, the digits and the typed code, drops the card
			// listener and reports null.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ospatar.setText("");
				setParola("");
				codAutentificare = "";
				unregisterListener(RestLogic.getInstance().getAccesInterface());
				parent.waiterSelected(null);
			}
		});
		// Not focusable so a click does not take keyboard focus away from the user grid.
		renunta.setFocusable(false);
		result.add(renunta, c);
		return result;
	}

	/**
	 * Rebuilds the grid from the group picked by tipLocatie, skipping virtual users and wrapping
	 * after waitersPerLine columns: with 3 per line the fourth user lands at gridx 0, gridy 1. A
	 * value of 0 or less never matches, so all buttons stay on one row.
	 */
	public void refreshButtons() {
		waitersPanel.removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		Collection waiters;
		if (tipLocatie == 1) {
			waiters = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
		} else {
			waiters = UsersLogic.getInstance().getUsersInGroup("group_receptioneri");
		}
		for (Iterator iter = waiters.iterator(); iter.hasNext();) {
			final User element = (User) iter.next();
			if (element.isVirtual()) {
				continue;
			}
			JPanel btn = getButtonPanel(element);
			waitersPanel.add(btn, c);
			c.gridx++;
			if (c.gridx == waitersPerLine) {
				c.gridx = 0;
				c.gridy++;
			}
		}
	}

	private JScrollPane getWaitersPanel() {
		waitersPanel = new JPanel(new GridBagLayout());
		waitersPanel.setBorder(new TitledBorder(LangRoAll.operator));

		refreshButtons();
		
		waitersPanel.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// No need to handle
			}

			public void keyReleased(KeyEvent e) {
				// No need to handle
			}

			public void keyTyped(KeyEvent e) {
				// Each typed character extends the code; when its length reaches
				// codAutentificareLength, e.g. on the fourth key for length 4, a login is tried
				// and the buffer emptied.
				codAutentificare += String.valueOf(e.getKeyChar());
				if (codAutentificare.length() == codAutentificareLength) {
					tryLogin(true, controllerMode);
					codAutentificare = "";
				}
			}

		});
		// Needed so the panel can hold focus and receive key events.
		waitersPanel.setFocusable(true);
		
		return new JScrollPane(waitersPanel);
	}

	public void focus() {
		waitersPanel.requestFocus();
	}
	
	private void setWaiter(final User element) {
		ospatar.setText(element.getLogin());
		// Without a required password, or in controller mode, the click logs in at once; otherwise
		// login waits for the keypad OK.
		if (!passwordNeeded || controllerMode) {
			tryLogin(passwordNeeded, controllerMode);
		}
	}
	private JPanel getButtonPanel(final User element) {
		JPanel result = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		Icon img = null;

		try {
			// The picture is looked up as the login plus .gif; a malformed URL or a null result
			// falls back to the nobody.gif resource.
			img = Utils.getImageFromDisk(element.getLogin() + ".gif");
		} catch (MalformedURLException e2) {
			Logger.logException(this, e2);
			img = null;
		}
		if (img == null) {
			img = Utils.getImageResource("nobody.gif");
		}
		JButton btn = new JButton(img);

		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setWaiter(element);
			}
		});
		btn.setFocusable(false);

		result.add(btn, c);
		c.gridy++;
		result.add(new JLabel(element.getLogin()), c);

		return result;
	}

	private JPanel getKeyPad() {
		VirtualKeypad kp = new VirtualKeypad(fontSize);

		kp.addKeypadListener(new KeypadListener() {
			// Each digit is appended to the hidden password; the enter and decimal keys do
			// nothing.
			public void keypadPressed(int digit) {
				String p = parola + digit;
				setParola(p);
			}

			public void okPressed() {
				tryLogin(true, controllerMode);
			}

			public void backspace() {
				if (parola.length() > 0) {
					String p = parola.substring(0, parola.length() - 1);
					setParola(p);
				}
			}

			public void enterPressed() {
			}

			public void decimalPressed() {
			}
		});
		return kp;
	}

	private void tryLogin(boolean passwordRequested, boolean controllerMode) {
		UsersLogic ul = UsersLogic.getInstance();
		String user = ospatar.getText();
		if (controllerMode) {
			// Controller mode overrides the arguments: no password is demanded and allowPasswords
			// becomes true, and that field change persists for later attempts.
			passwordRequested = false;
			allowPasswords = true;
		}
		EventGenerator backgroundCardReader = RestLogic.getInstance().getAccesInterface();
		
		User login = ul.getUser(user, parola, codAutentificare, allowPasswords,
				passwordRequested);
		// The digits are cleared before the result is checked, so no attempt leaves them in the
		// field.
		setParola("");
		if (login != null) {
			ospatar.setText("");
			unregisterListener(backgroundCardReader);
			parent.waiterSelected(login);
		} else {
			retries++;
			if (retries >= MAX_RETRIES) {
				retries = 0;
				ospatar.setText("");
				setParola("");
				unregisterListener(backgroundCardReader);
				parent.waiterSelected(null);
			}
		}
	}

	private void setParola(String newPass) {
		parola = newPass;
		password.setText(parola);
	}

	public void registerListener() {
		// Registers at most one card listener at a time; if the access interface is null nothing
		// is registered and the field stays null, so a later call tries again.
		if (loginWithCardEvent == null) {
			final StringBuffer card = new StringBuffer();
			EventGenerator backgroundCardReader = RestLogic.getInstance().getAccesInterface();
			
			if (backgroundCardReader != null) {
				loginWithCardEvent = new ObjectEventListener() {
					public void dataChanged(Object o) {
						card.setLength(0);
						// append(Object) stores String.valueOf(o), so any event object is reduced
						// to its string form before the lookup.
						card.append(o);
						String cardS = card.toString();
						tryLoginWithCard(cardS);
					}
	
					public String getName() {
						return "WaiterSelectionBackgroundCardRead";
					}
					
				};
				backgroundCardReader.addObjectListener(loginWithCardEvent, 701);
			}
		}
	}

	private void tryLoginWithCard(String codAutentificare) {
		// Codes shorter than codAutentificareLength are ignored without counting a failure; longer
		// ones are passed on. The parameter shadows the field, which this method leaves untouched.
		if (codAutentificare.length() < codAutentificareLength) {
			return;
		}
		UsersLogic ul = UsersLogic.getInstance();
		EventGenerator backgroundCardReader = RestLogic.getInstance().getAccesInterface();
		
		// The lookup uses only the card code, not any login chosen in the grid.
		User login = ul.getUserByCodAutentificare(codAutentificare);
		if (login != null) {
			ospatar.setText("");
			unregisterListener(backgroundCardReader);
			parent.waiterSelected(login);
		} else {
			retries++;
			if (retries >= MAX_RETRIES) {
				retries = 0;
				ospatar.setText("");
				setParola("");
				unregisterListener(backgroundCardReader);
				parent.waiterSelected(null);
			}
		}

	}

	private void unregisterListener(EventGenerator backgroundCardReader) {
		if (backgroundCardReader != null) {
			backgroundCardReader.removeObjectListener(loginWithCardEvent);
		}
		// Cleared even when the generator is null, so the next registerListener call creates a new
		// listener.
		loginWithCardEvent = null;
	}

}
