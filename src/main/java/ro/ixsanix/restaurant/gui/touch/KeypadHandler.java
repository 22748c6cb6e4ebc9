/*
 * Routes presses from the login panel's on-screen keypad to WaitersSelection. Digits are appended
 * to parola, backspace drops its last character, and OK calls tryLogin with the panel's
 * controllerMode. Decimal and enter presses do nothing.
 */
package ro.ixsanix.restaurant.gui.touch;

import ro.ixsanix.utils.gui.keypad.KeypadListener;

/**
 * 
 * keypad listener pentru panel-ul de login
 * 
 */
class KeypadHandler implements KeypadListener {
	final WaitersSelection waitersSelection;

	KeypadHandler(WaitersSelection waitersSelection) {
		this.waitersSelection = waitersSelection;
	}

	public void decimalPressed() {
	}

	public void enterPressed() {
	}

	/**
	 * The digit is concatenated as text, so pressing 7 after "12" passes the whole new value "127"
	 * to setParola.
	 */
	public void keypadPressed(int digit) {
		String temp = waitersSelection.parola + digit;
		waitersSelection.setParola(temp);
	}

	public void okPressed() {
		waitersSelection.tryLogin(true, waitersSelection.controllerMode);
	}

	public void backspace() {
		if (waitersSelection.parola.length() > 0) {
			String temp = waitersSelection.parola.substring(0, waitersSelection.parola.length() - 1);
			waitersSelection.setParola(temp);
		}
	}
}
