// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.graph.presentation;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.tigris.gef.base.Editor;

/** The Swing component showing one Editor's canvas, scrollable. */
public class JGraph extends JPanel {
	private static final long serialVersionUID = 1L;
	private final Editor editor = new Editor();
	private Dimension defaultSize = new Dimension(600, 400);
	private String title;

	public JGraph() {
		super(new BorderLayout());
		add(new JScrollPane(editor.getJComponent()), BorderLayout.CENTER);
		setDrawingSize(defaultSize);
	}

	public Editor getEditor() {
		return editor;
	}

	public Dimension getDefaultSize() {
		return new Dimension(defaultSize);
	}

	public void setDefaultSize(Dimension d) {
		defaultSize = new Dimension(d);
	}

	/** Size of the drawing area; the view scrolls when it is larger than the component. */
	public void setDrawingSize(Dimension d) {
		editor.getJComponent().setPreferredSize(new Dimension(d));
		editor.getJComponent().revalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String t) {
		title = t;
	}
}
