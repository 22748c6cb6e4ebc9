/*
 * Stores one edge of a category tree in table categories_hierarchy: each row links a parent
 * Categorie to a child Categorie and carries a status flag. A category with several children has
 * one row per child. Queries find children or parents by filtering on the two column-name
 * constants. Nothing here prevents a row whose parent and child are the same category, or
 * duplicate rows for the same pair.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "categories_hierarchy")
public class Categories_Hierarchy implements Serializable {

    public static final String CHILDREN_FIELD_NAME = "id_child_id";
    public static final String PARENT_FIELD_NAME = "id_parent_id";


    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private boolean status;

    /**
     * Both ends auto-refresh, so loading one row costs up to two extra queries to fill the parent
     * and the child category.
     */
    @DatabaseField( foreign = true, foreignAutoRefresh = true)
    private Categorie id_parent;

    @DatabaseField( foreign = true, foreignAutoRefresh = true)
    private Categorie id_child;

    public Categories_Hierarchy() {
    }

    public Categories_Hierarchy(boolean status, Categorie id_parent, Categorie id_child) {
        this.status = status;
        this.id_parent = id_parent;
        this.id_child = id_child;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Categorie getId_parent() {
        return id_parent;
    }

    public void setId_parent(Categorie id_parent) {
        this.id_parent = id_parent;
    }

    public Categorie getId_child() {
        return id_child;
    }

    public void setId_child(Categorie id_child) {
        this.id_child = id_child;
    }

    @Override
    public String toString() {
        return "Categories_Hierarchy{" +
                "id=" + id +
                ", status=" + status +
                ", id_parent=" + id_parent +
                ", id_child=" + id_child +
                '}';
    }
}
