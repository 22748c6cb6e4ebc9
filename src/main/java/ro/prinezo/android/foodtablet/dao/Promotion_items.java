/*
 * ORMLite entity for table "promotion_items": a single line of a Promotions row that carries a
 * numeric value and points at a product, a category or a section. All four links are foreign
 * fields with auto-refresh. Reading an item therefore also loads its promotion and its targets,
 * and a loaded Produs goes on to load its own category and file. The constants name the promotion
 * and product foreign-key columns for use in queries.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "promotion_items")
public class Promotion_items implements Serializable {
    /**
     * ORMLite's default foreign column names for id_promotion and id_produs: the field name
     * followed by "_id".
     */
    public static final String PROMO_FIELD_NAME="id_promotion_id";
    public static final String PRODUS_FIELD_NAME="id_produs_id";
    /**
     * Generated by the database on create; this id is the only thing equals and hashCode look at.
     */
    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    /**
     * Boxed Double, so the column can hold null even though the accessors use primitive double.
     */
    @DatabaseField
    private Double valoare;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Promotions id_promotion;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Produs id_produs;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Categorie id_categorie;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Sectie id_sectie;



    public Promotion_items() {
    }

    /**
     * The double argument is autoboxed into valoare. The id stays null until the row is created.
     */
    public Promotion_items(double valoare,Promotions id_promotion, Produs id_produs,Categorie id_categorie,Sectie id_sectie){
        this.valoare=valoare;
        this.id_promotion=id_promotion;
        this.id_produs=id_produs;
        this.id_categorie=id_categorie;
        this.id_sectie=id_sectie;
    }

    public Sectie getId_sectie() {
        return id_sectie;
    }

    public void setId_sectie(Sectie id_sectie) {
        this.id_sectie = id_sectie;
    }

    public Categorie getId_categorie() {
        return id_categorie;
    }

    public void setId_categorie(Categorie id_categorie) {
        this.id_categorie = id_categorie;
    }

    public Produs getId_produs() {
        return id_produs;
    }

    public void setId_produs(Produs id_produs) {
        this.id_produs = id_produs;
    }

    public Promotions getId_promotion() {
        return id_promotion;
    }

    public void setId_promotion(Promotions id_promotion) {
        this.id_promotion = id_promotion;
    }

    public double getValoare() {
        return valoare;
    }

    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Identity is the id alone; two unsaved items (both ids null) compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Promotion_items that = (Promotion_items) o;

        if (id == null ? that.id != null : !id.equals(that.id)) return false;

        return true;
    }

    /**
     * Integer.hashCode is the int value, so id 7 hashes to 7 and a null id hashes to 0. This
     * matches equals, under which two null ids are equal.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Leaves out id. Nested links print through their own toString, which for Produs and Sectie is
     * just the name.
     */
    @Override
    public String toString() {
        return "Promotion_items{" +
                "valoare=" + valoare +
                ", id_promotion=" + id_promotion +
                ", id_produs=" + id_produs +
                ", id_categorie=" + id_categorie +
                ", id_sectie=" + id_sectie +
                '}';
    }
}
