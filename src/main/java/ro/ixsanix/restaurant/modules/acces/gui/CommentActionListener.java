/*
 * Adds a timestamped comment to the panel's selected client and reloads that client's history;
 * nothing happens when idClient is -1.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class CommentActionListener implements ActionListener {
	final AccesFOPanel panel;
	CommentActionListener(AccesFOPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		//comment client.
		if (panel.idClient != -1) {
			String comment = DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Comentariu despre client");
			// Only text accepted by Validators.correctString is stored, so a cancelled or blank
			// input adds nothing.
			if (Validators.correctString(comment)) {
				// The current date and time prefix the text, stored as time, a colon and a space,
				// then the comment.
				String time = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
				ContracteLogic.getInstance().addComment(time + ": " + comment, panel.idClient);
				panel.completeIstoric(panel.idClient);
			}
		}
	}
}
