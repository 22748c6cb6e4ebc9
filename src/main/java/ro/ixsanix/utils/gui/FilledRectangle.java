package ro.ixsanix.utils.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Un dreptunghi plin de marime si culoare fixe (ex. patratul de culoare dintr-o legenda).
 */
public class FilledRectangle extends JComponent {

	private final Color color;

	public FilledRectangle(int width, int height, Color color) {
		this.color = color;
		Dimension d = new Dimension(width, height);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
