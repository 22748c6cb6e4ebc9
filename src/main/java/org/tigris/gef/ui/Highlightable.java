package org.tigris.gef.ui;

import java.beans.PropertyChangeListener;

/**
 * Interface for components, figs etc which wish to provide a highlightning
 * semantics. Contained boolean property "highlight" => currently highlighted.
 *
 **/

public interface Highlightable {

	/** Sets the highlight property. */
	public void setHighlight(boolean highlight);

	/** Gets the highlight property. */
	public boolean getHighlight();

	/** support for listening for highlightning changes. */
	public void addPropertyChangeListener(PropertyChangeListener pcl);
	/**
	 * Counterpart of addPropertyChangeListener, so listeners attached for highlight changes can be
	 * detached again.
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl);
}
