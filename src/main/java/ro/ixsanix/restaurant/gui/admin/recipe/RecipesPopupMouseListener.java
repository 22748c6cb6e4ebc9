/*
 * Opens a context menu on the recipes table with edit, preview, print and transform items for the
 * row under the mouse. Each item gets its own listener holding the row and the popup. These
 * listeners reach the panel through this object's field.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.utils.multilang.LangRoAll;

class RecipesPopupMouseListener implements MouseListener {

	RecipesPopupMouseListener(RecipesPanel aRecipesPanel) {
		recipesPanel = aRecipesPanel;
	}

	public void mouseClicked(MouseEvent aEvent) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent aEvent) {
		// Unlike the ingredients popup, any mouse button opens this menu, including the left one.
		int tmpRow = recipesPanel._table.rowAtPoint(aEvent.getPoint());
		int tmpCol = recipesPanel._table.columnAtPoint(aEvent.getPoint());
		// Column 3 is the editable internal-use checkbox in RecipesTableModelInterface, so presses
		// there toggle it without a menu; a press outside any row also shows none.
		if (tmpRow == -1 || tmpCol == 3) {
			return;
		}
		JPopupMenu tmpRecipesPopup = new JPopupMenu();
		JMenuItem tmpEditItem = new JMenuItem(LangRoAll.modifica);
		JMenuItem tmpTransformItem = new JMenuItem(LangRoAll.transformaInProdusFinit);
		JMenuItem tmpPreviewItem = new JMenuItem(LangRoAll.previewReteta);
		JMenuItem tmpPrintItem = new JMenuItem(LangRoAll.printReteta);
		// The items appear in this order, which differs from the order they are created above.
		tmpRecipesPopup.add(tmpEditItem);
		tmpRecipesPopup.add(tmpPreviewItem);
		tmpRecipesPopup.add(tmpPrintItem);
		tmpRecipesPopup.add(tmpTransformItem);

		// Sets the table as invoker before the listeners are attached; show sets the invoker again
		// from the event component.
		tmpRecipesPopup.setInvoker(recipesPanel._table);
		tmpEditItem.addActionListener(new EditRecipeListener(this, tmpRow,
				tmpRecipesPopup));
		tmpTransformItem.addActionListener(new TransformIntoFinishedProductListener(this, tmpRow,
				tmpRecipesPopup));
		tmpPreviewItem.addActionListener(new PreviewRecipeListener2(this, tmpRow,
				tmpRecipesPopup));
		tmpPrintItem.addActionListener(new PrintRecipeListener(this, tmpRow,
				tmpRecipesPopup));

		tmpRecipesPopup.show(aEvent.getComponent(), aEvent.getX(), aEvent.getY());
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Package-visible and final so the item listeners can reach the panel.
	 */
	final RecipesPanel recipesPanel;
}
