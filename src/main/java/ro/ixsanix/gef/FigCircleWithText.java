package ro.ixsanix.gef;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import ro.ixsanix.gef.data.DataInterface;

/**
 * A round table on the diagram.
 */
public class FigCircleWithText extends FigRestaurant {
	private static final long serialVersionUID = 1L;

	public FigCircleWithText(DataInterface dataInterface, int x, int y, int width, int height) {
		super(dataInterface, x, y, width, height);
	}

	@Override
	protected void paintShape(Graphics g) {
		if (_filled && _fillColor != null) {
			g.setColor(_fillColor);
			g.fillOval(_x, _y, _w, _h);
		}
		if (_lineWidth > 0 && _lineColor != null) {
			g.setColor(_lineColor);
			((Graphics2D) g).setStroke(new BasicStroke(_lineWidth));
			g.drawOval(_x, _y, _w, _h);
		}
	}

	@Override
	public boolean contains(int x, int y) {
		return new Ellipse2D.Float(_x, _y, _w, _h).contains(x, y);
	}
}
