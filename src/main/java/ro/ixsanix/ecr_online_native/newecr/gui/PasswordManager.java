/*
 * Singleton panel whose hasPermission asks for the password through PassDialog only when
 * Config.usePassword() is true, and grants permission without any prompt otherwise.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PasswordManager extends JPanel {
    
	private static PasswordManager instance;
	
	public PasswordManager() {
		
	}
	
	public static synchronized PasswordManager getInstance() {
		if (instance == null) {
			instance = new PasswordManager();
		}
		
		return instance;
	}
	
	public boolean hasPermission(JFrame frame) {
		boolean result = false;
		
		if (Config.usePassword()) {
			PassDialog dialog = new PassDialog(frame);
			result = dialog.correct("Enter Password", "");
			return result;
		}
		
		return true;
	}
}
