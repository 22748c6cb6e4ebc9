/*
 * Feeds CazariReportBean rows from a Vector to a read-only table, using the same six-column order
 * as the spreadsheet export.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class CazariReportTableAdapter implements TmInterface
{
	final CazariReport report;
	
	CazariReportTableAdapter( CazariReport report )
	{
		this.report = report;
	}
	
	public void setValueAt( 
		Object value, 
		int row, 
		int column,
		Vector lines )
	{}

	public boolean isCellEditable(  int row, int column )
		{ return false; }

	/**
	 * Returns null for a null element and for any column above 5. Column 5 gives formatted text,
	 * not the float, and a row outside the vector makes elementAt throw.
	 */
	public Object getValueAt( int row, 
		int column, 
		Vector lines )
	{
		CazariReportBean crb = (CazariReportBean)lines.elementAt( row );
		if (crb == null)
			return null;
		switch ( column )
		{
			case 0:
				return crb.getNume();
			case 1:
				return crb.getAct();
			case 2:
				return crb.getAdresa();
			case 3:
				return crb.getPerioada();
			case 4:
				return crb.getCamera();
			case 5:
				return Utils.getString2Decimals( crb.getTarif() );
			default:
				return null;
		}
	}

}
