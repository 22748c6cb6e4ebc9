/*
 * Pairs a group label with its numeric id and a selection flag that defaults to false; it defines
 * no equals or toString.
 */
package ro.ixsanix.utils.config;

public class GroupEntry {

	private String group;
	private int idGroup;
	private boolean selected;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getIdGroup() {
		return idGroup;
	}

	public void setIdGroup(int idGroup) {
		this.idGroup = idGroup;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
