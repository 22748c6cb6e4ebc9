/*
 * Receives notifications from the register driver: it marks the connection as up or down in
 * EcrLogic and, only when errorNotifications is set, shows dialogs to the operator. Each
 * int-returning callback returns a code to the driver; with notifications off (the default field
 * value), it returns 0 without showing anything. A NullPointerException from EcrLogic is logged
 * and does not stop the callback.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import javax.swing.JLabel;

import ro.ixsanix.ecr.EcrInterface;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;

public class EcrInterfaceImpl implements EcrInterface {

	private boolean errorNotifications;
	
	/**
	 * @see EcrInterface#isErrorNotifications()
	 */
	public boolean isErrorNotifications() { 
		return errorNotifications;
	}

	/**
	 * @see EcrInterface#setErrorNotifications(boolean)
	 */
	public void setErrorNotifications(boolean errorNotifications) {
		this.errorNotifications = errorNotifications;
	}

	/**
	 * @see EcrInterface#ecrNotPresent()
	 */
	public int ecrNotPresent() {
		try{
			EcrLogic.getInstance().ecrConnected(false);
		} catch(NullPointerException npe) {
			Logger.logException(this, npe);
		}
			
		// showRetryDialog marks the register disconnected a second time, then shows a single retry
		// button and returns 0.
		if(errorNotifications)
			return showRetryDialog("<html><font color=red size=5>Casa nu a fost detectata!</font><br>Verificati:" +
				"<font color=blue><br>1) Casa este conectata la calculator" +
				"<br>2) Casa este in modul vanzare (OFF 1 1 Total)" +
				"<br>3) Scoateti Z (golire)" +
				"</font></html>");
		
		return 0;
	}

	/**
	 * @see EcrInterface#failedPrint(Product)
	 */
	public int failedPrint(Product product) {
		// Return codes: 0 reprints the product, 2 continues without it and 1 cancels the whole
		// receipt. A closed dialog (null) counts as reprint.
		int ret = 0;
			
		if(errorNotifications) {
			// The product appears in the text through its toString.
			JLabel label = new JLabel( new StringBuilder("<html><font color=red size=4>Produsul ")
				.append("</font><font color=blue>").append(product).append("</font><font color=red size=4> nu a fost tiparit.</font>")
				.append("<br>Cauze posibile:<br>1) format incorect")
				.append("<br>2) Z nu a fost scos</html>").toString());
				String[] choise = new String[] {"Retipareste produs", "Continua fara acest produs",  "Anuleaza intregul bon"};
				String result = EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, label, "Atentie", choise);
				
				if(result == null)
					ret = 0;
				else if(result.equals(choise[0]))
					ret = 0;
				else if(result.equals(choise[1]))
					ret = 2;
				else if(result.equals(choise[2]))
					ret = 1;
			}	
			
			return ret;
	}

	/**
	 * @see EcrInterface#ecrRemoved()
	 */
	public int ecrRemoved() {
		try {
			EcrLogic.getInstance().ecrConnected(false);
		} catch(NullPointerException npe) {
			Logger.logException(this, npe);
		}
		
		if(errorNotifications)
			return showRetryDialog("<html><font color=red size=5>Casa este deconectata!</font><br>Verificati:" +
			"<font color=blue><br>1) Casa este conectata la calculator" +
			"<br>2) Casa este in modul vanzare (OFF 1 1 Total)" +
			"<br>3) Scoateti Z (golire)" +
			"</font></html>");
		
		return 0;
	}
	
	/**
	 * Whichever way the dialog closes, the result is 0, and the chosen button is not read.
	 */
	private int showRetryDialog(String message) {
		try {
			EcrLogic.getInstance().ecrConnected(false);
		} catch(NullPointerException npe) {
			Logger.logException(this, npe);
		}
		
		if(errorNotifications) {
			JLabel label = new JLabel(message);
			String[] choise = new String[] {"Incearca din nou"};
			EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, label, 
					"Atentie", choise);
			return 0;
		}
		
		return 0;
	}

	/**
	 * @see EcrInterface#ecrConnected()
	 */
	public void ecrConnected() {
		try {
			EcrLogic.getInstance().ecrConnected(true);
		} catch(NullPointerException npe) {
			Logger.logException(this, npe);
		}
	}

}
