package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen to logout clicks for livrari main panel
 * 
 */
class LogoutActionListener implements ActionListener {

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
	LogoutActionListener(LivrariMainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		panel.logout();
	}
}
