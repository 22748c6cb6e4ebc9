// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.base;

import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;

/** Selects the fig under the mouse and drags it, when the editor's figs are selectable. */
public class ModeSelect extends Mode {
	private Fig dragged;
	private int lastX, lastY;

	@Override
	public void mousePressed(MouseEvent e) {
		if (!editor.isElementsSelectable())
			return;
		dragged = editor.hit(e.getX(), e.getY());
		editor.select(dragged);
		lastX = e.getX();
		lastY = e.getY();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (dragged == null)
			return;
		dragged.translate(e.getX() - lastX, e.getY() - lastY);
		lastX = e.getX();
		lastY = e.getY();
		editor.damageAll();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dragged = null;
	}
}
