/*
 * ORMLite entity for table "sectie": a named section with a status flag and a foreign link to an
 * icon Files row. Its column names are set explicitly and match the constants. Equality and
 * hashing use the generated id alone.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "sectie")
public class Sectie implements Serializable {
    public static final String STATUS_FIELD_NAME="status";
    public static final String NUME_FIELD_NAME="nume";
    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField(columnName = "nume")
    private String nume;

    @DatabaseField(columnName = "status")
    private boolean status;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Files id_file;

    public Sectie() {
    }

    public Sectie(String nume, boolean status, Files id_file) {
        this.nume = nume;
        this.status = status;
        this.id_file = id_file;
    }

    /**
     * Builds an instance that holds only the id, with the name null and status false. Under equals
     * it still matches any Sectie with the same id.
     */
    public Sectie(int idSectie){
        this.id=idSectie;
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

    public Files getId_file() {
        return id_file;
    }

    /**
     * The setter for id_file is named setIcon, so there is no setId_file.
     */
    public void setIcon(Files id_file) {
        this.id_file = id_file;
    }

    @Override
    public String toString() {
        return nume;
    }

    /**
     * Identity is the id alone, and the argument must be a Sectie or the cast throws.
     */
    @Override
    public boolean equals(Object o) {
        Sectie sectie=(Sectie)o;

        if(id==null ? sectie.id!=null : !id.equals(sectie.id)) return false;
        return true;
    }

    /**
     * The hash is the id's int value, 0 when unsaved, which is consistent with id-only equals.
     */
    @Override
    public int hashCode() {
        return this.id != null ? this.id : 0;
    }
}
