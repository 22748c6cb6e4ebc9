/*
 * Carries a destination and a message as plain mutable strings; the setters store any value
 * unchecked, so fields that were never set read as null.
 */
package ro.ixsanix.utils.sms;

public class SmsBean {
    private String destination;
    private String message;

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
