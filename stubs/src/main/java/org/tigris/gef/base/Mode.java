// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.base;

import java.awt.event.MouseAdapter;

/** What the editor does with the mouse; the editor forwards its canvas' mouse events to its mode. */
public abstract class Mode extends MouseAdapter {
	protected Editor editor;

	public void setEditor(Editor e) {
		editor = e;
	}

	public Editor getEditor() {
		return editor;
	}

	/** Called when the editor leaves this mode. */
	public void done() {
	}
}
