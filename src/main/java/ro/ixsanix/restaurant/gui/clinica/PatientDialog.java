/*
 * Shows a modal dialog holding a PatientPickerPanel, centred over the main frame and kept at
 * non-negative coordinates. Because it is modal and the constructor calls setVisible, the
 * constructor blocks, so the accessors, which delegate to the panel, are read after it closes.
 */
package ro.ixsanix.restaurant.gui.clinica;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.utils.Client;

public class PatientDialog extends JDialog { 
	PatientPickerPanel pp;
	public int getPatientId() {
		return pp.getSelectedId();
	}
	
	public boolean hasSelection() { 
		return pp.isNewPatient();
	}
	
	public Client getClient() { 
		return pp.getSelectedClient();
	}
	
	public PatientDialog(JFrame mainFrame) {
		super(mainFrame, true);
		setTitle("Alegeti pacientul");
		pp = new PatientPickerPanel();
		pp.setDialog(this);
		add(pp);
		pack();
		int width = getWidth();
		int height = getHeight();
		int x = 0;
		int y = 0;
		if (mainFrame != null) {
			int mainWidth = mainFrame.getWidth();
			int mainHeight = mainFrame.getHeight();
			int mainX = mainFrame.getX();
			int mainY = mainFrame.getY();
			// center this
			x = mainX + (mainWidth - width) / 2;
			y = mainY + (mainHeight - height) / 2;
		}
		// Keeps the dialog on screen when it is larger than the frame, e.g. 800 wide over a
		// 600-wide frame at x=0 gives -100, set to 0.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		setBounds(x, y, width, height);
		setVisible(true);
	}
}
