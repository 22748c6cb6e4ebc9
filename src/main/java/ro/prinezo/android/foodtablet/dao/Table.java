/*
 * ORMLite entity stored in a table literally named "table": a named table with a status flag, a
 * creation date and a foreign link to a Location, which is auto-refreshed on read. LOCATION_FIELD
 * is the foreign-key column under ORMLite's default naming. equals and hashCode are not
 * overridden, so two instances with the same id are not equal.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "table")
public class Table implements Serializable {
    public static final String LOCATION_FIELD = "id_location_id";
    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    @DatabaseField
    private Date data_creare;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Location id_location;

    public Table() {
    }

    /**
     * id stays null so the database assigns it; data_creare is taken as given and has no default.
     */
    public Table(String nume, boolean status, Date dataCreare, Location locationId) {
        this.nume = nume;
        this.status = status;
        this.data_creare = dataCreare;
        this.id_location = locationId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Date getData_creare() {
        return data_creare;
    }

    public void setData_creare(Date data_creare) {
        this.data_creare = data_creare;
    }

    public Location getId_location() {
        return id_location;
    }

    public void setId_location(Location id_location) {
        this.id_location = id_location;
    }

    /**
     * The label printed is "TableConf", not the class name, and only nume and the location appear.
     */
    @Override
    public String toString() {
        return "TableConf{" +
                "nume='" + nume + '\'' +
                ", id_location=" + id_location +
                '}';
    }
}
