/*
 * Holds one outgoing text message and the single destination it goes to; both stay null until set.
 */
package ro.ixsanix.restaurant.modules.androidsms;

public class SmsBean {
	
	private String destination;
	private String message;
	
	public SmsBean() {
		
	}
	
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
