/*
 * Maps a category row in table categorie and links it to a Sectie, a Files row and a Tva row, with
 * a department code string and an order number. equals and hashCode rest only on the database id,
 * so two loaded copies of the same row compare equal even if their other fields differ. The
 * constants name columns for query builders. SECTIE_FIELD_NAME matches ORMLite's default naming of
 * a foreign column as the field name plus _id.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "categorie")
public class Categorie implements Serializable {

    public static final String NUME_FIELD_NAME = "nume";
    public static final String STATUS_FIELD_NAME = "status";
    public static final String SECTIE_FIELD_NAME = "id_sectie_id";
    public static final String ORDINE_FIELD_NAME = "ordine";

    /**
     * allowGeneratedIdInsert lets an insert keep an id already set on the object instead of taking
     * a generated one, so a row can be created with a fixed id. With a null id, the database
     * generates it as usual.
     */
    @DatabaseField( generatedId = true, allowGeneratedIdInsert = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    @DatabaseField
    private String cod_dep;

    @DatabaseField
    private Integer ordine;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Sectie id_sectie;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Files id_file;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Tva id_tva;

    public Categorie(String nume, boolean status, String cod_dep, Integer ordine, Sectie id_sectie, Files id_file, Tva id_tva) {
        this.nume = nume;
        this.status = status;
        this.cod_dep = cod_dep;
        this.ordine = ordine;
        this.id_sectie = id_sectie;
        this.id_file = id_file;
        this.id_tva = id_tva;
    }

    // constructor al clasei Categorie
    public Categorie() {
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

    public String getCod_dep() {
        return cod_dep;
    }

    public void setCod_dep(String cod_dep) {
        this.cod_dep = cod_dep;
    }

    public Integer getOrdine() {
        return ordine;
    }

    public void setOrdine(Integer ordine) {
        this.ordine = ordine;
    }

    public Sectie getId_sectie() {
        return id_sectie;
    }

    public void setId_sectie(Sectie id_sectie) {
        this.id_sectie = id_sectie;
    }

    public Files getId_file() {
        return id_file;
    }

    public void setId_file(Files id_file) {
        this.id_file = id_file;
    }

    public Tva getId_tva() {
        return id_tva;
    }

    public void setId_tva(Tva id_tva) {
        this.id_tva = id_tva;
    }

    /**
     * Returns just the name, which is null on an object whose name was never set.
     */
    @Override
    public String toString() {
        return this.nume;
    }

    /**
     * Two objects are equal when their ids are equal, and two unsaved objects, both with null ids,
     * also count as equal.
     */
    @Override
    public boolean equals(Object o) {

        Categorie categorie = (Categorie) o;

        if (id == null ? categorie.id != null : !id.equals(categorie.id))
            return false;

        return true;
    }

    /**
     * Uses the id itself as the hash, for example 7 for id 7, and 0 when the id is null. This
     * keeps it consistent with the id-only equals.
     */
    @Override
    public int hashCode() {
        return id != null ? id : 0;
    }
}
