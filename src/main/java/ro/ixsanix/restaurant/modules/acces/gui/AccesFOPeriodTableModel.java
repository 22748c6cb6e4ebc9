/*
 * Turns each PerioadaEntry row of the periods table into three cells for AbstractTM: subscription
 * type, validity and entries. Any other column gives null, no cell is editable, and setValueAt
 * does nothing.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.util.Vector;

import ro.ixsanix.acces.contracte.PerioadaEntry;
import ro.ixsanix.utils.gui.table.TmInterface;

class AccesFOPeriodTableModel implements TmInterface
{
	final AccesFOPanel panel;

	AccesFOPeriodTableModel(AccesFOPanel panel)
	{
		this.panel = panel;
	}

	public Object getValueAt(int row, int col, Vector data)
	{
		// Each element of data must be a PerioadaEntry, or this cast throws.
		PerioadaEntry proposal = (PerioadaEntry)data.get(row);
		switch (col){
			case 0: return proposal.getTipAbonament();
			case 1: return proposal.getValabilitate();
			case 2: return proposal.getIntrari();
			default: return null;
		}
	}

	public void setValueAt(Object obj, int row, int col, Vector data)
	{
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
