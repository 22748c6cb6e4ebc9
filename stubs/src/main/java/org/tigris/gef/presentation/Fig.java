// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;

import org.tigris.gef.base.Editor;

/** A shape on the drawing: bounds, line and fill; paints itself and repaints its area when changed. */
public class Fig implements Serializable {
	private static final long serialVersionUID = 1L;
	protected int _x, _y, _w, _h;
	protected Color _lineColor = Color.black;
	protected Color _fillColor = Color.white;
	protected int _lineWidth = 1;
	protected boolean _filled = true;
	private transient Editor editor;

	public Fig() {
	}

	public Fig(int x, int y, int w, int h) {
		_x = x;
		_y = y;
		_w = w;
		_h = h;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	public int getWidth() {
		return _w;
	}

	public int getHeight() {
		return _h;
	}

	public Rectangle getBounds() {
		return new Rectangle(_x, _y, _w, _h);
	}

	public void setBounds(int x, int y, int w, int h) {
		damage();
		_x = x;
		_y = y;
		_w = w;
		_h = h;
		damage();
	}

	public void translate(int dx, int dy) {
		setBounds(_x + dx, _y + dy, _w, _h);
	}

	public boolean contains(int x, int y) {
		return getBounds().contains(x, y);
	}

	public Color getFillColor() {
		return _fillColor;
	}

	public void setFillColor(Color c) {
		_fillColor = c;
	}

	public Color getLineColor() {
		return _lineColor;
	}

	public void setLineColor(Color c) {
		_lineColor = c;
	}

	public int getLineWidth() {
		return _lineWidth;
	}

	public void setLineWidth(int w) {
		_lineWidth = w;
	}

	public boolean isFilled() {
		return _filled;
	}

	public void setFilled(boolean f) {
		_filled = f;
	}

	/** The editor showing this fig (set by Editor.add/remove). */
	public Editor getEditor() {
		return editor;
	}

	public void setEditor(Editor e) {
		editor = e;
	}

	/** Asks the editor showing this fig to repaint its area. */
	public void damage() {
		if (editor != null) {
			Rectangle r = getBounds();
			r.grow(_lineWidth + 2, _lineWidth + 2);
			editor.damage(r);
		}
	}

	public void paint(Graphics g) {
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
