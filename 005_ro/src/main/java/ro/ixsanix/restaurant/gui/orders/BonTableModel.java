/*
 * Holds the products picked for a new ticket as a read-only table with three columns: name,
 * portions and preparation. The same Sale objects are also grouped by section id. addProduct
 * builds a Sale through RestLogic, merges it into an existing row when product and platter match,
 * and fires a full refresh. removeProductAtRow lowers a row's quantity and drops empty rows from
 * both collections. Because the flat list and the per-section map share Sale instances, a quantity
 * change made through one shows in the other.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BonTableModel extends AbstractTableModel
{
	private String _columnNames[] = {LangRoAll.denumire, "Nr. portii", "Preparare"};
    private Class _columnTypes[] = {String.class, Double.class, String.class};
    /**
     * Maps a section id to a Vector of the same Sale objects that allProducts holds.
     */
    private Hashtable categories = new Hashtable();

	private Vector allProducts = new Vector();
	public static final int CLIENT = 1;
    public int getColumnCount()
	{
		return _columnNames.length;
	}

	public int getRowCount()
	{
        return allProducts.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (allProducts == null)
		{
			return null;
		}
		if (rowIndex >= allProducts.size() || columnIndex >= _columnNames.length)
		{
			return null;
		}
		Sale o = (Sale) allProducts.elementAt(rowIndex);
		switch (columnIndex)
		{
			case 0:
				return o.getProductName();
			case 1:
				return new Double(o.getCantitateNoua());
            case 2:
                return o.getModPreparare();
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex >= _columnTypes.length)
		{
			return String.class;
		}
		return _columnTypes[columnIndex];
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

	public String getColumnName(int columnIndex)
	{
		if (columnIndex >= _columnNames.length)
		{
			return "";
		}
		return _columnNames[columnIndex];
	}

    public void addProduct(Product o, double nrPortii, String modPreparare, int idPlatou)
    {
        long now = System.currentTimeMillis();
        // The new Sale is stamped with the current time. Below, only its product id, platter id
        // and new quantity are used.
        Sale s = RestLogic.getInstance().buildSale(o, 0, nrPortii, modPreparare, -1, idPlatou, -1, -1, -1, now, -1);
        Sectie c = RestLogic.getInstance().getSectieByCategorieId(o.getIdCategorie());
        Vector prodsForCategory = (Vector)categories.get(c.getId());
        if (prodsForCategory == null)
        {
            prodsForCategory = new Vector();
            categories.put(c.getId(), prodsForCategory);
        }
        // Merging looks only inside the product's own section list and matches on both product id
        // and platter id. For example, adding 1 and then 2 portions of the same product on the
        // same platter leaves one row with 3 portions, and the second Sale is discarded.
        boolean found = false;
        for (int i = 0; i < prodsForCategory.size(); i++)
        {
            Sale s1 = (Sale)prodsForCategory.elementAt(i);
            if (s1.getIdProduct() == s.getIdProduct() && s1.getIdPlatou() == s.getIdPlatou())
            {
                s1.setCantitateNoua(s1.getCantitateNoua() + s.getCantitateNoua());
                found = true;
                break;
            }
        }
        if (!found)
        {
            prodsForCategory.add(s);
            allProducts.add(s);
        }
        fireTableDataChanged();
    }

    /**
     * Subtracts toRemove from the row's new quantity. At zero or below, the Sale leaves the flat
     * list and the list stored under its getIdSectie key. For example, removing 1 of 3 portions
     * keeps the row at 2, while removing 3 drops it. row must be a valid index or Vector.get
     * throws.
     */
    public void removeProductAtRow(int row, double toRemove)
    {
        Sale o = (Sale) allProducts.get(row);
        o.setCantitateNoua(o.getCantitateNoua() - toRemove);
        if (o.getCantitateNoua() <= 0)
        {
            allProducts.remove(o);
            Vector prods = (Vector)categories.get(o.getIdSectie());
            prods.remove(o);
        }
        fireTableDataChanged();
    }

    /**
     * Looks up idCategory against the section-id keys. Returns the live Vector, or null if nothing
     * from that key was added since the last reset.
     */
    public Vector getTemporarySales(int idCategory)
    {
        Vector salesForCategory = (Vector)categories.get(idCategory);
        return salesForCategory;
    }

    /**
     * Replaces both collections instead of clearing them, so Vectors handed out earlier keep their
     * old contents.
     */
    public void resetProducts()
    {
        allProducts = new Vector();
        categories = new Hashtable();
        fireTableDataChanged();
    }

    /**
     * Returns the live backing Vector, which resetProducts replaces.
     */
    public Vector getAllTempSales()
    {
        return allProducts;
    }
}
