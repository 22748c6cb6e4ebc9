/*
 * Lists the messages the Messenger holds under the SOYAL_IN_OUT_READER key in one untitled String
 * column, each cell rendered by ReaderMessageRenderer; doStuff just calls display, and no bottom
 * panel is provided.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.messaging.Messenger;

class ReaderListPanel extends AbstractListPanel {
	final AccesFOPanel panel;
	ReaderListPanel(AccesFOPanel panel) {
		super();
		this.panel = panel;
	}
	public JPanel getBottomPanel() {
		return null;
	}
	@Override
	public void doStuff() {
		display();
	}
	public Class[] buildTypes() {
		return new Class[] {String.class};
	}
	public Vector buildData() {
		return Messenger.getInstance().getMessages("SOYAL_IN_OUT_READER");		
	}
	public String[] buildColumns() {
		return new String[] {""};
	}
	public AbstractTM buildTableModel() {
		// The model is stored in the inherited tm field as well as returned.
		tm =  new AbstractTM(buildColumns(), buildTypes(), 
			new ReaderMessageRenderer(this));	
		
		return tm;
	}
}
