package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen to button clicks to remove client
 * 
 */
class ClearClientActionListener implements ActionListener {

	/**
	 * Panel reference
	 */
	final LivrariMainPanel panel;

	/**
	 * Button listener constructor
	 * 
	 * @param panel
	 *            panel reference
	 */
	ClearClientActionListener(LivrariMainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		panel.setClient(null, null);
	}
}
