/*
 * Callbacks that show text to a user, ask them text and report each finished bon.
 */
package ro.ixsanix.ecr.datecsgen3;

public interface UserNotifiyInterface {

	public void showTextToUserAndWait(String text);
	
	public boolean askTextToUserAndWait(String text);

	public void bonFinished(int nr, int nrZ, int idOrder, String orderIdentifier1, int idCasa, boolean lastBon);

}
