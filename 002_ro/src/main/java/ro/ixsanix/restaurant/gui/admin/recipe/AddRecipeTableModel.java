/*
 * Read-only Swing table model for the ingredient rows of a recipe being built, with one
 * NewRecipeEntry per row. Rows are added either as stock ingredients or as products. Each cell
 * read prices its row on the spot: a product that has its own recipe is priced from that recipe's
 * ingredients, and any other product or stock item from its purchase price. The row Vector is
 * shared live through getRecipeItems and setIngredients, so callers and the table work on the same
 * list.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AddRecipeTableModel   extends AbstractTableModel{

	 	/**
	 	 * Column headers; the position of each name matches the case numbers in getValueAt.
	 	 */
	 	public static String[] _columnNames =
	        new String[] { "Ingredient",  LangRoAll.cantitate, "Unitate",  LangRoAll.pret, LangRoAll.valoare };

	 	public static Class[] _columnTypes =
	        new Class[] { String.class, String.class, String.class, String.class, String.class};

	 	  /**
	 	   * Row list. updateTable, removeAllIngredients and setIngredients each replace it whole
	 	   * and fire a data-changed event so the JTable repaints.
	 	   */
	 	  private Vector _recipeItems = null;;

	 	  public AddRecipeTableModel(Collection sectii, RestLogic logic) {
	 	    super();
	 	    updateTable(sectii);
	 	  }

	 	  /**
	 	   * Copies the collection into a new Vector, so later adds do not touch the caller's
	 	   * collection; null gives an empty table.
	 	   */
	 	  private void updateTable(Collection stocks) {
	 	    if (stocks == null) {
	 	      _recipeItems = new Vector();
	 	    }
	 	    else {
	 	      _recipeItems = new Vector(stocks);
	 	    }

	 	    fireTableDataChanged();
	 	   }

	 	  /**
	 	   * Gets the number of columns in the table.
	 	   *
	 	   * @return The number of columns in the table.
	 	   */
	 	  public int getColumnCount() {
	 	    return _columnNames.length;
	 	  }

	 	  public int getRowCount() {
	 	    return _recipeItems.size();
	 	  }

	 	  public Object getValueAt(int iRow, int iColumn) {
	 	    if(_recipeItems==null)
	 	    	return null;
	 	    if ((iRow < _recipeItems.size()) && (iColumn < _columnNames.length)) {
	 	      NewRecipeEntry entry = (NewRecipeEntry) _recipeItems.elementAt(iRow);
	 	      // Stays 0 when pricing throws NotEnoughIngredientsException, so that row's price and
	 	      // value then show zero.
	 	      float pretUnitar = 0.0f;
	 	      // Rows from addProduct carry a positive product id; rows from addIngredient set only
	 	      // a stock id and take the else branch.
	 	      if(entry.getIdProduct() > 0){
	 	    	  try {
					int idRteta = RestLogic.getInstance().getIdReteta(entry.getIdProduct());
					// A product with its own recipe is priced by the cost of that recipe's
					// ingredients; otherwise its stock entry gives a purchase price for the row
					// quantity.
					if(idRteta > 0){
						Vector v = new Vector();
						pretUnitar =
		 	    	  			RestLogic.getInstance().getPretIngredienteCommit(idRteta, new NotEnoughIngredientsException(), v);
					}else{
						int pretIdStock = RestLogic.getInstance().getIdStock(entry.getIdProduct());
						pretUnitar =  ContaLogic.getInstance().getPretAchizitieForStock(pretIdStock,entry.getQuantity(),
								 VpConfig.getInstance().calculPretUseCurrentLot);
					}
				} catch (NotEnoughIngredientsException e1) {
					Logger.logException(this, e1);
				}
	 	      }else{
	 	    	 pretUnitar =  ContaLogic.getInstance().getPretAchizitieForStock(entry.getIdStock(), entry.getQuantity(),
			 				VpConfig.getInstance().calculPretUseCurrentLot);
	 	      }
	 	      // The price lookup above runs on every cell read, including the name, quantity and
	 	      // unit columns.
	 	      switch (iColumn) {
	 	        case 0:
	 	          return entry.getName();
	 	        case 1:
	 	        	return Utils.getString6Decimals(entry.getQuantity());
	 	        case 2:
	 	          return entry.getUm();
	 	        case 3:
		 	      	return Utils.getString2Decimals(pretUnitar);
	 	        case 4:
	 	        	// Value is quantity times unit price; for example, 0.5 × 12.0 gives 6.0 before
	 	        	// two-decimal formatting.
	 	        	return Utils.getString2Decimals(entry.getQuantity() * pretUnitar);
	 	      } // switch
	 	    } // if

	 	    return null;
	 	  } // getValueAt(int, int)

	 	  public boolean isCellEditable(int i, int j) {
	 	    return false;
	 	  }

	 	  public Class getColumnClass(int iColumn) {
	 	    // Column indexes past the declared types fall back to String.
	 	    return (iColumn < _columnTypes.length) ? _columnTypes[iColumn] : String.class;
	 	  }

	 	  /**
	 	   * Cells are never editable, so table edits never reach here and nothing is stored.
	 	   */
	 	  public void setValueAt(Object value, int iRow, int iCol) {

	 	  } // setValueAt(Object, int, int)

	 	  public String getColumnName(int i) {
	 	    return (i < _columnNames.length) ? _columnNames[i] : "";
	 	  } // getColumnName(int)

		public void addIngredient(int idStock, float quantity,String ingredientName, String um) {
			NewRecipeEntry sce = new NewRecipeEntry();

			sce.setIdStock(idStock);
			sce.setQuantity(quantity);
			sce.setName(ingredientName);
			sce.setUm(um);
			// Appends to the current row list; only idStock is set, so getValueAt prices the row
			// from the stock's purchase price.
			_recipeItems.add(sce);
			fireTableDataChanged();
		}
		
		public void addProduct(int idProduct, float quantity,String ingredientName, String um) {
			NewRecipeEntry sce = new NewRecipeEntry();

			sce.setQuantity(quantity);
			// Setting idProduct makes getValueAt price the row through the product's recipe or its
			// stock entry.
			sce.setIdProduct(idProduct);
			sce.setName(ingredientName);
			sce.setUm(um);
			_recipeItems.add(sce);
			fireTableDataChanged();
		}

		public Object getIngredientAtRow(int iRow) {
			return _recipeItems.get(iRow);
		}

		public void removeAllIngredients() {
			_recipeItems = new Vector();
			fireTableDataChanged();
		}

		/**
		 * Returns the live Vector, not a copy.
		 */
		public Vector getRecipeItems() {
			return _recipeItems;
		}

		public void setIngredients(Vector recipeItems) {
			// Keeps the caller's Vector itself, so later adds and removes change it too.
			_recipeItems = recipeItems;
			fireTableDataChanged();
		}

		public void removeIngredient(Object object) {
			// Removes the first equal element; no table event is fired here.
			_recipeItems.remove(object);
		}

}
