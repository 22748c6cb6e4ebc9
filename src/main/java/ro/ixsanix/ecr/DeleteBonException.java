/*
 * Checked exception whose message always reads "forced deleted from list".
 */
package ro.ixsanix.ecr;

public class DeleteBonException extends Exception{

	public DeleteBonException() {
		super("forced deleted from list");
	}
	
	

}
