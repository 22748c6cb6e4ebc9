/*
 * Lets the user replace the recipe picture by pressing the mouse on it. The press asks for
 * confirmation, then opens a file dialog limited to gif, jpg, jpeg and png, and reloads the
 * picture from the chosen file.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class ImageChooserMouseListener implements MouseListener {
	ImageChooserMouseListener(AddRecipePanel aAddRecipePanel) {
		addRecipePanel = aAddRecipePanel;
	}
	public void mouseClicked(MouseEvent aEvent) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Acting on press rather than click means the dialogs open as soon as the button goes down.
	 */
	public void mousePressed(MouseEvent aEvent) {

		if (DialogUtils.confirmDialog(addRecipePanel.parent, "Incarcam alta poza", LangRoAll.confirmare)) {
			String tmpLocation = FileDialog.getLoadDialogLocation(addRecipePanel.parent, "Selectati poza in format jpg/png/gif"
					,"gif,jpg,jpeg,png");
			// A null location, as when the file dialog is cancelled, leaves the current picture
			// unchanged.
			if (tmpLocation != null) {
				addRecipePanel.ppp.reload(tmpLocation);
			}
		}
	}
	public void mouseReleased(MouseEvent e) {
	}

	private AddRecipePanel addRecipePanel;
}
