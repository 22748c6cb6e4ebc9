package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Client;

/**
 * Listen to buttons clicks that should create a new order
 * 
 */
class NewOrderActionListener implements ActionListener {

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
	NewOrderActionListener(LivrariMainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// adresa livrare chestionar
		if (VpConfig.getInstance().livrariAdresaPopupAtComandaNoua) {
			Client comandaClient = ClientLogic.getInstance().getClientById(panel.idClient);
			if (comandaClient != null) {
				panel.adresaLivrare = panel.chooseDeliveryAddress(comandaClient);
			}
		}
		// put order in memory model
		panel.comandaNoua(panel.idClient, panel.adresaLivrare);
	}
}
