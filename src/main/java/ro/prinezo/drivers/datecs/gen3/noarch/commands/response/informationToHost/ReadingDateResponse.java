/*
 * Splits a date-time reply into its date and hour parts.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

public class ReadingDateResponse {
	private String date;
	private String hour;
	
	public ReadingDateResponse(String[] data) {
		getDataFields(data);
	}
	
	private void getDataFields(String[] data){
		if(data.length >0){
			// The first eight characters are the date, the character at index 8 is skipped and the
			// hour runs from index 9 on.
			this.date = data[0].substring(0, 8);
			this.hour = data[0].substring(9);
		}
	}

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}
	
}
