/*
 * Answers cash-register error events for one register id with the RETRY, ANULARE or IGNORE codes
 * from EcrInterface. Every disconnection event first marks the register as not connected through
 * the EcrLogic singleton, and ecrConnected marks it connected; a NullPointerException there is
 * logged, not thrown. With errorNotifications on, the user sees HTML dialogs and, for a failed
 * print, chooses the code. With it off, no dialog appears: the missing-register cases return
 * RETRY, and a failed print is appended to errors.txt and cancels the whole receipt.
 */
package ro.ixsanix.ecr;

import java.io.IOException;

import ro.ixsanix.ecr.datecs.nativeImpl.Product;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;

public class EcrInterfaceImpl implements EcrInterface {
	private int id;
	private boolean errorNotifications;

	public EcrInterfaceImpl(int id) {
		this.id = id;
	}

	@Override
	public boolean isErrorNotifications() {
		return errorNotifications;
	}

	@Override
	public void setErrorNotifications(boolean errorNotifications) {
		this.errorNotifications = errorNotifications;
	}

	@Override
	public int ecrNotPresent() {
		try {
			EcrLogic.getInstance().ecrConnected(false);
		} catch (NullPointerException e) {
			Logger.logException(this, e);
		}
		if (errorNotifications) {
			return ecrNotPresent("<html><font color=red size=5>Casa cu id-ul " + id + " nu a fost detectata!</font>" + "<br>Verificati:" + "<font color=blue><br>1) Casa este conectata la calculator"
					+ "<br>2) Casa este in modul vanzare" + "<br>3) Scoateti Z (golire)</font></html>");
		}
		// Reached without a dialog when notifications are off, so the caller simply tries again.
		return EcrInterface.RETRY;
	}

	@Override
	public int failedPrint(Product p) {
		String s = "<html><font color=red size=4>Produsul </font>" + "<font color=blue>" + p + "</font>"
				+ "<font color=red size=4> nu a fost tiparit.</font>" + "<br>Cauze posibile:" + "<br>1) format incorect" + "<br>2) Z nu a fost scos</html>";
		if (errorNotifications) {
			String[] buttons = { "Retipareste produs", "Continua fara acest produs", "Anuleaza intregul bon" };
			String result = EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, s, "Atentie", buttons);
			// A dialog closed without a choice returns null and is treated like the retry button.
			if (result == null)
				return RETRY;
			if (result.equals(buttons[0]))
				return RETRY;
			if (result.equals(buttons[1]))
				return IGNORE;
			if (result.equals(buttons[2]))
				return ANULARE;
		} else {
			// With no user to ask, the message is kept on disk and the receipt is cancelled rather
			// than retried forever.
			writeErrorsToFile(s);
			return ANULARE;
		}

		// Reached only if the dialog returns text that matches none of the three buttons.
		return RETRY;
	}

	private void writeErrorsToFile(String s) {
		try {
			FileUtils.writeTextToFile("errors.txt", s);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public int ecrRemoved() {
		try {
			EcrLogic.getInstance().ecrConnected(false);
		} catch (NullPointerException e) {
			Logger.logException(this, e);
		}
		String s = "<html><font color=red size=5>Casa este deconectata!</font><br>Verificati:<font color=blue><br>1) Casa este conectata la calculator" + "<br>2) Casa este in modul vanzare" + "<br>3) Scoateti Z (golire)</font></html>";
		if (errorNotifications)
			return ecrNotPresent(s);
		return RETRY;
	}

	/**
	 * The single button only waits for the user to acknowledge; the result is RETRY whatever
	 * happens in the dialog.
	 */
	private int ecrNotPresent(String comment) {
		try {
			EcrLogic.getInstance().ecrConnected(false);
		} catch (NullPointerException e) {
			Logger.logException(this, e);
		}
		if (errorNotifications) {
			String[] buttons = { "Incearca din nou" };
			EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, comment, "Atentie", buttons);
		}
		return RETRY;
	}

	@Override
	public void ecrConnected() {
		try {
			EcrLogic.getInstance().ecrConnected(true);
		} catch (NullPointerException e) {
			Logger.logException(this, e);
		}
	}

}
