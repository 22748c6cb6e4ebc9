/*
 * Prompts for a comment about the client selected in the order's clienti combo and, if
 * Validators.correctString accepts the input, saves it through ContracteLogic.addComment with the
 * current timestamp in front, then reloads the order's history.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class HotelOrderCommentAction implements ActionListener {

	final HotelOrder order;
	HotelOrderCommentAction(HotelOrder order) {
		this.order = order;
	}

	public void actionPerformed(ActionEvent e) {
		String comment = DialogUtils.inputDialog(
				GuiUtils.currentFrame, "", "Comentariu despre client");
		if (Validators.correctString(comment)) {
			Client cl = (Client) order.clienti.getSelectedItem();
			// With no client selected, the comment is dropped without any message.
			if (cl == null) {
				return;
			}
			// The stored text is the formatted current time, then ": ", then the comment.
			String dt = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
			ContracteLogic.getInstance().addComment(dt + ": " + comment,
					cl.getId());
			order.completeIstoric(cl.getId());
		}
	}
}
