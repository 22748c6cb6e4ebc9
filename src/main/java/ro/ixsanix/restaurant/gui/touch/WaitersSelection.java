/*
 * Touch screen panel for choosing a waiter and entering a password. The left side is a scrollable
 * grid with one image button per waiter from RestLogic. The right side shows the chosen login, a
 * read-only masked password field, a virtual keypad and a reset button. The selection lives in the
 * ospatar label and the parola field. setWaiter, setParola and tryLogin update these fields, and
 * tryLogin checks the pair against both waiter and admin logins and reports the outcome to
 * TouchMain.waiterSelected.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

public class WaitersSelection extends JPanel {

	TouchMain parent;

	private JPasswordField password = new JPasswordField(5);
	/**
	 * Shows the selected waiter's login. tryLogin reads the name back from this label, so the
	 * label is also the selection state; it is cleared after a successful login or when the retry
	 * limit is hit.
	 */
	JLabel ospatar = new JLabel("");
	/**
	 * Password entered so far; setParola keeps it in step with the masked field.
	 */
	String parola = "";
	String codAutentificare = "";
	/**
	 * Count of failed logins, compared against MAX_RETRIES in tryLogin and zeroed when the limit
	 * is reached.
	 */
	private int retries = 0;
	private JPanel waitersPanel;

	public final static int MAX_RETRIES = 3;

	private Insets insets = new Insets(4, 4, 4, 4);
	private JPanel rightPanel;
	/**
	 * When true, tryLogin forces passwords on and empty passwords off, whatever VpConfig says.
	 */
	boolean controllerMode;

	public WaitersSelection(TouchMain parent, boolean controllerMode) {
		this.parent = parent;
		this.controllerMode = controllerMode;
		display();
	}

	/**
	 * Lays out row 0 in two columns. The waiter grid in column 0 takes all extra width and height,
	 * while the right panel in column 1 keeps its preferred width and stretches only vertically.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = g.CENTER;
		g.insets = insets;
		g.weighty = 1;
		g.gridwidth = 1;
		g.gridy = 0;
		g.fill = g.BOTH;
		g.weightx = 1;

		g.gridx = 0;
		add(getWaitersPanel(), g);

		g.fill = g.VERTICAL;
		g.weightx = 0;
		g.gridx = 1;
		rightPanel = getRightPanel();
		add(rightPanel, g);

		// getWaitersPanel must have run first, because it assigns waitersPanel. Focusing the grid
		// lets its key listener receive key events.
		waitersPanel.requestFocus();
	}

	/**
	 * Builds four rows: login caption and value, password caption and field, the keypad spanning
	 * both columns, and a reset button wired to WaiterSelectionResetListener.
	 */
	private JPanel getRightPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new TitledBorder(LangRoAll.selectie));
		GridBagConstraints g = new GridBagConstraints();
		g.fill = g.VERTICAL;
		g.insets = insets;
		g.weightx = 0;
		g.weighty = 0;

		g.gridx = 0;
		g.gridy = 0;
		g.anchor = g.WEST;
		p.add(new JLabel("Ospatar"), g);

		g.gridx = 1;
		// A fresh label replaces the one created at field initialisation, so this is the label
		// that is displayed and that tryLogin later reads.
		ospatar = new JLabel("");
		g.anchor = g.EAST;
		p.add(ospatar, g);

		
		g.gridx = 0;
		g.gridy++;
		g.anchor = g.WEST;
		p.add(new JLabel(LangRoAll.parola), g);
		
		g.gridx = 1;
		g.anchor = g.EAST;
		// The field is read-only to the user, so its text changes here only through setParola,
		// which keeps it equal to parola.
		password.setEditable(false);
		p.add(password, g);
		
		
		g.gridx = 0;
		g.gridy++;
		g.gridwidth = 2;
		g.anchor = g.CENTER;
		p.add(getKeyPad(), g);
		
		g.gridx = 0;
		g.gridy++;
		g.gridwidth = 2;
		g.anchor = g.SOUTH;
		JButton reset = new JButton(LangRoAll.renunta);
		reset.addActionListener(new WaiterSelectionResetListener(this));
		p.add(reset, g);

		return p;
	}

	/**
	 * Fills the grid row by row. gridx advances per waiter and wraps to a new row when it reaches
	 * waitersPerLine. For example, with 4 per line the fifth waiter lands at gridx 0, gridy 1.
	 */
	private JScrollPane getWaitersPanel() {
		waitersPanel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		waitersPanel.setBorder(new TitledBorder("Ospatari"));
		g.fill = g.BOTH;
		g.anchor = g.CENTER;
		g.insets = insets;
		g.weightx = 1;
		g.weighty = 0;

		g.gridx = 0;
		g.gridy = 0;
		User account = null;
		Iterator it = RestLogic.getInstance().getWaiters().iterator();
		while (it.hasNext()) {
			account = (User) it.next();
			JPanel button = getButtonPanel(account);
			waitersPanel.add(button, g);
			g.gridx++;
			if (g.gridx == VpConfig.getInstance().waitersPerLine) {
				g.gridx = 0;
				g.gridy++;
			}
		}
		waitersPanel.addKeyListener(new WaitersKeyListener(this));
		// The panel must be focusable to receive the key events handled by WaitersKeyListener.
		waitersPanel.setFocusable(true);
		return new JScrollPane(waitersPanel);
	}

	/**
	 * Gives keyboard focus back to the waiter grid and its key listener.
	 */
	public void focus() {
		waitersPanel.requestFocus();
	}

	/**
	 * The config flag requestPasswordForWaitersSelection is passed on as allowEmptyPassword. When
	 * it is false, or in controller mode, tryLogin runs at once with whatever parola currently
	 * holds; otherwise login waits for password input.
	 */
	final void setWaiter(User user) {
		ospatar.setText(user.getLogin());
		boolean allowEmptyPassword = VpConfig.getInstance().requestPasswordForWaitersSelection;
		// if no password is requested (or in controller mode), try to log in right away
		if (!allowEmptyPassword || controllerMode){
			tryLogin(allowEmptyPassword, controllerMode);
		}
	}

	/**
	 * Builds one tile: a button showing the login's .gif loaded from disk, with the login as a
	 * caption below it. It falls back to the nobody.gif resource when the disk lookup yields null
	 * or throws MalformedURLException, which is logged.
	 */
	private JPanel getButtonPanel(User account) {
		JPanel top = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.fill = g.NONE;
		g.anchor = g.CENTER;
		g.insets = insets;
		g.weightx = 0;
		g.weighty = 0;

		g.gridx = 0;
		g.gridy = 0;
		ImageIcon i = null;
		try {
			i = Utils.getImageFromDisk(account.getLogin() + ".gif");
		} catch (MalformedURLException mue) {
			Logger.logException(this, mue);
		}
		if (i == null)
			i = Utils.getImageResource("nobody.gif");
		// This local button named ospatar shadows the field, and the field label is left untouched
		// here.
		JButton ospatar = new JButton(i);
		ospatar.addActionListener(new WaiterSelectListener(this, account));
		top.add(ospatar, g);
		g.gridy++;
		top.add(new JLabel(account.getLogin()), g);
		return top;
	}

	/**
	 * Keypad sized by touchSelectorFontSize; its events go to a KeypadHandler built around this
	 * panel.
	 */
	private JPanel getKeyPad() {
		VirtualKeypad keypad = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
		keypad.addKeypadListener(new KeypadHandler(this));
		return keypad;
	}

	/**
	 * Checks the selected login against both waiter and admin credentials using the current parola
	 * and codAutentificare. Success, meaning either result is non-null, clears the login and
	 * passes both users to the parent. Each failure increments retries. When the count reaches
	 * MAX_RETRIES (3), it is zeroed, the selection is cleared and the parent receives
	 * waiterSelected(null, null).
	 */
	final void tryLogin(boolean allowEmptyPassword, boolean controllerMode) {
		UsersLogic.getInstance();
		String waiterName = ospatar.getText();

		boolean allowPasswords = VpConfig.getInstance().allowPasswords;
		if (controllerMode){
			allowEmptyPassword = false;
			allowPasswords = true;
		}
		User waiter = UsersLogic.getInstance().verifyWaiterLogin(waiterName, parola, codAutentificare, allowPasswords,
				allowEmptyPassword);
		User admin = UsersLogic.getInstance().verifyAdminLogin(waiterName, parola, codAutentificare, allowPasswords,
				allowEmptyPassword);

		// The password is cleared after every attempt, before the outcome is handled, so it never
		// carries into the next try.
		setParola("");
		if (waiter == null && admin == null) { // i.e. neither login succeeded
			retries++;
			if (retries >= MAX_RETRIES) {
				retries = 0;
				ospatar.setText("");
				setParola("");
				parent.waiterSelected(null, null);
			}
		} else {
			ospatar.setText("");
			parent.waiterSelected(waiter, admin);
		}
	}

	/**
	 * Updates the stored password and the masked field together so the two stay equal.
	 */
	final void setParola(String parola) {
		this.parola = parola;
		password.setText(this.parola);
	}

}
