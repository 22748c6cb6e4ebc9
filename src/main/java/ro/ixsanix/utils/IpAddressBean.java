/*
 * Holds an IP and host pair; both start as empty strings rather than null.
 */
package ro.ixsanix.utils;

public class IpAddressBean {

	private String ip = "";
	private String host = "";
	
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	
}
