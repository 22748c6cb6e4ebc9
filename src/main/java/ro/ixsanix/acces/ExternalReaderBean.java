package ro.ixsanix.acces;

import java.util.Date;

/**
 * A user as sent to an external access reader: card, pin and the validity interval.
 */
public class ExternalReaderBean {

	private String card;
	private String pin;
	private Date start;
	private Date stop;

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getStop() {
		return stop;
	}

	public void setStop(Date stop) {
		this.stop = stop;
	}
}
