/*
 * Responds to an action by asking the user for a CSV destination, writing the sales report's
 * current table rows there through the report's logic object, and showing a success or error
 * dialog depending on the boolean that the write returns.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class SalesCsvExportListener implements ActionListener {

	/**
	 * Exports the rows the table model currently holds; cancelling the file dialog exports
	 * nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		String destination = FileDialog.getSaveDialogLocation(this.component, LangRoAll.alegetiFisierulDestinatie, "csv");
		if (destination == null) return;
		boolean ok = this.report.logic.exportSalesToCSV(this.report.tm.getData(), destination);
		if (ok) DialogUtils.okDialog(this.component, LangRoAll.operatieExecutata, LangRoAll.succes);
		else DialogUtils.errorDialog(this.component, LangRoAll.eroareLaScriere, LangRoAll.eroare);
	}

	SalesCsvExportListener(SalesReport report, JComponent component) {
		this.report = report;
		this.component = component;
	}

	/**
	 * Supplies both the logic that writes the file and the table model whose rows are written.
	 */
	final SalesReport report;
	/**
	 * Parent component for the file chooser and both result dialogs.
	 */
	final JComponent component;
}
