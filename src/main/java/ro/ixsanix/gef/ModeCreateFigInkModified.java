package ro.ixsanix.gef;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.Mode;
import org.tigris.gef.presentation.FigInk;

/**
 * Free-hand drawing: the points the mouse is dragged through, from press to release.
 */
public class ModeCreateFigInkModified extends Mode {
	private FigInk ink;

	@Override
	public void mousePressed(MouseEvent e) {
		ink = new FigInk(e.getX(), e.getY());
		editor.add(ink);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (ink != null) {
			ink.addPoint(e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (ink != null) {
			ink.addPoint(e.getX(), e.getY());
			ink = null;
		}
		editor.finishMode();
	}
}
