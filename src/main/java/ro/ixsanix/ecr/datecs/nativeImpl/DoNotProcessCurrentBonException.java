/*
 * Checked exception whose string form is only its class name, with no message.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class DoNotProcessCurrentBonException extends Exception {


	@Override
	public String toString() {
		return "DoNotProcessCurrentBonException";
	}
}
