/*
 * Read-only holder of hostname, ip, payload and type, all set once in the constructor; there are
 * no setters, and values, null included, are returned exactly as passed.
 */
package ro.ixsanix.utils;

public class LicenseTrackingBean {

	private String hostname;
	private String ip;
	private String payload;
	private String type;
	
	public LicenseTrackingBean(String hostname, String ip, String payload, String type) {
		super();
		this.hostname = hostname;
		this.ip = ip;
		this.payload = payload;
		this.type = type;
	}
	
	public String getHostname() {
		return hostname;
	}
	public String getIp() {
		return ip;
	}
	public String getPayload() {
		return payload;
	}
	public String getType() {
		return type;
	}
	
}
