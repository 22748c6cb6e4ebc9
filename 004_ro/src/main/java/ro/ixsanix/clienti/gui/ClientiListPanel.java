/*
 * Base for client list panels: it holds the ClientLogic that subclasses query, shows the list when
 * doStuff runs and adds no bottom panel.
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

	public JPanel getBottomPanel() {
		return null;
	}

}
