/*
 * Lists the ingredients of one product's recipe in a read-only two-column table and lets the user
 * pick one by double-clicking it. The constructor stores the product and language ids that
 * buildData passes to RestLogic. After a confirmed double-click the chosen ingredient's stock id
 * and quantity are stored in fields and the dialog set through setDialog is disposed, so the
 * caller reads the getters once the dialog closes.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ShowRecipeDialog extends AbstractListPanel {

	/**
	 * Stock id of the picked ingredient; it stays 0 (the int default) if the dialog is closed
	 * without a confirmed pick.
	 */
	private int chosenIngredient;

	private int idProduct;

	private int idLanguage;

	private RestLogic logic;

	private JDialog dialog;

	private double chosenIngredientQuantity;

	public ShowRecipeDialog(int idProduct, int idLanguage) {
		this.idLanguage = idLanguage;
		this.idProduct = idProduct;
		logic = RestLogic.getInstance();
	}

	public double getChosenIngredientQuantity() {
		return chosenIngredientQuantity;
	}

	public void setChosenIngredientQuantity(double chosenIngredientQuantity) {
		this.chosenIngredientQuantity = chosenIngredientQuantity;
	}

	public int getChosenIngredient() {
		return chosenIngredient;
	}

	/**
	 * Must be called before the user can confirm a pick, because the double-click handler disposes
	 * this dialog.
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				NewRecipeEntry e = (NewRecipeEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return e.getName();
				case 1:
					return Utils.getString3Decimals(e.getQuantity());
				default:
					return null;
				}
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex,
					Vector data) {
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
		return new String[] { "Ingredient", LangRoAll.cantitate };
	}

	public Class[] buildTypes() {
		return new Class[] { String.class, String.class };
	}

	public void doStuff() {
		display();
		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				// Reacts on the second press of a double click; rowAtPoint returns -1 when the
				// click lands below the last row, and that case is ignored.
				if (e.getClickCount() == 2) {
					int selRow = table.rowAtPoint(e.getPoint());
					if (selRow != -1) {
						NewRecipeEntry obj = (NewRecipeEntry) tm
								.getObjectAt(selRow);
						if (DialogUtils.confirmDialog(table, "Alegem "
								+ obj.getName(), LangRoAll.confirmare)) {
							// Both values are recorded before dispose so they are already set when
							// the caller regains control.
							chosenIngredient = obj.getIdStock();
							chosenIngredientQuantity = obj.getQuantity();
							dialog.dispose();
						}
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
	}
}
