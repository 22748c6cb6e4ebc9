package ro.ixsanix.gef;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.Mode;

/**
 * Draws a straight line from where the mouse is pressed to where it is released.
 */
public class ModeCreateFigLineModified extends Mode {
	private FigLineModified line;
	private int startX, startY;

	@Override
	public void mousePressed(MouseEvent e) {
		startX = e.getX();
		startY = e.getY();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (Math.abs(e.getX() - startX) + Math.abs(e.getY() - startY) > 2) {
			line = new FigLineModified(startX, startY, e.getX(), e.getY());
			editor.add(line);
		}
		editor.finishMode();
	}
}
