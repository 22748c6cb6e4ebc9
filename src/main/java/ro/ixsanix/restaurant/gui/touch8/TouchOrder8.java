/*
 * Specialises TouchOrder2 through two of its hooks: the service button becomes a client button
 * that runs the client selection and one-year history flow, and the order details menu item
 * becomes one that adds a timestamped comment to the order's client.
 */
package ro.ixsanix.restaurant.gui.touch8;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrder8 extends TouchOrder2 {

	public TouchOrder8(RestLogic logic, TouchMain2 mainWindow, VpConfig config, Vector itemsForStoc, boolean stergeDinComandaLaNotaNoPrint, boolean refreshComandaInteligenta) {
		super(logic, mainWindow, config, itemsForStoc, stergeDinComandaLaNotaNoPrint, refreshComandaInteligenta);
	}
	
	@Override
	protected JButton getServireButton(){
		final JButton bServire = new JButton(LangRoAll.client);
		
		// The order itself serves as the parent component of the dialogs that the listener opens.
		ActionListener listener = new OrderClientHistoryListener(this, new PersonPanelProvider(this), this);
		
		bServire.addActionListener(listener);
		return bServire;
	}
	
	@Override
	protected JMenuItem getDetaliiNotaMenuItem(Component component) {
		JMenuItem mi = new JMenuItem("Observatii client");
		mi.addActionListener(new OrderCommentListener(this, component));
		return mi;
	}	
}
