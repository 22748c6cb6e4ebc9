/*
 * Modal dialog wrapping an XComboSelectPanel, centred on its parent and shown from the
 * constructor, so construction blocks until the dialog closes; getSelected then returns the
 * panel's choice.
 */
package ro.ixsanix.utils.gui.xcombo;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class XComboSelectDialog extends JDialog {

	XComboSelectPanel panel ;

	public Object getSelected() {
		return panel.getSelected();
	}

	public XComboSelectDialog(JFrame parent,String title,String label, String classname, Vector data){
		super(parent, true);

		setTitle(title);
		panel = new XComboSelectPanel(label,classname,data);
		panel.setDialog(this);
		add(panel);
		pack();

		int width = getWidth();
		int height = getHeight();

		int x = 0;
		int y = 0;


		if (parent!=null) {
			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();

			x = parent.getX()+(parentWidth-width) / 2;
			y = parent.getY()+(parentHeight-height) / 2;
		}

		// Example: a 600-wide dialog on a 400-wide parent at x=50 gives 50-100=-50, clamped to 0.
		if (x<0) {
			x=0;
		}
		if (y<0) {
			y=0;
		}

		setBounds(x, y, width, height);

		setVisible(true);
	}
}
