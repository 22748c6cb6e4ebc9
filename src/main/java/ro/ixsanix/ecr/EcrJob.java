/*
 * Holds one text payload set at construction; toString returns it, or "null" when the text is
 * null.
 */
package ro.ixsanix.ecr;

import java.io.Serializable;

public class EcrJob implements Serializable {

	private String text;

	public EcrJob(String text) {
		this.text = text;
		
	}



	public String getText() {
		return text;
	}

	public String toString() {
		return text + "";
	}
}// end EcrJob
