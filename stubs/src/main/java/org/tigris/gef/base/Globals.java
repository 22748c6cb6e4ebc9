// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.base;

/** The editor the user works in: the last one created or clicked. */
public class Globals {
	private static Editor curEditor;

	private Globals() {
	}

	public static synchronized Editor curEditor() {
		return curEditor;
	}

	public static synchronized void setCurEditor(Editor e) {
		curEditor = e;
	}

	/** Ends the current editor's mode (back to selection). */
	public static void nextMode() {
		Editor e = curEditor();
		if (e != null)
			e.finishMode();
	}
}
