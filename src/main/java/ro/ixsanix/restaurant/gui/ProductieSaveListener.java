package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JPanel;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.DateUtils;

class ProductieSaveListener implements ActionListener {

	final JPanel parentPanel;

	final AddProductiePanel productiePanel;

	ProductieSaveListener(final AddProductiePanel productiePanel, final JPanel parentPanel) {
		this.productiePanel = productiePanel;
		this.parentPanel = parentPanel;
	}

	public void actionPerformed(final ActionEvent evt) {
		final Magazie magazie = (Magazie) productiePanel.magazie.getSelectedItem();
		final Date fabricationDate = DateUtils.setTimeToDate(parentPanel, productiePanel.data,
				productiePanel.time);
		// A null date means DateUtils rejected the date/time input; nothing is saved and the form
		// keeps its values.
		if (fabricationDate == null) {
			return;
		}
		// No production loaded means a new one is created; otherwise the loaded one is rewritten
		// with its original dateadd kept.
		if (productiePanel.toEdit == null) {
			productiePanel.logic.preparareProduse(productiePanel.itemsTm.getData(), magazie.getId(), new Timestamp(fabricationDate.getTime()));
			productiePanel.resetFields();
		} else {
			// The form is cleared and the list refreshed only when the update reports success, so
			// a failed save leaves the edit on screen.
			if (productiePanel.logic.updateFabricatie(productiePanel.toEdit.getIdProductie(), magazie.getId(), productiePanel.toEdit.getDateadd(), new Timestamp(fabricationDate.getTime()),
					productiePanel.itemsTm.getData(), parentPanel)) {
				productiePanel.setProductieToEdit(null);
				productiePanel.action.doAction();
			}
		}

	}

}
