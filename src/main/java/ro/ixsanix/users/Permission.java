/*
 * Pairs a permission's numeric id with a label; both can be changed after construction, and the
 * label alone is its string form.
 */
package ro.ixsanix.users;

public class Permission {
    private int id;
    private String label;

    public Permission(int id, String label) {
        this.id = id;
        this.label = label;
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


    public String toString() {
        return getLabel();
    }


}
