/*
 * Loads a contract into the StatusContracte edit form when its table row is double-clicked.
 * Presses outside any row, where rowAtPoint gives -1, are ignored.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ro.ixsanix.acces.contracte.StatusContractView;

class StatusContracteMouseListener extends MouseAdapter
{
	final StatusContracte contracte;

	StatusContracteMouseListener(StatusContracte f)
	{
		contracte=f;
	}
	@Override
	public void mousePressed(MouseEvent e)
	{
		int rIdx=contracte.table.rowAtPoint(e.getPoint());
		if(rIdx==-1) return;
		// mousePressed fires on every press. A click count of 2 or more therefore acts on the
		// second press of a double click, and further quick presses reload the same row.
		if(e.getClickCount()>=2)
		{
			StatusContractView sContract=(StatusContractView)contracte.tm.getObjectAt(rIdx);
			contracte.setObjectToEdit(sContract);
		}
	}
}
