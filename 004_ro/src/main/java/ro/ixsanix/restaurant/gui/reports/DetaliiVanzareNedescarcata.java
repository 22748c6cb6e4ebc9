/*
 * Read-only list of detail rows for one product in one section, fetched from RestLogic with the
 * two ids given to the constructor. Each row shows nota, data and the needed amount formatted with
 * two decimals. doStuff triggers the inherited display(), which relies on buildData and
 * buildTableModel.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.reports.VanzariNedescataDetaliiEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DetaliiVanzareNedescarcata extends AbstractListPanel
{
	private int idProduct, idSectie;

	public DetaliiVanzareNedescarcata(int idProduct, int idSectie)
	{
		super();
		this.idProduct = idProduct;
		this.idSectie = idSectie;
	}

	@Override
	public String[] buildColumns() { return new String[]{LangRoAll.nota, LangRoAll.data, "Necesar"}; }

	@Override
	public Vector buildData() { return RestLogic.getInstance().getDetaliiForVanzareNedescarcata(idProduct, idSectie); }

	@Override
	public Class[] buildTypes() { return Utils.getStringClass(buildColumns().length); }

	@Override
	public JPanel getBottomPanel() { return null; }

	@Override
	public AbstractTM buildTableModel()
	{
		// Stores the model in the inherited tm field and returns it. Every row must be a
		// VanzariNedescataDetaliiEntry, and a column index beyond 2 yields null.
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
	    {
	        public Object getValueAt(int rowIndex, int columnIndex, Vector data)
	        {
	            VanzariNedescataDetaliiEntry e = (VanzariNedescataDetaliiEntry)data.elementAt(rowIndex);
	            switch (columnIndex)
	            {
	                case 0:
	                    return e.getNota();
	                case 1:
	                    return e.getData();
	                case 2:
	                    // Necesar is formatted with two decimals, whereas DetaliiOrder formats
	                    // quantities with three.
	                    return Utils.getString2Decimals(e.getNecesar());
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

	@Override
	public void doStuff() { display(); }
}
