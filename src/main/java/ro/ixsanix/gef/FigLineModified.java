package ro.ixsanix.gef;

import org.tigris.gef.presentation.FigPoly;

/**
 * A straight line (a wall, a separation) between two points of the diagram.
 */
public class FigLineModified extends FigPoly {
	private static final long serialVersionUID = 1L;

	public FigLineModified(int x1, int y1, int x2, int y2) {
		super(x1, y1);
		addPoint(x2, y2);
		_filled = false;
	}

	public int getX1() {
		return _xs[0];
	}

	public int getY1() {
		return _ys[0];
	}

	public int getX2() {
		return _xs[1];
	}

	public int getY2() {
		return _ys[1];
	}
}
