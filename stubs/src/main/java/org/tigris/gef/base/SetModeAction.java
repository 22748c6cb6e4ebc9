// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** Palette action: puts the current editor in a new instance of the given Mode class. */
public class SetModeAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	protected final Class<?> modeClass;

	/** The third argument (empty in this program) is not used by the stand-in. */
	public SetModeAction(Class<?> modeClass, String name, String unused, String tooltip, Icon icon) {
		super(name, icon);
		this.modeClass = modeClass;
		putValue(SHORT_DESCRIPTION, tooltip);
	}

	public void actionPerformed(ActionEvent e) {
		Editor editor = Globals.curEditor();
		if (editor == null)
			return;
		try {
			editor.setMode((Mode) modeClass.newInstance());
		} catch (ReflectiveOperationException | ClassCastException ex) {
			throw new IllegalStateException("cannot start mode " + modeClass.getName(), ex);
		}
	}
}
