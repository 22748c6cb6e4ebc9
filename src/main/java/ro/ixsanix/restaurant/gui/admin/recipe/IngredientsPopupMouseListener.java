/*
 * Opens a one-item edit popup on the ingredients table when a non-left mouse button is pressed
 * over a row. The row is fixed when the popup is built and handed to EditIngredientListener. That
 * listener reaches the recipe panel through this object's field.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.multilang.LangRoAll;

class IngredientsPopupMouseListener implements MouseListener {

	IngredientsPopupMouseListener(AddRecipePanel aAddRecipePanel) {
		addRecipePanel = aAddRecipePanel;
	}

	public void mouseClicked(MouseEvent aEvent) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent aEvent) {
		// Left-button presses are ignored, so normal row selection never opens the menu.
		if ((aEvent.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
			return;
		}
		int tmpRow = ((JTable)aEvent.getSource())
		.rowAtPoint(aEvent.getPoint());
		// A press below the last row gives -1 and shows no menu.
		if (tmpRow == -1) {
			return;
		}
		// A new popup and listener are built on every press, so each menu is tied to the row it
		// was opened on.
		JPopupMenu tmpRecipesPopup = new JPopupMenu();
		JMenuItem tmpEditItem = new JMenuItem(LangRoAll.modifica);

		tmpRecipesPopup.add(tmpEditItem);

		tmpEditItem.addActionListener(new EditIngredientListener(this, tmpRow
				, tmpRecipesPopup));

		tmpRecipesPopup.show(aEvent.getComponent(),aEvent.getX(),aEvent.getY());
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Package-visible and final so EditIngredientListener can reach the panel through this object.
	 */
	final AddRecipePanel addRecipePanel;

}
