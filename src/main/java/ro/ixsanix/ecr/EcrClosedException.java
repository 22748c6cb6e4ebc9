/*
 * Checked exception with no message whose toString reports a forced termination.
 */
package ro.ixsanix.ecr;

public class EcrClosedException extends Exception{
	 
	public String toString(){
		return "Forced Termination";
	}

}
