// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.presentation.Fig;

/** The figs of one drawing, bottom to top. */
public class LayerManager {
	private final List<Fig> figs = new ArrayList<Fig>();

	public synchronized void add(Fig f) {
		if (!figs.contains(f))
			figs.add(f);
	}

	public synchronized void remove(Fig f) {
		figs.remove(f);
	}

	/** A copy of the figs, bottom to top. */
	public synchronized List getContents() {
		return new ArrayList<Fig>(figs);
	}

	public void paint(Graphics g) {
		for (Object f : getContents()) {
			Graphics fg = g.create();
			try {
				((Fig) f).paint(fg);
			} finally {
				fg.dispose();
			}
		}
	}
}
