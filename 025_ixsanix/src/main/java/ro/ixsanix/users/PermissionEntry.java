/*
 * Holds one permission row that links a panel, by name, id and class name, to a permission id and
 * its permission text. Every field is set in the constructor and has a setter.
 */
package ro.ixsanix.users;

public class PermissionEntry {
    private String classname;
    private String panelName;
    private String permissionsString;
    private int panelId;
    private int permissionId;

    /**
     * Argument order differs from field order: panel name, permission text, panel id, permission
     * id, then class name.
     */
    public PermissionEntry(String panelName, String permissionsString, int panelId, int permissionId, String classname) {
        this.panelName = panelName;
        this.permissionsString = permissionsString;
        this.panelId = panelId;
        this.permissionId = permissionId;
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

    /**
     * Two entries are equal when panel name and permission text match. Ids and class name are
     * ignored, so entries with the same panel name and text but different panel ids or permission
     * ids count as equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        PermissionEntry entry = (PermissionEntry) obj;
        if (entry.getPanelName().equals(this.getPanelName()) && entry.getPermissionsString().equals(this.getPermissionsString())) return true;
        return false;
    }
}
