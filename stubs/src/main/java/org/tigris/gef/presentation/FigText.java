// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** A box holding text, one line per '\n'. */
public class FigText extends Fig {
	private static final long serialVersionUID = 1L;
	protected String _text = "";
	protected Font _font = new Font(Font.DIALOG, Font.PLAIN, 12);
	protected Color _textColor = Color.black;

	public FigText() {
	}

	public FigText(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public String getText() {
		return _text;
	}

	public void setText(String s) {
		_text = s == null ? "" : s;
		damage();
	}

	public Font getFont() {
		return _font;
	}

	public void setFont(Font f) {
		_font = f;
		damage();
	}

	public Color getTextColor() {
		return _textColor;
	}

	public void setTextColor(Color c) {
		_textColor = c;
		damage();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		g.setFont(_font);
		g.setColor(_textColor);
		FontMetrics fm = g.getFontMetrics();
		int y = _y + 2 + fm.getAscent();
		for (String line : _text.split("\n", -1)) {
			g.drawString(line, _x + 3, y);
			y += fm.getHeight();
		}
	}
}
