/*
 * Holds one configuration entry: an id, a display label, a string value and a visibility flag, all
 * set by the constructor, plus a selection flag that starts false and changes only through
 * setSelected.
 */
package ro.ixsanix.utils.config;

public class ConfigEntry {

	public static final int ACTIVE = 1;

	public static final int DELETED = 2;

	private int id;
	private String label;
	private String value;
	private boolean visible;
	/**
	 * The constructor does not set this flag; ConfigReportCellRenderer reads it to paint the
	 * entry's first column yellow.
	 */
	private boolean selected = false;

	public ConfigEntry(int id, String label, String value, boolean visible) {
		this.id = id;
		this.label = label;
		this.value = value;
		this.visible = visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
