/*
 * Unchecked exception whose string form is always the fixed text "Forced Termination".
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

public class PaperEndException extends RuntimeException {
	
	@Override
	public String toString(){
		return "Forced Termination";
	}

}
