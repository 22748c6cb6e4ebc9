/*
 * Lets the user attach a free-text comment to the client of the current order, prefixing it with
 * the current date and time before storing it under that client's id.
 */
package ro.ixsanix.restaurant.gui.touch8;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderCommentListener implements ActionListener {

	final Component parent;
	final TouchOrder8 order;
	
	OrderCommentListener(TouchOrder8 po, Component parent){
		order = po;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		order.createOrderIfNull();
		// Without a client (id 0 or less) nothing happens, and a cancelled input (null) stores
		// nothing.
		if (order.order.getIdClient() > 0){
			String comment = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
			if (comment != null){
				String date = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
				
				ContracteLogic.getInstance().addComment(date + ": " + comment, order.order.getIdClient());
			}
		}
		
	}
}
