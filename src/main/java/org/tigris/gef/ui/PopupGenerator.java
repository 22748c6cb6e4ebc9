package org.tigris.gef.ui;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Interface used to generate a popup menu's contents.
 * 
 */
public interface PopupGenerator
{
	/**
	 * returns a vector of actions which should be attached to a popup menu
	 * invoked over a target.
	 *
	 * @param me       the mouse event which triggers the menu
	 */
    public Vector getPopUpActions(MouseEvent me);
}
