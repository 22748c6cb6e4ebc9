/*
 * Shows each sale in the inherited _sales vector as a row of four string cells: product name with
 * preparation mode, quantity, total formatted to the configured decimals, and the currency looked
 * up by product id. It overrides the inherited column setup and cell lookup. A null sales list or
 * an out-of-range row or column returns null instead of throwing.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.livrari.LivrariTableModel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.valute.ValuteLogic;

public class ErpLivrariTableModel extends LivrariTableModel {

    @Override
    protected void set_columnNamesAndClass()
    {
        // The order of these names is the column index used by the switch in getValueAt, so the
        // two must change together.
        _columnNames = new String[] {LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare, LangRoAll.valute};
        _columnTypes = new Class[]   {String.class, String.class ,String.class, String.class };
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) 
	{
    	if (_sales == null)
    		return null;
    	
		if ( rowIndex >= _sales.size() || rowIndex < 0 )
			return null;
		// Bounds come from _columnNames, so a column added here without a matching case returns an
		// empty string.
		if ( columnIndex < 0 || columnIndex >= _columnNames.length)
			return null;
		
		String s = "";
		Sale o = (Sale)_sales.elementAt(rowIndex);
		String mp;
			
		switch ( columnIndex )
		{
			case 0:	//prod
			{
				String s2 = o.getProductName();								

				mp = o.getModPreparare();
				// The HTML lets the table renderer show the bold name and the italic preparation
				// mode on two lines in one cell.
				s = "<html><b>" + s2 + "</b><br/><i>(" + mp +" )</i></html>";
				break;
			}
			
			case 1:  	//cant
				s += o.getQuantity();
				break;
				
			case 2:	//valoare
				// The total is rounded to frontOfficeRoundDecimals from VpConfig, so the shown
				// value may differ from the stored one.
				s += Utils.getStringXDecimals(o.getTotal(), VpConfig.getInstance().frontOfficeRoundDecimals);
				break;
				
			case 3:	//valuta
				s += ValuteLogic.getInstance().getValutaFromProduct(o.getIdProduct());
				break;
				
			default:
				break;
		}
		
    	return s;
	}   
}
