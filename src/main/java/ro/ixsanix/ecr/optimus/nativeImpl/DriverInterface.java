/*
 * Shows the operator a dialog asking for the daily Z report on the device, and limits how often
 * that prompt appears for one receipt.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import ro.ixsanix.ecr.EcrDialogUtils;
import ro.ixsanix.ecr.SerialDriverInterfaceImpl;
import ro.ixsanix.utils.gui.GuiUtils;

public class DriverInterface extends SerialDriverInterfaceImpl {

	final int maxretryes=2;
	int retyes;

	Bon last;

	/**
	 * A new receipt resets the counter to 2, so it gets two prompts that return 0; a third call
	 * for the same receipt returns 1 without a dialog.
	 */
	public int raportZ(Bon b)
	{

		if (last==b){
			if (retyes<=0){
				return 1;
			}
		}
		else{
			retyes=maxretryes;
		}

		String message="<html><font color=red size=5>Emiteti Raport Zilnic Z din casa de marcat!</font><font color=green size=4><br>Apasati: '3' 'S.TOTAL' parola 'OK' 'OK' (raport casa)<br> asteptati...</tr><br>Apasati: '1' 'S.TOTAL' (revenire mod vanzare)</font>";

		String buttons[]={"am facut"};

		EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, message, "Atentie", buttons);
		
		last=b;
		retyes--;
				
		return 0;		
	}
	
	
}
