/*
 * Names a configuration group by id and label; toString returns the label, so Swing lists and
 * combo boxes display it.
 */
package ro.ixsanix.utils.config;

public class ConfigGroup {

	private int id;
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}

	/**
	 * Two groups are equal when their ids match, whatever their labels; null or any other type
	 * gives false.
	 */
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}

		if (!(other instanceof ConfigGroup)) {
			return false;
		}

		ConfigGroup cg = (ConfigGroup) other;
		if (cg.id == id) {
			return true;
		} else {
			return false;
		}
	}
}
