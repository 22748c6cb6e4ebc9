package ro.ixsanix.restaurant.modules.servletsms;

/**
 * An sms received through the sms servlet and queued for sending: text, number, status and the
 * error of the last attempt.
 */
public class SmsServletBean {
    private int id;
    private String message;
    private String destinatar;
    private int status;
    private String error;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDestinatar() {
        return destinatar;
    }

    public void setDestinatar(String destinatar) {
        this.destinatar = destinatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
