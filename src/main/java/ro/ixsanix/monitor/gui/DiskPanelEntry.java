/*
 * Serializable row model for one disk: a label, a monitor flag, warning and critical thresholds,
 * and a formatted free-space string with warning and critical flags derived from it.
 */
package ro.ixsanix.monitor.gui;

import java.io.Serializable;

public class DiskPanelEntry implements Serializable {
	private String label;
	private String freeSpace;
	private boolean monitor;
	private int warning;
	private int critical;
	private boolean isWarning;
	private boolean isCritical;

	public String getFreeSpace() {
		return freeSpace;
	}

	/**
	 * Formats the value with integer division as GB, MB or KB, and sets both flags from whole
	 * megabytes, so the thresholds must be set before this call. For example, 3,145,728 KB becomes
	 * "3 GB", and exactly 1024 KB stays "1024 KB" because the tests are strict. With warning 2048
	 * and critical 512, 1,000,000 KB gives a mega of 976, so isWarning is true and isCritical is
	 * false.
	 */
	public void setFreeSpace(long kbytes) {
		long value = kbytes;
		String suffix = " KB";
		if (value > 1024*1024) {
			value /= 1024*1024;
			suffix = " GB";
		} else if (value > 1024) {
			value /= 1024;
			suffix = " MB";
		}
		this.freeSpace = value+suffix;
		
		int mega = (int)(kbytes / 1024);
		if (mega < this.warning) {
			this.isWarning = true;
		} else {
			this.isWarning = false;
			this.isCritical = false;
		}
		if (mega < this.critical) {
			this.isCritical = true;
		} else {
			this.isCritical = false;
		}
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isMonitor() {
		return monitor;
	}

	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}

	public int getWarning() {
		return warning;
	}

	public void setWarning(int warning) {
		this.warning = warning;
	}

	public int getCritical() {
		return critical;
	}

	public void setCritical(int critical) {
		this.critical = critical;
	}

	/**
	 * The int overloads set the thresholds, while these boolean overloads set the flags directly.
	 */
	public void setWarning(boolean value) {
		this.isWarning = value;
	}

	public void setCritical(boolean value) {
		this.isCritical = value;
	}

	public boolean isWarning() {
		return isWarning;
	}

	public boolean isCritical() {
		return isCritical;
	}
}
