/*
 * Renews a contract tied to the card currently loaded in the panel. After payment is confirmed it
 * takes the first waiter and the first table from RestLogic as the user and table passed to
 * prelungesteContract, looks up the card's contracts, lets the user pick one through
 * AbonamentChooser when there are several, and renews it. The panel's periods table and client
 * history are refreshed afterwards.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ContractRenewActionListener implements ActionListener {
	final AccesFOPanel panel;
	final Component component;
	ContractRenewActionListener(AccesFOPanel panel, Component component) {
		this.panel = panel;
		this.component = component;
	}		
	public void actionPerformed(ActionEvent e) {
		//1. verify card; 2. confirm payment; 3. extend the selected contract
		if (panel.currentCard == null) {
			// Without a card read into the panel there is nothing to look up.
			return;
		}
		if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Platim", LangRoAll.confirmare)) {
			Vector waiters = RestLogic.getInstance().getWaiters();
			// An empty waiter list stops the renewal with an error, since a user id is required.
			if (waiters.size() == 0) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Adaugati un ospatar", LangRoAll.nuPotContinua);
				return;
			}
			// Always the first waiter in the list, so the order RestLogic returns decides whose id
			// is recorded.
			int userID =((User) waiters.get(0)).getId(); 
			Vector tables = RestLogic.getInstance().getTables();
			if (tables.size() == 0) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Adaugati o masa", LangRoAll.nuPotContinua);
				return;
			}
			// Likewise the first table in the list is used.
			Table table = (Table) tables.get(0); 
			StatusContractView scv = null;
			Vector ss_card = ContracteLogic.getInstance().getStatusContracteByCard(panel.currentCard);
			// With one contract it is used directly; with none there is nothing to renew.
			if (ss_card.size() == 0)
				return;
			if (ss_card.size() > 1) {
				//several contracts on the same card: let the user choose one
				AbonamentChooser ac = new AbonamentChooser(4, ss_card);
				scv = (StatusContractView) ac.getSelected();
				// With no selection from the chooser nothing is renewed.
				if (scv == null)
					return;
			} else 
				scv = (StatusContractView) ss_card.get(0);
			// The panel is refreshed only after this call returns, so the tables show the renewed
			// state.
			RestLogic.getInstance().prelungesteContract(scv, userID, table, component);
			//update: activePeriods table; istoric client
			panel.updatePerioadeTable();
			panel.completeIstoric(panel.idClient);
		}
	}						
}
