/*
 * Supplies a permissive DBbridge: every check answers true whatever its arguments, buttonPush only
 * prints a message, and getMainFrame returns the frame given to the constructor.
 */
package ro.ixsanix.gef;

import java.io.Serializable;

import javax.swing.JFrame;

/**
 * Default database module that allows every operation.
 */
@SuppressWarnings("serial")
public class DMI implements DBbridge, Serializable {
	/**
	 * Transient, so the frame is skipped by serialization and is null after deserialization.
	 */
	private transient javax.swing.JFrame mainFrame;

	public DMI(javax.swing.JFrame frame) {
		mainFrame = frame;
	}

	public void buttonPush(String button) {
		System.out.println("button pressed");
	}

	public boolean canDelete(String name) {
		return true;
	}

	public boolean add(String name, int nrMaxLocuri, int nrMaxMese,
			boolean virtuala, String details) {
		return true;
	}

	public boolean canModify(String oldName, String name, int nrMaxLocuri,
			boolean virtuala, String details) {
		return true;
	}

	public JFrame getMainFrame() {
		return this.mainFrame;
	}

}
