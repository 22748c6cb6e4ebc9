/*
 * Maps each StatusContractView row to the seven read-only columns of the contract status table, in
 * the order of StatusContracte.columns.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.util.Vector;

import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.utils.gui.table.TmInterface;

class ContracteTableModel implements TmInterface
{
	final StatusContracte contracte;
	ContracteTableModel(StatusContracte f)
	{
		contracte=f;
	}
	/**
	 * Writes are discarded, and every cell reports itself as non-editable.
	 */
	public void setValueAt(Object aValue,int rowIndex,int columnIndex,Vector dataList){
	}
	public boolean isCellEditable(int rowIndex,int columnIndex){
		return false;
	}
	public Object getValueAt(int rowIndex,int columnIndex,Vector dataList)
	{
		// A null row yields null in every column, and so does an index outside 0 to 6.
		StatusContractView co=(StatusContractView)dataList.elementAt(rowIndex);
		if(co==null) return null;
		switch(columnIndex)
		{
			case 0:return co.getNumeClient();
			case 1:return co.getNumeContract();
			case 2:return co.getPromotie();
			case 3:return co.getNumeStatus();
			case 4:return co.getCard();
			// Returned as a Boolean to match the Boolean.class declared for this column in
			// StatusContracte.types.
			case 5:return new Boolean(co.isPlataPartiala());
			case 6:return co.getNrZilePlataPartiala();
		}
		return null;
	}
}
