/*
 * Lists the recipe entries of one product in one language as ingredient name and quantity, and
 * lets the user pick one by double-clicking a row and confirming. The choice is stored as the
 * entry's stock id and quantity. The dialog given to setDialog is then disposed, and the caller
 * reads getChosenIngredient and getChosenIngredientQuantity. The model and rows come through the
 * build methods required by AbstractListPanel, and doStuff shows the list and attaches the row
 * listener.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ShowRecipeDialog extends AbstractListPanel {
	private int idLanguage;
	private int idProduct;
	
	/**
	 * Holds the stock id of the confirmed entry, not a row index; both chosen values stay 0 if
	 * nothing is confirmed.
	 */
	private int chosenIngredient;
	private float chosenIngredientQuantity;
	
	private RestLogic logic;
	
	/**
	 * Must be set before a confirmed double-click, which disposes it.
	 */
	private JDialog dialog;
	
	public ShowRecipeDialog(int idProduct, int idLanguage) {
		this.idLanguage = idLanguage;
		this.idProduct = idProduct;
		logic = RestLogic.getInstance();
	}
	
	public float getChosenIngredientQuantity() {
		return chosenIngredientQuantity;
	}

	public void setChosenIngredientQuantity(float chosenIngredientQuantity) {
		this.chosenIngredientQuantity = chosenIngredientQuantity;
	}

	public int getChosenIngredient() {
		return chosenIngredient;
	}

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Rows are NewRecipeEntry objects from buildData; the quantity is shown as text with three
	 * decimals, matching the two String columns of buildTypes.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
			public Object getValueAt(int rowIndex, int columnIndex, Vector v) {
				NewRecipeEntry entry = (NewRecipeEntry) v.elementAt(rowIndex);
				
				switch(columnIndex) {
					case 0:
						return entry.getName();
					case 1:
						return Utils.getString3Decimals(entry.getQuantity());
				}
				return null;
			}
			
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
			
			public void setValueAt(Object value, int rowIndex, int columnIndex, Vector v) {
				
			}
		});
		return tm;
	}
	
	public JPanel getBottomPanel() {
		return null;
	}

	public Vector buildData() {
		return logic.getRecipesForProdusReteta(idProduct, idLanguage);
	}

	public String[] buildColumns() {
		return new String[] {"Ingredient", LangRoAll.cantitate};
	}

	public Class[] buildTypes() {
		return new Class[] {String.class, String.class};
	}
	
	@Override
	public void doStuff() {
		display();
		
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent arg0) {}

			public void mouseEntered(MouseEvent arg0) {}

			public void mouseExited(MouseEvent arg0) {}

			// Reacts on the second press of a double-click, reading the row's entry back from the
			// model with getObjectAt; cancelling the confirmation leaves the previous choice
			// unchanged.
			public void mousePressed(MouseEvent e) {
				if(e.getClickCount() == 2) {
					Object source = e.getSource();
					JTable table = (JTable)source;
					
					Point point = e.getPoint();
					int row = table.rowAtPoint(point);
					
					if(row != -1) {
						NewRecipeEntry recipeEntry = (NewRecipeEntry) tm.getObjectAt(row);

						if(DialogUtils.confirmDialog(table, "Alegem " + recipeEntry.getName(), LangRoAll.confirmare)) {
							chosenIngredient = recipeEntry.getIdStock();
							chosenIngredientQuantity = recipeEntry.getQuantity();
							
							dialog.dispose();
						}
					}
				}
			}

			public void mouseReleased(MouseEvent arg0) {}
			
		});
	}
}
