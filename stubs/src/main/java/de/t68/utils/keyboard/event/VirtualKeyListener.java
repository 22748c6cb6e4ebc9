// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard.event;

import java.util.EventListener;

public interface VirtualKeyListener extends EventListener {
	void keyPressed(VirtualKeyEvent e);

	void keyReleased(VirtualKeyEvent e);

	void imeKeyActivated(ImeKeyEvent e);
}
