/*
 * Splits the first reply field into a four-character comment and the registration number.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

public class TaxRegistrationNumber {
	private String registrationNumber;
	private String comment;
	
	public TaxRegistrationNumber(String[] data) {
		getDataFields(data);
	}
	
	private void getDataFields(String[] data){
		if(data.length > 0) {
			// The character at index 4 is dropped, and the number is everything from index 5 on.
			this.registrationNumber = data[0].substring(5);
			this.comment = data[0].substring(0, 4);
		}
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public String getComment() {
		return comment;
	}

	
}
