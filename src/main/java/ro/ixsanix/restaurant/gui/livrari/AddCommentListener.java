/*
 * Appends a timestamped free-text note to the current order's client through the contracts logic,
 * creating the order first if needed. Nothing happens when the order's client id is not positive.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddCommentListener implements ActionListener {

	final JPanel panel;
	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	AddCommentListener(LivrariOrderPanel orderPanel, JPanel panel) {
		this.orderPanel = orderPanel;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.orderPanel.createOrderIfNull();

		if (this.orderPanel.order.getIdClient() > 0) {
			final String input = DialogUtils.inputDialog(this.panel, "",
					LangRoAll.detalii);
			// Cancelling the dialog yields null and skips the note; the stored text is the current
			// date and time, a colon, a space and the input.
			if (input != null) {
				final String currentDateTime = Formatters.DATE_AND_TIME_FORMAT
						.format(new Date());
				ContracteLogic.getInstance().addComment(
						currentDateTime + ": " + input,
						this.orderPanel.order.getIdClient());
			}
		}
	}
}
