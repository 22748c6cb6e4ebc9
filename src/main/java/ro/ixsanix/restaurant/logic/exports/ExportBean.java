/*
 * Holds a server address and port, both as plain strings, through getters and setters with no
 * conversion or checks.
 */
package ro.ixsanix.restaurant.logic.exports;

public class ExportBean {
	String serverIp;
	String serverPort;
	public String getServerIp() {
		return serverIp;
	}
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	public String getServerPort() {
		return serverPort;
	}
	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}
	
	
}
