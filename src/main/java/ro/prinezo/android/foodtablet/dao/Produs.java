/*
 * ORMLite-mapped entity for table "produs": a priced product with a name, a status flag, section
 * and till names, an external code, internal-use text, and foreign links to a Categorie and a
 * Files row. The string constants are column names for query builders. Foreign columns take
 * ORMLite's default name, the field name plus "_id", so id_categorie is stored as
 * "id_categorie_id". On read, foreignAutoRefresh loads the linked Categorie and Files through
 * extra queries. Equality and hashing rest on the generated id alone.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "produs")
public class Produs implements Serializable {
    /**
     * Foreign-key column of id_categorie under ORMLite's default naming; renaming the field
     * changes the column, and this constant must follow.
     */
    public static final String CATEGORIE_FIELD_NAME="id_categorie_id";
    public static final String NUME_FIELD_NAME="nume";
    /**
     * No columnName is set on these fields, so the columns take the Java field names; that is why
     * "pret" and "nume" line up with pret and nume.
     */
    public static final String PRET_FIELD_NAME = "pret";

    /**
     * Foreign-key column of id_file, again the field name with "_id" appended.
     */
    public static final String FILE_FIELD_NAME= "id_file_id";

    /**
     * Null until ORMLite creates the row and writes back the generated key; equals and hashCode
     * read this value.
     */
    @DatabaseField(generatedId = true,unique = true)
    private Integer id;

    @DatabaseField
    private Double pret;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    @DatabaseField
    private String nume_sectie;

    @DatabaseField
    private String nume_casa;

    @DatabaseField
    private String cod_extern;

    @DatabaseField
    private String uz_intern;

    /**
     * The row holds only the category id. Auto-refresh costs one extra query per product read to
     * fill the rest of the Categorie.
     */
    @DatabaseField(foreign = true,foreignAutoRefresh = true)
    private Categorie id_categorie;

    @DatabaseField(foreign = true,foreignAutoRefresh = true)
    private Files id_file;

    /**
     * ORMLite needs a no-argument constructor to build instances from result rows.
     */
    public Produs(){}

    /**
     * Takes every column except id, which stays null so the database assigns it on create.
     */
    public Produs(Double pret,String nume,boolean status,String nume_sectie,String nume_casa,String cod_extern,String uz_intern,Categorie id_categorie,Files id_file){
        this.pret=pret;
        this.nume=nume;
        this.status=status;
        this.nume_sectie=nume_sectie;
        this.nume_casa=nume_casa;
        this.cod_extern=cod_extern;
        this.uz_intern=uz_intern;
        this.id_categorie=id_categorie;
        this.id_file=id_file;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getPret() {
        return pret;
    }

    public void setPret(Double pret) {
        this.pret = pret;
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

    public String getNume_sectie() {
        return nume_sectie;
    }

    public void setNume_sectie(String nume_sectie) {
        this.nume_sectie = nume_sectie;
    }

    public String getNume_casa() {
        return nume_casa;
    }

    public void setNume_casa(String nume_casa) {
        this.nume_casa = nume_casa;
    }

    public String getCod_extern() {
        return cod_extern;
    }

    public void setCod_extern(String cod_extern) {
        this.cod_extern = cod_extern;
    }

    public String getUz_intern() {
        return uz_intern;
    }

    public void setUz_intern(String uz_intern) {
        this.uz_intern = uz_intern;
    }

    public Categorie getId_categorie() {
        return id_categorie;
    }

    public void setId_categorie(Categorie id_categorie) {
        this.id_categorie = id_categorie;
    }

    public Files getId_file() {
        return id_file;
    }

    public void setId_file(Files id_file) {
        this.id_file = id_file;
    }


    public List<Product_pictures> getProduct_pictureses()
    {
        List<Product_pictures> product_picturesList = new ArrayList<>();
        for (Product_pictures product_pictures : product_picturesList)
        {
            product_picturesList.add(product_pictures);
        }
        return product_picturesList;
    }

    public List<Menu_products> getMenu_productses()
    {
        List<Menu_products> menu_products_list = new ArrayList<>();
        for (Menu_products menu_products : menu_products_list)
        {
            menu_products_list.add(menu_products);
        }
        return menu_products_list;
    }

    public List<Promotion_items> getPromotion_itemses()
    {
        List<Promotion_items> promotion_itemsList = new ArrayList<>();
        for (Promotion_items promotion_items : promotion_itemsList)
        {
            promotion_itemsList.add(promotion_items);
        }
        return promotion_itemsList;
    }

    public List<Product_attributes> getProduct_attributeses()
    {
        List<Product_attributes> product_attributesList = new ArrayList<>();
        for (Product_attributes product_attributes : product_attributesList)
        {
            product_attributesList.add(product_attributes);
        }
        return product_attributesList;
    }

    public List<Sales> getSaleses()
    {
        List<Sales> salesList = new ArrayList<>();
        for (Sales sales : salesList)
        {
            salesList.add(sales);
        }
        return salesList;
    }

    public List<Mod_preparare_mapping> getMod_preparare_mapping()
    {
        List<Mod_preparare_mapping> mod_preparare_mappingList = new ArrayList<>();
        for (Mod_preparare_mapping mod_preparare_mapping : mod_preparare_mappingList)
        {
            mod_preparare_mappingList.add(mod_preparare_mapping);
        }
        return mod_preparare_mappingList;
    }

    /**
     * Returns the bare name, so the result is null whenever nume is null.
     */
    @Override
    public String toString() {
        return nume;
    }

    /**
     * Returns the same Files object as getId_file.
     */
    public Files getImage(){
        return id_file;
    }

    /**
     * Compares ids only: products with id 5 and different names are equal, and two unsaved
     * products with null ids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        Produs produs=(Produs)o;
        if(this.id==null ? produs.id!=null : !this.id.equals(produs.id)) return false;
        return true;
    }

    /**
     * Uses the id's int value as the hash, so id 42 hashes to 42 and an unsaved product hashes to
     * 0. Equal ids therefore give equal hashes, which is what equals needs.
     */
    @Override
    public int hashCode() {
        return this.id != null ? this.id : 0;
    }


}
