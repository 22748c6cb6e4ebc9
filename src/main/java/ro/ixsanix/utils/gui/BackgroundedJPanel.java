/*
 * JPanel subclass whose four constructors pass straight to the matching JPanel constructors,
 * adding no behaviour of its own.
 */
package ro.ixsanix.utils.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class BackgroundedJPanel extends JPanel {

	public BackgroundedJPanel() {
		super();
	}

	public BackgroundedJPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public BackgroundedJPanel(LayoutManager layout) {
		super(layout);
	}

	public BackgroundedJPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

}
