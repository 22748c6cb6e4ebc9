// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.tigris.gef.presentation.Fig;

/** A drawing: its figs (LayerManager), the canvas that paints them, and the mode that handles the mouse. */
public class Editor {
	private final LayerManager layerManager = new LayerManager();
	private final JPanel canvas = new JPanel(null) {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			layerManager.paint(g);
			if (selected != null) {
				Rectangle r = selected.getBounds();
				g.setColor(Color.blue);
				g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
			}
		}
	};
	private Mode mode;
	private boolean selectable = true;
	private Fig selected;

	public Editor() {
		MouseAdapter toMode = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Globals.setCurEditor(Editor.this);
				mode.mousePressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mode.mouseReleased(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// as in GEF, the fig under the mouse gets the click when it listens for it
				Fig f = hit(e.getX(), e.getY());
				if (f instanceof MouseListener)
					((MouseListener) f).mouseClicked(e);
				mode.mouseClicked(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				mode.mouseDragged(e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				mode.mouseMoved(e);
			}
		};
		canvas.addMouseListener(toMode);
		canvas.addMouseMotionListener(toMode);
		setMode(new ModeSelect());
		Globals.setCurEditor(this);
	}

	public void add(Fig f) {
		layerManager.add(f);
		f.setEditor(this);
		f.damage();
	}

	public void remove(Fig f) {
		f.damage();
		layerManager.remove(f);
		f.setEditor(null);
		if (f == selected)
			select(null);
	}

	public Enumeration figs() {
		return Collections.enumeration(layerManager.getContents());
	}

	/** The topmost fig at (x, y), or null. */
	public Fig hit(int x, int y) {
		List figs = layerManager.getContents();
		for (int i = figs.size() - 1; i >= 0; i--)
			if (((Fig) figs.get(i)).contains(x, y))
				return (Fig) figs.get(i);
		return null;
	}

	public void select(Fig f) {
		selected = f;
		damageAll();
	}

	public Fig getSelection() {
		return selected;
	}

	public void damageAll() {
		canvas.repaint();
	}

	public void damage(Rectangle r) {
		canvas.repaint(r.x, r.y, r.width + 1, r.height + 1);
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode m) {
		if (mode != null)
			mode.done();
		mode = m;
		m.setEditor(this);
	}

	/** Back to the selection mode. */
	public void finishMode() {
		setMode(new ModeSelect());
	}

	public LayerManager getLayerManager() {
		return layerManager;
	}

	public void setCursor(Cursor c) {
		canvas.setCursor(c);
	}

	public JComponent getJComponent() {
		return canvas;
	}

	public void setElementsSelectable(boolean b) {
		selectable = b;
		if (!b)
			select(null);
	}

	public boolean isElementsSelectable() {
		return selectable;
	}
}
