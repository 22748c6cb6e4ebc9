/*
 * Describes one GUI panel by class name, id and display name, together with four independent
 * boolean flags for edit, view, add and remove.
 */
package ro.ixsanix.users;

public class GuiPanel {
    private String className;
    private int id;
    private String panelName;
    private boolean edit;
    private boolean view;
    private boolean add;
    private boolean remove;

    /**
     * All four flags start false, as Java defaults booleans, and only their setters turn them on;
     * class name, id and panel name have no setters, so they stay fixed.
     */
    public GuiPanel(String className, int id, String panelName) {
        this.className = className;
        this.id = id;
        this.panelName = panelName;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public String getClassName() {
        return className;
    }

    public String getPanelName() {
        return panelName;
    }

    public int getId() {
        return id;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }


    /**
     * The display name alone is the string form, so class name and id do not show when a panel is
     * printed.
     */
    public String toString() {
        return getPanelName();
    }

}
