/*
 * Shows each reported error message to the user as a wrapped error dialog on the Swing event
 * thread, skipping null messages and two filtered kinds.
 */
package ro.ixsanix.utils.gui;

import javax.swing.SwingUtilities;

import ro.ixsanix.utils.ExceptionListener;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.splash.SplashScreenMain;
import ro.ixsanix.utils.multilang.LangRoAll;

public class GuiExceptionListener implements ExceptionListener {

	
	public void processThrowable(Throwable th, String message, final long id) {


		// these messages are silently ignored
		if (message!=null && (message.contains("A lock") || message.contains("Invalid key code"))) return;	

		// A null message shows no dialog; it prints a stack trace of this call site instead.
		if (message==null) {
			System.out.println("FOUND NULL message !!!!");
			Exception ex = new Exception();
			ex.printStackTrace();
			return;
		}
		// Wrapped here, before the hand-off, so the Runnable captures the final text.
		final String newText = TextUtils.wrapText(message);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SplashScreenMain splash = SplashScreenMain.getInstance();
				boolean splashIsShowing = splash != null && splash.isVisible();
				// The splash is stopped for the dialog and restarted after errorDialog returns,
				// only if it was visible beforehand.
				if (splashIsShowing) splash.stop();	// just in case that is displayed
				DialogUtils.errorDialog(GuiUtils.currentFrame, newText, LangRoAll.eroare);
				if (splashIsShowing) splash.start();	// just in case that is displayed
			}
		});
	}	
}
