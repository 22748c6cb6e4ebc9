package org.tigris.gef.presentation;

import java.awt.Graphics;

/**
 * Interface for classes which are painting
 * {@link org.tigris.gef.presentation.Fig}-objects.
 * 
 */
public interface FigPainter
{
/**
 * <p>Abstract public method caled by
 * {@link org.tigris.gef.presentation.Fig#paint Fig.paint()} to paint a FIG.</p>
 *
 * @param g The Graphics object to paint the FIG.
 * @param f The FIG to paint.
 */
	public abstract void paint(Graphics g, Fig f);
}
