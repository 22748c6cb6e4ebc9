/*
 * Handles the client button of a touch order: it makes sure an order exists, lets the user pick an
 * existing client or add a new one, attaches that client to the order, then shows two dialogs in
 * turn, a one-year sales summary and the client's stored comments. The client id comes from
 * ClientSelectDialog, or from the ClientEditDialog that follows when the user chose to add one; -1
 * from both ends the action with the order unchanged.
 */
package ro.ixsanix.restaurant.gui.touch8;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class OrderClientHistoryListener implements ActionListener {

	final ClientEditPanelProvider panelProvider;
	final Component parent;
	final TouchOrder8 order;
	
	OrderClientHistoryListener(TouchOrder8 po, ClientEditPanelProvider pp, Component parent){
		order = po;
		panelProvider = pp;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		order.createOrderIfNull();
		ClientSelectDialog dialog = new ClientSelectDialog(GuiUtils.currentFrame);
		int clientId = dialog.getSelected1();
		Client client = dialog.getSelectedClient1();
		if (clientId != -1) {
			// With this config flag on, a client just picked opens at once for editing, in the
			// juridical form when it is a ClientPersJuridica.
			if (order.config.showClientEditDialogAtClientSelection == true){
				new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, client instanceof ClientPersJuridica, panelProvider);
			}
		} else { 
			// No client was picked: a blank edit dialog opens only if the user asked to add one,
			// and the new client's id and record then replace the -1.
			if (dialog.isMustAdd1()) {
				ClientEditDialog editDialog = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, panelProvider);
				clientId = editDialog.getClientId();
				if (clientId != -1)
					client = ClientLogic.getInstance().getClientById(clientId);
			}
		}
		if (clientId != -1) {
			order.logic.setClientForOrder(order.order, clientId, dialog.getSelectedAdresa());
			order.setClientText();
			
			// The window runs from the start of the day 365 days before today to the end of today,
			// so today's sales count in full.
			Date endDate = DateUtils.getEndOfDay(new Date());
			Date startDate = DateUtils.getStartOfDay(DateUtils.addDaysToDate(endDate, -365));
			
			// The current order's total is added to the history total for the TOTAL line, while
			// the count covers the history only; e.g. 50 now plus 200 in history shows 250 next to
			// the past order count.
			float totalComandaCurenta = 0f;
			if (order.order != null)
				totalComandaCurenta = RestLogic.getInstance().getTotal(order.order);
			
			float totalVanzariIstoric = RestLogic.getInstance().getTotalIncasariClient(client, startDate, endDate);
			int countVanzariIstoric = RestLogic.getInstance().getCountIncasariClient(client, startDate, endDate);
			
			String periodString = Formatters.DATE_FORMAT_RO.format(startDate) + " - " + Formatters.DATE_FORMAT_RO.format(endDate);
			
			Vector content = new Vector();
			content.add("TOTAL : " + Utils.getString2DecimalsNoTrunc(totalComandaCurenta + totalVanzariIstoric));
			content.add("Numar comenzi : " + countVanzariIstoric);
			String finalContent = Utils.getStringForJDialogList("Perioada : " + periodString, "Nici o inregistrare in istoric", content);
			
			DialogUtils.okDialog(parent, finalContent, "Istoric comenzi pe 1 an");
			
			//show comments
			content.clear();
			// The vector cleared above is reused for the comment lines, which are read by client
			// id.
			Vector comments = ContracteLogic.getInstance().getComments(clientId);
			for (int i=0; i<comments.size(); i++){
				content.add((String)comments.elementAt(i));
			}
			finalContent = Utils.getStringForJDialogList("", "Nu exista observatii", content);
			DialogUtils.okDialog(parent, finalContent, "Observatii");
		}		
	}
}
