/*
 * Feeds the PDF report builder: headers come from StatusContracte.columns and each cell is the
 * row's value as text. The criteria map is the panel's live printCriteria, so the report shows the
 * filters from the last buildCriteria call. Every column has width 1 and no column has a total.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.util.Hashtable;

import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.utils.gui.ReportInterface;

class StatusContracteReport implements ReportInterface
{
	final StatusContracte contracte;
	
	StatusContracteReport(StatusContracte f)
	{
		contracte=f;
	}
	public int getColumnCount()
	{
		return StatusContracte.columns.length;
	}
	public int getColumnSize(int colIdx)
	{
		return 1;
	}
	public String getColumnName(int columnIndex)
	{
		return StatusContracte.columns[columnIndex];
	}
	public String getCellContent(Object rowObj,int columnIndex)
	{
		StatusContractView co=(StatusContractView)rowObj;
		if(co==null) return null;
		switch(columnIndex)
		{
			case 0:return co.getNumeClient();
			case 1:return co.getNumeContract();
			case 2:return co.getPromotie();
			case 3:return co.getNumeStatus();
			case 4:return co.getCard();
			// The partial-payment flag prints as Da or Nu instead of the Boolean the table shows.
			case 5:return co.isPlataPartiala()?"Da":"Nu";
			// Unlike the edit form, the report prints the day count whether or not partial payment
			// is set.
			case 6:return co.getNrZilePlataPartiala()+"";
		}
		return null;
	}
	public String getTotal(int columnIndex)
	{
		return "";
	}
	public String getReportTitle()
	{
		return contracte.getName();
	}
	public Hashtable getCriteria()
	{
		return contracte.printCriteria;
	}
	public boolean isLandscape()
	{
		return false;
	}
}
