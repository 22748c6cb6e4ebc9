package ro.ixsanix.gef;

import javax.swing.JFrame;

/**
 * The diagram callbacks of the touch screens (tables of a location, the locations overview):
 * the DBbridge calls plus the frame the screen currently shows.
 */
public interface DmiInterface extends DBbridge {
	public JFrame getCurrentFrame();
}
