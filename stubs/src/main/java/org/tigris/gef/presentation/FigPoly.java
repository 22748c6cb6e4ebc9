// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.presentation;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Arrays;

/** A polyline (a polygon when filled) through the points added to it. */
public class FigPoly extends Fig {
	private static final long serialVersionUID = 1L;
	/** How near to a point (in pixels) counts as a hit on its handle. */
	public static final int HANDLE = 4;
	protected int[] _xs = new int[8], _ys = new int[8];
	protected int _npoints;
	protected boolean _rectilinear;

	public FigPoly() {
	}

	public FigPoly(int x, int y) {
		addPoint(x, y);
	}

	public void addPoint(int x, int y) {
		if (_npoints == _xs.length) {
			_xs = Arrays.copyOf(_xs, _npoints * 2);
			_ys = Arrays.copyOf(_ys, _npoints * 2);
		}
		_xs[_npoints] = x;
		_ys[_npoints++] = y;
		calcBounds();
		damage();
	}

	public int getNumPoints() {
		return _npoints;
	}

	public void setRectilinear(boolean r) {
		_rectilinear = r;
	}

	protected void calcBounds() {
		Polygon p = new Polygon(_xs, _ys, _npoints);
		java.awt.Rectangle r = p.getBounds();
		_x = r.x;
		_y = r.y;
		_w = r.width;
		_h = r.height;
	}

	/** Index of the point within HANDLE pixels of (x, y), or -1. */
	public int findHandle(int x, int y) {
		for (int i = 0; i < _npoints; i++)
			if (Math.abs(_xs[i] - x) <= HANDLE && Math.abs(_ys[i] - y) <= HANDLE)
				return i;
		return -1;
	}

	@Override
	public boolean contains(int x, int y) {
		return (_filled && new Polygon(_xs, _ys, _npoints).contains(x, y)) || findHandle(x, y) != -1;
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		translate(x - _x, y - _y); // points are moved, not scaled
	}

	@Override
	public void translate(int dx, int dy) {
		damage();
		for (int i = 0; i < _npoints; i++) {
			_xs[i] += dx;
			_ys[i] += dy;
		}
		calcBounds();
		damage();
	}

	@Override
	public void paint(Graphics g) {
		if (_filled && _fillColor != null) {
			g.setColor(_fillColor);
			g.fillPolygon(_xs, _ys, _npoints);
		}
		if (_lineWidth > 0 && _lineColor != null) {
			g.setColor(_lineColor);
			((Graphics2D) g).setStroke(new BasicStroke(_lineWidth));
			g.drawPolyline(_xs, _ys, _npoints);
		}
	}
}
