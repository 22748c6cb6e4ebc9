/*
 * Maps a named attribute with an on/off status to the ORMLite table attributes. It refers to one
 * Files row and exposes the Product_attributes rows that point back at it. ORMLite fills the
 * fields through the no-argument constructor when reading. The three-argument constructor builds a
 * new row whose id is generated on insert. The NUME and STATUS constants give column names for
 * building queries.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "attributes")
public class Attributes implements Serializable {

    public static final String NUME_FIELD_NAME = "nume";
    public static final String STATUS_FIELD_NAME = "status";

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    /**
     * Stored as the referenced row's id. Because of foreignAutoRefresh, ORMLite runs a second
     * query on load so the Files object has all its fields filled, not just its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Files id_file;

    @ForeignCollectionField
    private ForeignCollection<Product_attributes> product_attributeses;

    public Attributes() {
    }

    public Attributes(String nume, boolean status, Files id_file) {
        this.nume = nume;
        this.status = status;
        this.id_file = id_file;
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

    public void setId_file(Files id_file) {
        this.id_file = id_file;
    }

    public void setProduct_attributeses(ForeignCollection<Product_attributes> product_attributeses){
        this.product_attributeses = product_attributeses;
    }
     /**
      * Copies the collection into a new ArrayList on each call, so edits to the returned list
      * never reach the database. If the collection was never set, as on an object built with the
      * constructor, the result is an empty list rather than null.
      */
     public List<Product_attributes> getProduct_attributeses(){
         List<Product_attributes> product_attributesList = new ArrayList<Product_attributes>();
         if (product_attributeses != null) {
             for (Product_attributes product_attributes:product_attributeses){
                 product_attributesList.add(product_attributes);
             }
         }
         return product_attributesList;
     }

    @Override
    public String toString() {
        return "Attributes{" +
                "nume='" + nume + '\'' +
                ", id_file=" + id_file +
                '}';
    }
}
