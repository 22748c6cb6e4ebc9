/*
 * Handles the popup command that allocates a payment on one unpaid invoice. It opens an OK dialog
 * holding an IncasariDetailPanel that shares an empty map with it. After setVisible returns, it
 * sums the amounts in that map and writes the total and the map onto the invoice. It then
 * refreshes that invoice's row and the totals of the report reached through owner.this$0, and
 * hides the popup.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;

import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

final class PaymentAllocationAction implements ActionListener {

	final FacturiNeplatiteEntry factura;
	/**
	 * Index of the invoice's row in the owner report's table, used to repaint only that row.
	 */
	final int rowIndex;
	final JPopupMenu popupMenu;
	final FacturiClientiReport$10 owner;
	
	PaymentAllocationAction(FacturiClientiReport$10 owner2, FacturiNeplatiteEntry factura2, int rowIndex2, JPopupMenu popupMenu2) {
		owner = owner2;
		factura = factura2;
		rowIndex = rowIndex2;
		popupMenu = popupMenu2;
	}

	public final void actionPerformed(ActionEvent e) {
		Hashtable incasariAcum = new Hashtable();
		AbstractListPanel incasariDetailPanel = new IncasariDetailPanel(this, incasariAcum);
		incasariDetailPanel.doStuff();
		// The panel is filled and its table refreshed before it is put in the dialog.
		incasariDetailPanel.refreshTable();
		
		JDialog incasariDetailDialog = DialogUtils.getJDialogOKButton(incasariDetailPanel, 
																	  GuiUtils.currentFrame, 
																	  "",
																	  1.1);
		incasariDetailDialog.setVisible(true);
		// sum of the amounts entered per invoice line
		float totalIncasat = 0;
		// Example: lines edited to 100.5 and 49.5 give a total of 150. If nothing was edited, the
		// map is empty, and 0 is written as the amount paid now.
		Vector vals = new Vector(incasariAcum.values());
		for(int i = 0; i < vals.size(); i++){
			totalIncasat += ((Float)vals.elementAt(i)).floatValue();
		}
		
		factura.setPlatimAcum(totalIncasat);
		factura.setDetaliereIncasari(incasariAcum);
		// The row is redrawn before the totals are recalculated, and both read the values just set
		// on factura.
		owner.this$0.tm.fireTableRowsUpdated(rowIndex, rowIndex);
		owner.this$0.refreshTotals();
		popupMenu.setVisible(false);
	}
}
