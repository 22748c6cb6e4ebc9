/*
 * Swing table model holding the rows of a recipe being edited, each a NewRecipeEntry that is
 * either a stock ingredient or a product. Rows are added through addIngredient or addProduct, or
 * replaced by setIngredients or removeAllIngredients. Each cell read works out a unit price for
 * its row from RestLogic and ContaLogic. The table is read-only, and setValueAt ignores edits.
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

public class AddRecipeTableModel extends AbstractTableModel {

	/**
	 * Column order here matches the cases of the switch in getValueAt: name, quantity, unit, unit
	 * price, value.
	 */
	public static String _columnNames[] = new String[] { "Ingredient", LangRoAll.cantitate, "Unitate", LangRoAll.pret,
			LangRoAll.valoare };
	public static Class _columnTypes[] = new Class[] { String.class, String.class, String.class, String.class,
			String.class, };

	private Vector _recipeItems = null;

	public AddRecipeTableModel(Collection items, RestLogic logic) {
		updateTable(items);
	}

	/**
	 * A null collection gives an empty table rather than a null list, so getRowCount can call size
	 * safely; a non-null collection is copied into a new Vector.
	 */
	private void updateTable(Collection items) {
		if (items == null)
			_recipeItems = new Vector();
		else
			_recipeItems = new Vector(items);

		fireTableDataChanged();
	}

	public int getColumnCount() {
		return _columnNames.length;
	}

	public int getRowCount() {
		return _recipeItems.size();
	}

	/**
	 * The unit price is worked out on every cell read, before the switch, so even the name column
	 * triggers the lookup. An entry with idProduct above 0 is a product: if it has a recipe, the
	 * price is the cost of that recipe's ingredients, otherwise the purchase price of its linked
	 * stock. Any other entry is priced by its own idStock. If NotEnoughIngredientsException is
	 * thrown, it is logged and the price stays 0.
	 */
	public Object getValueAt(int row, int column) {
		if (_recipeItems == null)
			return null;

		if (row >= _recipeItems.size() || column >= _columnNames.length)
			return null;

		NewRecipeEntry e = (NewRecipeEntry) _recipeItems.elementAt(row);
		float pret = 0;
		if (e.getIdProduct() > 0) {// reteta
			try {
				int idReteta = RestLogic.getInstance().getIdReteta(e.getIdProduct());
				if (idReteta > 0) {
					Vector localStocks = new Vector();
					pret = RestLogic.getInstance().getPretIngredienteCommit(idReteta, new NotEnoughIngredientsException(), localStocks);
				} else {
					int idStock = RestLogic.getInstance().getIdStock(e.getIdProduct());
					pret = (float) ContaLogic.getInstance().getPretAchizitieForStock(idStock, e.getQuantity(), VpConfig.getInstance().calculPretUseCurrentLot);
				}
			} catch (NotEnoughIngredientsException ex) {
				Logger.logException(this, ex);
			}
		} else {
			pret = (float) ContaLogic.getInstance().getPretAchizitieForStock(e.getIdStock(), e.getQuantity(),
					VpConfig.getInstance().calculPretUseCurrentLot);
		}
		switch (column) {
		case 0:
			return e.getName();
		case 1:
			return Utils.getString6Decimals(e.getQuantity());
		case 2:
			return e.getUm();
		case 3:
			return Utils.getString2Decimals(pret);
		case 4:
			// Line value is quantity times unit price, for example 0.25 at 12.00 shows as 3.00.
			return Utils.getString2Decimals(e.getQuantity() * pret);
		default:
			return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}

	/**
	 * Indexes past the declared types fall back to String, the same type every declared column
	 * uses.
	 */
	public Class getColumnClass(int columnIndex) {
		if (columnIndex >= _columnTypes.length)
			return String.class;

		return _columnTypes[columnIndex];
	}

	public void setValueAt(Object value, int row, int column) {
		return;
	}

	public String getColumnName(int column) {
		if (column >= _columnNames.length)
			return "";

		return _columnNames[column];
	}

	/**
	 * Only idStock is set, so idProduct keeps the entry's default, and getValueAt prices the row
	 * as a plain stock ingredient.
	 */
	public void addIngredient(int idStock, float q, String numeIngredient, String um) {
		NewRecipeEntry e = new NewRecipeEntry();

		e.setIdStock(idStock);
		e.setQuantity(q);
		e.setName(numeIngredient);
		e.setUm(um);

		_recipeItems.add(e);

		fireTableDataChanged();

	}

	/**
	 * Setting idProduct makes getValueAt treat the row as a product, priced through its recipe or
	 * its stock.
	 */
	public void addProduct(int idProduct, float q, String name, String um) {
		NewRecipeEntry e = new NewRecipeEntry();

		e.setQuantity(q);
		e.setIdProduct(idProduct);
		e.setName(name);
		e.setUm(um);

		_recipeItems.add(e);

		fireTableDataChanged();

	}

	public Object getIngredientAtRow(int row) {
		return _recipeItems.get(row);
	}

	public void removeAllIngredients() {
		_recipeItems = new Vector();
		fireTableDataChanged();
	}

	/**
	 * Returns the model's own Vector, so changes made by the caller change the table rows
	 * directly.
	 */
	public Vector getRecipeItems() {
		return _recipeItems;
	}

	/**
	 * The given Vector becomes the model's list itself, without a copy, so the caller and the
	 * table share it.
	 */
	public void setIngredients(Vector data) {
		_recipeItems = data;
		fireTableDataChanged();
	}

	public void removeIngredient(Object ingredientToRemove) {
		_recipeItems.remove(ingredientToRemove);
	}
}
