package ro.ixsanix.restaurant.modules.droidsms;

/**
 * Plain holder for one queued SMS row of droid_sms; it does no validation, so status and
 * retryCount hold whatever the DAO or caller sets.
 */
public class DroidSms {

	/**
	 * retry count
	 */
	private int retryCount;

	/**
	 * the Id of the sms
	 */
	private int id;

	/**
	 * To send, pending, delivered
	 */
	private int status;

	/**
	 * phone number
	 */
	private String number;

	/**
	 * the text of the sms
	 */
	private String text;

	
	/**
	 * 0 to n retries 
	 * @return
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * 0 to n retries 
	 * @param retryCount
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	/**
	 * The Id of the sms
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * the Id of the sms
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * should be one of
	 * DroidSmsSender.TO_SEND
	 * DroidSmsSender.PENDING
	 * DroidSmsSender.DELIVERED
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * should be one of
	 * DroidSmsSender.TO_SEND
	 * DroidSmsSender.PENDING
	 * DroidSmsSender.DELIVERED
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * the phone number
	 * @return
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * the phone number
	 * @param number
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * the text of the sms
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * the text of the sms
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Produces one line of the polling reply as id|number|text, for example 7|0712345678|Table
	 * ready; a text holding '|' or a newline would blur the fields for the reader.
	 */
	public String toString() {
		return (id + "|" + number + "|" + text);
	}

}
