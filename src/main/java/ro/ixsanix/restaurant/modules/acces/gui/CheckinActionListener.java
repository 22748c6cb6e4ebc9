package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.ContractePerioada;
import ro.ixsanix.acces.contracte.PerioadaEntry;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Registers a checkin for one period: activates it if the contract has none current, records the
 * entry, punches the client in, then refreshes the panel.
 */
class CheckinActionListener implements ActionListener {
	final PerioadaEntry pe;
	final TablePopupMouseListener popupListener;
	CheckinActionListener(TablePopupMouseListener popupListener, PerioadaEntry pe) {
		this.popupListener = popupListener;
		this.pe = pe;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Nothing is changed unless the user confirms.
		if (DialogUtils.confirmDialog(popupListener.component, "Inregistram checkin", LangRoAll.confirmare)) {									
			//if there is a current period for this contract and it is not a different one, it is not a problem
			ContractePerioada per = ContracteLogic.getInstance()
			.getCurrentPerioada(pe.getIdContract());
			//if the current perioada corresponds to the contract selected, we are just doing a recheckin.
			if (per != null && per.getIdAbonamentClient() != pe.getIdContract()) {
				// A current period that belongs to another contract blocks the checkin; one for
				// the same contract is treated as a re-checkin.
				DialogUtils.errorDialog(popupListener.component, "Folositi perioadele active", LangRoAll.nuPotContinua);
				return;
			}
			
			//1. activate the contract
			if (per == null) 
				ContracteLogic.getInstance().activeazaPerioada(pe.getId());
			//2. add the entry for the client (Intrare)
			int contractID = pe.getIdContract();
			// Entry, punch-in and status update run in this order with no rollback, so a failure
			// midway leaves the earlier steps recorded.
			ContracteLogic.getInstance().addIntrareClient(contractID);
			// 3. register INTRAREA
			int clientID = ContracteLogic.getInstance().getClientByIdAbonament(contractID);
			// The client id is looked up from the contract, so the punch uses whoever owns the
			// contract, not the row shown.
			PontajLogic.getInstance().punchClientIn(clientID, contractID, pe.getTipAbonament(), true);
			// 4. updataing status of the contract
			ContracteLogic.getInstance().updateContractStatus(pe.getIdContract(), pe.getIdTipContract(), clientID);
			// Both views are refreshed so the period status and the count of people inside match
			// the new entry.
			popupListener.panel.updatePerioadeTable();
			popupListener.panel.updatePersoaneInSala();
		}
	}
}
