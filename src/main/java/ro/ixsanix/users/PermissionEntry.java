/*
 * Mutable holder pairing a panel name and id with a permissions string, a permission id and a
 * class name, filled by the constructor or the setters. Equality looks only at the panel name and
 * the permissions string.
 */
package ro.ixsanix.users;

public class PermissionEntry {
	private String panelName;
	private String permissionsString; 
	private String classname;
	private int panelId;
	private int permissionId;
	
	/**
	 * The parameter order differs from the field order: the two ids come before the class name.
	 */
	public PermissionEntry(String panelName, String permissionsString, int idPanel, int idPermission, String classname) {
		this.panelName = panelName;
		this.permissionsString = permissionsString;
		this.panelId = idPanel;
		this.permissionId = idPermission;
		this.classname = classname;
	}
	
	public String getClassname() {
		return classname;
	}


	public void setClassname(String classname) {
		this.classname = classname;
	}


	public String getPanelName() {
		return panelName;
	}


	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}


	public String getPermissionsString() {
		return permissionsString;
	}


	public void setPermissionsString(String permissionsString) {
		this.permissionsString = permissionsString;
	}


	public int getPanelId() {
		return panelId;
	}


	public void setPanelId(int panelId) {
		this.panelId = panelId;
	}


	public int getPermissionId() {
		return permissionId;
	}


	public void setPermissionId(int permissionId) {
		this.permissionId = permissionId;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Two entries are equal when panel name and permissions string both match, whatever their
		// ids or class name, e.g. entries with panel ids 1 and 2 but the same name and string
		// compare equal.
		if (obj == null) {
			return false;
		}
		PermissionEntry pe = (PermissionEntry) obj;
		if (pe.getPanelName().equals(this.getPanelName())
				&& pe.getPermissionsString().equals(this.getPermissionsString())) {
			return true;
		}
		return false;
	}

}
