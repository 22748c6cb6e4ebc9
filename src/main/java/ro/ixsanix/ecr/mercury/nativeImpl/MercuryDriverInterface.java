/*
 * Operator dialogs used by requestToResponse and newReceipt. Each button choice is turned into the
 * integer codes that those methods test.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import ro.ixsanix.ecr.EcrDialogUtils;
import ro.ixsanix.ecr.SerialDriverInterfaceImpl;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MercuryDriverInterface extends SerialDriverInterfaceImpl {

	public MercuryDriverInterface() {
	}

	/**
	 * Returns 0 to resend, 1 to carry on and 2 to cancel the whole receipt. A closed dialog or an
	 * unmatched answer counts as resend.
	 */
	public int failedPrint(){
		String message="<html><font color=red size=5>Printare nu a reusit!</font>";
		String[] buttons={"Mai Incearca","Continua","Anuleaza intregul bon"};
		String result=EcrDialogUtils.choiseDialog(GuiUtils.currentFrame,message,"Atentie",buttons);
		if(result==null){
			// retry by default
			return 0;
		}
		if(result.equals(buttons[0])){
			return 0;
		}else if(result.equals(buttons[1])){
			return 1;
		}else if(result.equals(buttons[2])){
			return 2;
		}else{
			return 0;
		}
	}


	/**
	 * Returns 1 only for the no-paper button, which makes requestToResponse throw
	 * EcrClosedException. Any other outcome, including closing the dialog, returns 0, and the
	 * request is then resent.
	 */
	public int paperEnd(){
		String message="<html><font color=red size=5>Hartie s-a terminat! Schimbati hartie!</font>";
		String[] buttons={"Am schimbat hartie","Nu mai am hartie (se inchide driver)"};
		String result=EcrDialogUtils.choiseDialog(GuiUtils.currentFrame,message,"Atentie",buttons);
		if(result!=null && result.equals(buttons[1])){
			return 1;
		}else{
			return 0;
		}
	}

	
	
	public void noLicense(){
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Mercury driver has no license!",LangRoAll.eroare);
	}

}
