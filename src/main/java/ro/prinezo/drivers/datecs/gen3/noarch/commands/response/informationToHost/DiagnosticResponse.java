/*
 * Splits a diagnostic reply into name, version, country, date, time, CRC and two serial fields,
 * and an empty array leaves every field null.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

public class DiagnosticResponse {
	private String name;
	private String version;
	private String country;
	private String date;
	private String time;
	private String crc;
	private String serialNumber;
	private String numberFiscalModule;
	
	public DiagnosticResponse(String[] data) {
		getDataField(data);
	}
	
	private void getDataField(String[] data){
		if(data.length > 0) {
			this.name = data[0];
			// The second field holds three space-separated parts. The first part gives the version
			// from its first four characters and the country from its last two, so ABCDXY gives
			// ABCD and XY. Fewer than five fields, or fewer than three parts, throw an exception.
			String[] strings = data[1].split(" ");
			this.version = strings[0].substring(0, 4);
			this.country = strings[0].substring(strings[0].length() - 2);
			this.date = strings[1];
			this.time = strings[2];
			this.crc = data[2];
			this.serialNumber = data[3];
			this.numberFiscalModule = data[4];
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getCountry() {
		return country;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getCrc() {
		return crc;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getNumberFiscalModule() {
		return numberFiscalModule;
	}

	
}
