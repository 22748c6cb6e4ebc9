/*
 * Serializable row model for one network endpoint: host and port as strings, a monitor flag, and
 * reachable and unknown status flags.
 */
package ro.ixsanix.monitor.gui;

import java.io.Serializable;

public class ReteaPanelEntry implements Serializable {
	private String host;
	private String port;
	private boolean monitor;
	private boolean isReachable;
	private boolean isUnknown;
	private Object obj;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isMonitor() {
		return monitor;
	}

	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}
	

	/**
	 * Recording a definite result clears the unknown flag, but setUnknown leaves isReachable as it
	 * is, so both flags can be true at once.
	 */
	public void setReachable(boolean value) {
		this.isReachable = value;
		this.isUnknown = false;
	}

	public boolean isReachable() {
		return isReachable;
	}

	public void setUnknown(boolean value) {
		this.isUnknown = value;
	}

	public boolean isUnknown() {
		return isUnknown;
	}
}
