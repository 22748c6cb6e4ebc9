/*
 * Runs the nota step for the current order after a chain of checks, most of which stop the click
 * with a dialog: leftover preorder rows, the ECR item limit, payment coverage, the number of
 * persons, a client, order details and a repeated nota. Before the checks it may pick a printer
 * and run marcaj. After orderPanel.nota it may change tab and click the incasat button, then
 * clears the forced printer.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class NotaAction implements ActionListener {

	final Component parentComponent;

	final JPanel dialogParent;

	final ErpSalesOrderPanel orderPanel;

	NotaAction(ErpSalesOrderPanel orderPanel, Component parentPanel, JPanel dialogParent) {
		this.orderPanel = orderPanel;
		this.parentComponent = parentPanel;
		this.dialogParent = dialogParent;
	}

	public void actionPerformed(ActionEvent e) {
		// Rows still in preorderTm while a later tab is shown block the nota and bring the first
		// tab forward.
		if (orderPanel.tabs.getSelectedIndex() > 0 && orderPanel.preorderTm.getRowCount() > 0) {
			DialogUtils.errorDialog(parentComponent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
			orderPanel.tabs.setSelectedIndex(0);
			return;
		}
		// The chosen printer stays in forcedPrinter until the end of a completed run; an early
		// return leaves it set, so the next click skips the selection dialog.
		if (orderPanel.forcedPrinter == null && VpConfig.getInstance().touch2PrintDialogForNota) {
			orderPanel.forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
		}
		// if nota trigers bon
		if (orderPanel.config.notaTriggersBon) {
			orderPanel.marcaj(true, parentComponent);
		}
		// daca nu avem comanda
		if (orderPanel.order == null) {
			return;
		}
		int nrProduse = orderPanel.orderTm.getRowCount();
		// daca este depasit max_items pt ECR
		int maxItems = orderPanel.config.ecrMaxItems;
		// Zero or less disables the limit; with ecrMaxItems 20, an order of 21 rows asks for
		// confirmation and stops if declined.
		if (maxItems > 0 && nrProduse > maxItems) {
			if (!DialogUtils.confirmDialog(dialogParent, LangRoAll.maxProducts1 + maxItems + LangRoAll.maxProducts2, LangRoAll.atentie)) {
				return;
			}
		}
		// daca cerem tipul de plata
		if (orderPanel.config.touch2RequestTipPlataBeforeNota) {
			orderPanel.logic.recomputePrices(orderPanel.order);
			boolean total = orderPanel.logic.isTotalCovered(orderPanel.order);
			if (!total) {
				DialogUtils.errorDialog(dialogParent, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
				return;
			}
		}
		// daca cerem nr de persoane
		int nrPersoane = orderPanel.logic.getNrPersoaneForOrder(orderPanel.order.getId());
		// daca nu sunt specificate persoane si comanda nu e la_plata
		if (nrPersoane == -1 && !orderPanel.order.isLaPlata()) {
			if (orderPanel.config.requestNrPersoaneAtNota) {
				if (orderPanel.orderTm.getRowCount() > 0) {
					DialogUtils.errorDialog(dialogParent, LangRoAll.nuAtiAlesNrPers, LangRoAll.nuPotContinua);
					return;
				} else {
					orderPanel.logic.setNrPersoaneToOrder(orderPanel.order, 0);
				}
			} else {
				if (orderPanel.orderTm.getRowCount() > 0) {
					orderPanel.logic.setNrPersoaneToOrder(orderPanel.order, 1);
				} else {
					orderPanel.logic.setNrPersoaneToOrder(orderPanel.order, 0);
				}
			}
		}
		// daca avem voie sa cerem clientul
		if (orderPanel.config.touch2RequestClientBeforeNota) {
			int idClient = orderPanel.order.getIdClient();
			if (idClient <= 0) {
				DialogUtils.errorDialog(dialogParent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
				return;
			}
		}
		// daca cerem detalii comanda
		if (orderPanel.config.touch2RequestDetaliiBeforeNota) {
			String s = orderPanel.order.getDetalii();
			boolean correctString = Validators.correctString(s);
			if (!correctString) {
				DialogUtils.errorDialog(dialogParent, orderPanel.getDetaliiLipsaString(), LangRoAll.nuPotContinua);
				return;
			}
		}
		boolean _laPlata = orderPanel.order != null ? orderPanel.order.isLaPlata() : false;
		// For an order already at payment the nota would be a duplicate, which is dropped without
		// a message unless allowNoteDuplicate is set and the user confirms.
		if (_laPlata) {
			if (!orderPanel.config.allowNoteDuplicate) {
				// already note - no duplicate allowed !
				return;
			} else {
				// must ask if user wants to print duplicate
				if (!DialogUtils.confirmDialog(dialogParent, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)) {
					return;
				}
			}
		}
		orderPanel.nota(e);
		if (!orderPanel.config.touch3NotaGotoMese) {
			orderPanel.tabs.setSelectedIndex(1);
		}
		if (orderPanel.config.notaTriggersIncasat) {
			orderPanel.incasat.doClick();
		}
		orderPanel.forcedPrinter = null;
	}
	
} // class NotaAction
