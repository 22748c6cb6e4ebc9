/*
 * Read-only list of the sales that belong to one order, showing each sale's product name and
 * quantity. The order id is fixed at construction. doStuff calls the inherited display(), and
 * buildData fetches the rows through RestLogic.getSales.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DetaliiOrder extends AbstractListPanel
{
	private int idOrder;

	public DetaliiOrder(int idOrder)
	{
		super();
		this.idOrder = idOrder;
	}
	
	public AbstractTM buildTableModel()
	{
		// Assigns the inherited tm field as well as returning it. Rows must be Sale objects,
		// because getValueAt casts each one.
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
	    {
	        public Object getValueAt(int rowIndex, int columnIndex, Vector data)
	        {
	        	Sale e = (Sale)data.elementAt(rowIndex);
	            switch (columnIndex)
	            {
	                case 0:
	                    return e.getProductName();
	                case 1:
	                    // Quantity is shown as text with three decimals, and any column other than
	                    // 0 or 1 yields null.
	                    return Utils.getString3Decimals(e.getCantitateMarcata());
	                default:
	                    return null;
	            }
	        }

	        public boolean isCellEditable(int rowIndex, int columnIndex)
	        {
	            return false;
	        }

	        public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
	        {
	        }
	    });

		return tm;
	}
	
	public JPanel getBottomPanel() { return null; }
	
	public Vector buildData()
	{
		// The order id comes from the constructor, and true, -1 and a new ScreenSaleInterface are
		// passed to getSales as they stand.
		return RestLogic.getInstance().getSales(idOrder, true, -1, new ScreenSaleInterface());
	}
	public String[] buildColumns()
	{
		return new String[]{LangRoAll.produs, LangRoAll.cantitate};
	}
	public Class[] buildTypes()
	{
		// Types are derived from buildColumns, so both columns are String.
		return Utils.getStringClass(buildColumns().length);
	}
	public void doStuff() { display(); }
}
