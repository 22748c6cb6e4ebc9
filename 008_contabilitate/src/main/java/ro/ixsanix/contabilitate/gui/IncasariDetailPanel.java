/*
 * Shows the detail lines of one invoice in an editable table, so a payment can be split across
 * them. buildData loads the lines by the invoice id from the owning PaymentAllocationAction, and
 * buildTableModel turns each IncasareDetaliataEntry into five text columns. Only the "Incasam
 * acum" column accepts edits. Each accepted edit updates the entry and is recorded in the
 * incasariAcum map, which the action shares and reads after its dialog returns.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.IncasareDetaliataEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

final class IncasariDetailPanel extends AbstractListPanel {

	/**
	 * Map from entry id to the amount typed for that line. A later edit of the same line replaces
	 * the earlier value, so each line is counted once.
	 */
	final Hashtable incasariAcum;
	final PaymentAllocationAction action;
	
	IncasariDetailPanel(PaymentAllocationAction action, Hashtable incasariAcum) {
		this.action = action;
		this.incasariAcum = incasariAcum;
	}

	public final String[] buildColumns() {
		return new String[]{LangRoAll.produs,
								LangRoAll.valoare,
								LangRoAll.incasat,
								"Incasam acum",
								"Rest"};
	}
	
	public final Vector buildData() {
		// The lines belong to the invoice held by the action, so the action's factura must be set
		// before the table is filled.
		Vector result = FacturiLogic.getInstance().getDetaliiIncasare(action.factura.getIdFactura());
		return result;
	}
	
	public final Class[] buildTypes() {
		return Utils.getStringClass(5);
	}

	public final JPanel getBottomPanel() {
		return null;
	}		

	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#buildTableModel()
	 */
	public final AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {			
			public final Object getValueAt(int row, int col, Vector data) {
				// Column 0 is the product text as stored, and the other four columns are formatted
				// to two decimals. Any other column index gives null.
				IncasareDetaliataEntry entry = (IncasareDetaliataEntry)data.elementAt(row);
				switch(col) {
				case 0: return entry.getProdus();
				case 1: return Utils.getString2Decimals(entry.getValoare());
				case 2: return Utils.getString2Decimals(entry.getIncasat());
				case 3: return Utils.getString2Decimals(entry.getIncasamAcum());
				case 4: return Utils.getString2Decimals(entry.getRest());
				}
				return null;
			}

			public final boolean isCellEditable(int row, int col) {
				// Only column 3, the amount being collected now, can be edited.
				if(col == 3){
					return true;				
				}
				return false;
			}

			public final void setValueAt(Object aValue, int row, int col, Vector data) {
				IncasareDetaliataEntry entry = (IncasareDetaliataEntry)data.elementAt(row);
				// The string is parsed only when Validators.correctFloat accepts it. Otherwise the
				// edit is dropped and both the entry and the map stay unchanged.
				if(col == 3 && Validators.correctFloat((String)aValue)){
					float f;
					f = Float.parseFloat((String)aValue);
					entry.setIncasamAcum(f);
					// The entry is changed before the table is notified, so the redraw shows the
					// new amount. The boxed Float stored next is what the action later casts back.
					tm.fireTableDataChanged();	
					incasariAcum.put(entry.getIdEntry(), f);
				}
			}								
		});
		return tm;
	}	
		
	/**
	 * @see ro.ixsanix.utils.gui.table.AbstractListPanel#doStuff()
	 */
	@Override
	public final void doStuff() {
		display();		
	}	
}
