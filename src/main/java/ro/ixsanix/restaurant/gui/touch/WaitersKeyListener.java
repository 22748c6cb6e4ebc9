/*
 * Collects typed characters into WaitersSelection's codAutentificare and attempts a login once the
 * configured code length is reached. Pressed and released events are ignored.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ro.ixsanix.restaurant.VpConfig;

/**
 * 
 * key listener pentru panel-ul de login
 * 
 */
class WaitersKeyListener implements KeyListener {
	final WaitersSelection waitersSelection;

	WaitersKeyListener(WaitersSelection waitersSelection) {
		this.waitersSelection = waitersSelection;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
		waitersSelection.codAutentificare += String.valueOf(event.getKeyChar());

		// With a length of 4, the fourth key triggers tryLogin. The buffer is cleared only
		// afterwards, so tryLogin sees the full code.
		if (waitersSelection.codAutentificare.length() == VpConfig.getInstance().codAutentificareLength) {
			waitersSelection.tryLogin(true, waitersSelection.controllerMode);
			waitersSelection.codAutentificare = "";
		}
	}
}
