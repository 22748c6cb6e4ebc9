package ro.ixsanix.ecr.aclas;

import javax.swing.JLabel;

import ro.ixsanix.ecr.SerialDriverInterfaceImpl;
import ro.ixsanix.ecr.datecs.nativeImpl.EcrDialogUtils;
import ro.ixsanix.utils.gui.GuiUtils;

public class DriverInterfaceAclas extends SerialDriverInterfaceImpl {
	
	private int zCountdown;
	private ro.ixsanix.ecr.optimus.nativeImpl.Bon lastBon;

	public DriverInterfaceAclas() {
	
	}

	// Asks the operator to issue the Z report on the register; after the dialog
	// was shown twice for the same bon, the report counts as executed.
	public int raportZ(ro.ixsanix.ecr.optimus.nativeImpl.Bon fromWaiter) {
	
		if(lastBon == fromWaiter) {
			if(zCountdown <= 0)
				return 1;
		}else{
			// A new bon resets the count; the first two calls show the dialog and return 0, the
			// third returns 1.
			zCountdown = 2;
		}
		
		JLabel qst = new JLabel("<html><font color=red size=5>Emiteti Raport Zilnic Z din casa de marcat!</font>" +
				"<font color=green size=4>" +
				"<br>Apasati: '3' 'S.TOTAL' parola 'OK' 'OK' (raport casa)<br> asteptati..." +
				"</tr><br>Apasati: '1' 'S.TOTAL' (revenire mod vanzare)</font>");
		String[] options = {"am facut" };
		EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, qst, "Atentie", options);
		lastBon = fromWaiter;
		zCountdown--;
		return 0;
	}

}
