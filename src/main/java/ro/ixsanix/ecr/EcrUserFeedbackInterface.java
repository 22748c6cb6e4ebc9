/*
 * Lets cash register code show a text message to the user.
 */
package ro.ixsanix.ecr;

public interface EcrUserFeedbackInterface {
	public void showTextToUser(String text);
}
