/*
 * Base list panel for clients that holds a ClientLogic set by callers, with doStuff only calling
 * display.
 */
package ro.ixsanix.clienti.gui;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

public abstract class ClientiListPanel extends AbstractListPanel {
	protected ClientLogic logic;

	public void setLogic(ClientLogic logic) {
		this.logic = logic;
	}

	public void doStuff() {
		display();
	}

	/**
	 * Returns null, so no bottom panel is supplied unless a subclass overrides this.
	 */
	public JPanel getBottomPanel() {
		return null;
	};
}
