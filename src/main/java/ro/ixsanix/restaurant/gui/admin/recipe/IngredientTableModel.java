/*
 * Swing table model that lists a recipe's ingredients and works out each row's price whenever a
 * cell is read. Rows live in a Vector filled from the constructor's collection, from setRows or
 * from the two add methods, and those calls fire fireTableDataChanged so attached tables redraw.
 * getValueAt gets a recipe or purchase price through the RestLogic, ContaLogic and VpConfig
 * singletons and returns the quantity, the price and their product as text. No cell can be edited.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Read-only table of a recipe's ingredients. Each row is a NewRecipeEntry: size > 0 marks a sub-recipe
 * ingredient and otherwise count holds a stock id.
 */
public class IngredientTableModel extends AbstractTableModel
{
	public static String[] columnNames = 
	{"Ingredient", LangRoAll.cantitate, "Unitate", LangRoAll.pret, LangRoAll.valoare};
	public static Class[]  columnClasses = 
	{String.class,    String.class,     String.class, String.class, String.class};
	
	private Vector rows = null;

	/**
	 * The logic argument is not stored, and all lookups go through RestLogic.getInstance().
	 */
	public IngredientTableModel( Collection list, RestLogic logic )
	{
		loadRows( list );
	}
	
	/**
	 * A null collection gives an empty table. Otherwise the elements are copied into a new Vector,
	 * so later changes to the caller's collection do not show.
	 */
	private void loadRows( Collection list )
	{
		if( list == null )
		{
			rows = new Vector();
		}
		else
		{
			rows = new Vector( list );
		}
		
        fireTableDataChanged();
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if( rows == null )
		{
			return null;
		}
		
		if ( rowIndex >= rows.size() || columnIndex >= columnNames.length )
		{
		    return null;
		}
		
		NewRecipeEntry item = (NewRecipeEntry)rows.elementAt( rowIndex );
		
		// The price is worked out for every cell asked for, text columns included, so each repaint
		// repeats the lookups below.
		float price = 0;
		// A positive product id takes this branch. A product with a recipe is priced from its
		// ingredients, and one without a recipe is priced by the purchase price of its stock for
		// this row's quantity.
		if( item.getIdProduct() > 0 )
		{
			try
			{
				int idReteta = RestLogic.getInstance().getIdReteta( item.getIdProduct() );
				if( idReteta > 0 )
				{
					Vector buffer = new Vector();
					price = RestLogic.getInstance().getPretIngredienteCommit( idReteta,
					        new NotEnoughIngredientsException(), buffer );				                    					
				}
				else
				{
					int idStock = RestLogic.getInstance().getIdStock( item.getIdProduct() );
				    price = (float) ContaLogic.getInstance().getPretAchizitieForStock( idStock, item.getQuantity(), VpConfig.getInstance().calculPretUseCurrentLot );
				}
			}
			catch( NotEnoughIngredientsException e )
			{
				// A shortage is only logged, and the row still shows with price 0 because price is
				// assigned only when the lookup returns.
				Logger.logException( this, e );
			}		
		}
		else
		{
			// A row without a positive product id is priced from its own stock id.
			price = (float) ContaLogic.getInstance().getPretAchizitieForStock( item.getIdStock(), item.getQuantity(), VpConfig.getInstance().calculPretUseCurrentLot );
		}
		
		
		switch( columnIndex )
		{
		case 0: return item.getName();
		case 1: return Utils.getString6Decimals( item.getQuantity() );
		case 2: return item.getUm();
		case 3: return Utils.getString2Decimals( price );
		// Multiplies quantity by price: quantity 0.5 at price 12 gives 6 before formatting.
		case 4: return Utils.getString2Decimals( item.getQuantity() * price );
		}
		
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

    public Class getColumnClass(int columnIndex)
    {
        if( columnIndex >= columnClasses.length )
        {
            return String.class;
        }

        return columnClasses[ columnIndex ];
    }
	
	/**
	 * Does nothing. Because isCellEditable returns false, JTable does not start edits that would
	 * call it.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

    public String getColumnName(int column)
    {
        if( column >= columnNames.length )
        {
            return "";
        }

        return columnNames[ column ];
    }
    
    public void addStockIngredient(
            int id, float cantitate, String label1, String label2 )
    {
        NewRecipeEntry item = new NewRecipeEntry();
        // The product id is left as NewRecipeEntry sets it, and getValueAt uses this stock id only
        // while that product id is not positive.
        item.setIdStock( id );
        item.setQuantity( cantitate );
        item.setName( label1 );
        item.setUm( label2 );
        rows.add( item );
        
        fireTableDataChanged();
    }
    
    public void addRecipeIngredient(
            int size, float cantitate, String label1, String label2 )
    {
        NewRecipeEntry item = new NewRecipeEntry();
        item.setQuantity( cantitate );
        // The size argument is stored as the product id, so a positive value makes getValueAt
        // price the row through the product branch.
        item.setIdProduct( size );
        item.setName( label1 );
        item.setUm( label2 );
        rows.add( item );
        
        fireTableDataChanged();
    }

    public Object getRow(int i)
    {
        return rows.get( i );
    }
    
    public void clearRows()
    {
        rows = new Vector();
        fireTableDataChanged();
    }
    
    public Vector getRows()
    {
        // Returns the live Vector, not a copy, and changes made through it fire no table event.
        return rows;
    }

    public void setRows(Vector rows)
    {
        // Keeps the given Vector itself, unlike loadRows, which copies.
        this.rows = rows;
        fireTableDataChanged();
    }

    public void removeRow(Object row)
    {
        // Removes by equals and fires no event, so the caller has to refresh the view.
        rows.remove( row );
    }
}
