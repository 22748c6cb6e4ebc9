package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Maps to table "files": an image file that products, categories, sections, menus, locations and
 * clients point to.
 */
@DatabaseTable(tableName = "files")
public class Files implements Serializable {

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    public Files() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
