/*
 * Base add/edit panel for clients, holding a ClientLogic and an add-mode flag that callers set
 * after construction.
 */
package ro.ixsanix.clienti.gui;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.gui.table.AbstractAddEditPanel;

public abstract class ClientiAddEditPanel extends AbstractAddEditPanel {
	protected ClientLogic logic;

	public void setLogic(ClientLogic logic) {
		this.logic = logic;
	}

	protected boolean actionAtAdauga;

	public ClientiAddEditPanel() {
		super();
		// Runs before setLogic can be called, so logic is still null here.
		display();
	}

	public boolean isActionAtAdauga() {
		return actionAtAdauga;
	}

	public void setActionAtAdauga(boolean actionAtAdauga) {
		this.actionAtAdauga = actionAtAdauga;
	}
}
