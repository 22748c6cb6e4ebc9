package ro.ixsanix.contabilitate.conta;

/**
 * One name / value pair of the NIR JSON export (written by Gson, so the fields are the JSON keys).
 */
public class InformationBean {
	private String name;
	private String value;

	public InformationBean(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
