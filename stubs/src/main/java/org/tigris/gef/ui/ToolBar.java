// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.ui;

import javax.swing.JToolBar;

/** The palette bar; tools are added as Actions. */
public class ToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;

	public ToolBar() {
	}
}
