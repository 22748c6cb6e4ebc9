package ro.ixsanix.gef;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

import ro.ixsanix.gef.data.DataInterface;

/**
 * A square (rectangular) table or location on the diagram.
 */
public class FigRectWithText extends FigRestaurant {
	private static final long serialVersionUID = 1L;

	public FigRectWithText(DataInterface dataInterface, int x, int y, int width, int height) {
		super(dataInterface, x, y, width, height);
	}

	@Override
	protected void paintShape(Graphics g) {
		if (_filled && _fillColor != null) {
			g.setColor(_fillColor);
			g.fillRect(_x, _y, _w, _h);
		}
		if (_lineWidth > 0 && _lineColor != null) {
			g.setColor(_lineColor);
			((Graphics2D) g).setStroke(new BasicStroke(_lineWidth));
			g.drawRect(_x, _y, _w, _h);
		}
	}
}
