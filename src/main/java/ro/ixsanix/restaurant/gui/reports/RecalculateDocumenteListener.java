/*
 * Starts RestLogic.recalculeazaDocumenteNevalidate when the action fires, but only after two
 * confirmations and a warning to check completion before making stock corrections.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class RecalculateDocumenteListener implements ActionListener {
	final JComponent component;
	final DocumenteReportPanel panel;

	RecalculateDocumenteListener(DocumenteReportPanel pPanel, JComponent parent) {
		panel = pPanel;
		component = parent;
	}

	public void actionPerformed(ActionEvent e) {
		// Both dialogs must be confirmed; declining either one stops the action with nothing
		// changed.
		if (DialogUtils.confirmDialog(component, "Recalculam de la ultima validare", LangRoAll.confirmare)) {
			if (DialogUtils.confirmDialog(component,
					"Aceasta operatie poate dura mult si nu se recomanda decat in cazuri speciale. Continuam",
					LangRoAll.confirmare)) {
				DialogUtils.okDialog(component, "Verificati finalizarea recalcularii inainte de a face corectii de stoc.",
						"Atentie");
				RestLogic.getInstance().recalculeazaDocumenteNevalidate();
			}
		}
	}
}
