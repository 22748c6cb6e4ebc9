// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard.event;

import java.awt.Component;
import java.awt.event.KeyEvent;

/** A key of the virtual keyboard pressed or released. */
public class VirtualKeyEvent extends KeyEvent {
	private static final long serialVersionUID = 1L;

	public VirtualKeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar, int keyLocation) {
		super(source, id, when, modifiers, keyCode, keyChar, keyLocation);
	}
}
