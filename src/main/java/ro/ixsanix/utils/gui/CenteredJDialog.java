/*
 * A modal dialog owned by the shared GuiUtils.currentFrame; center places it relative to that
 * frame, so the frame must be set before construction and before center is called.
 */
package ro.ixsanix.utils.gui;

import javax.swing.JDialog;

public class CenteredJDialog extends JDialog {

	public CenteredJDialog(String title) {
		super(GuiUtils.currentFrame, title, true);
	}

	public void center(double xFactor, double yFactor) {
		int dialogWidth = getWidth();
		int dialogHeight = getHeight();
		int frameWidth = GuiUtils.currentFrame.getWidth();
		int frameHeight = GuiUtils.currentFrame.getHeight();

		// Call after the dialog is sized, since it reads getWidth and getHeight. A factor of 2
		// centres: frame at x 100 and width 800 with dialog width 400 gives 100 + 400/2 = 300;
		// larger factors move it toward the frame's left or top edge.
		int x = GuiUtils.currentFrame.getX() + (int)((frameWidth - dialogWidth) / xFactor);
		int y = GuiUtils.currentFrame.getY() + (int)((frameHeight - dialogHeight) / yFactor);
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		setBounds(x, y, dialogWidth, dialogHeight);
	}
}
