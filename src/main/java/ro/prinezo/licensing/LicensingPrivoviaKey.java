package ro.prinezo.licensing;

/**
 * Datele de conectare la Privovia citite (Gson) din licensing_privovia_key.bin de ExportLicense;
 * checksum-ul este verificat acolo.
 */
public class LicensingPrivoviaKey {

	private String url;
	private String user;
	private String password;
	private String account;
	private String checksum;

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getAccount() {
		return account;
	}

	public String getChecksum() {
		return checksum;
	}
}
