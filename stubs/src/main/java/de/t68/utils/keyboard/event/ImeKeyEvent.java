// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard.event;

import java.util.EventObject;

/** An input-method key of the virtual keyboard activated; text names the input mode. */
public class ImeKeyEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String text;

	public ImeKeyEvent(Object source, String text) {
		super(source);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
