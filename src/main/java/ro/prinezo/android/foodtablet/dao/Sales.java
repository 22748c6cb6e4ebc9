/*
 * ORMLite entity for table "sales": one line of an order. It records a product with quantity,
 * original and reduced price, discount, preparation mode, an index, a split-bill number and a
 * plate number. It links to Produs, Servire, Orders, Menu_choice, Promotions and Menus. Every link
 * auto-refreshes, so loading one sale can pull in a chain of rows, such as the product and then
 * that product's category and file. The constants give column names for query builders, and equals
 * and hashCode are not overridden, so equality is by object identity.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "sales")
public class Sales implements Serializable {
    /**
     * Column names follow the field names: "pret" here, and foreign keys get "_id" appended, as in
     * "id_produs_id" and "id_order_id".
     */
    public static final String PRET_FIELD_NAME = "pret";
    public static final String PRODUS_FIELD_NAME = "id_produs_id";
    public static final String ORDER_FIELD_NAME = "id_order_id";
    /**
     * Column name of the index field, which maps to "index" because no columnName is set.
     */
    public static final String INDEX="index";
    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private double index;

    @DatabaseField
    private boolean status;

    /**
     * Set when the object is constructed, so a new sale carries its creation time unless
     * setSaleDate replaces it. When ORMLite reads a row, the stored value overwrites it.
     */
    @DatabaseField
    private Date saleDate = new Date();

    /**
     * Boxed Doubles, so the prices can be null. The constructor never sets pret_redus, and it
     * stays null until setPret_redus is called.
     */
    @DatabaseField
    private Double pret_original;

    @DatabaseField
    private Double pret_redus;

    @DatabaseField
    private double discount;

    @DatabaseField
    private String mod_preparare;

    @DatabaseField
    private double quantity;

    /**
     * Not set by the constructor; null until setSeparare_nota_nr is called.
     */
    @DatabaseField
    private Integer separare_nota_nr;

    @DatabaseField
    private Integer platouNr;

    /**
     * Stored as "id_produs_id". Auto-refresh reloads the full Produs on every read of a sale.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Produs id_produs;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Servire id_servire;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Orders id_order;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Menu_choice id_menu_choice;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Promotions id_promoS;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Menus id_menu;

    public Sales() {
    }

    /**
     * Leaves id, status, pret_redus, separare_nota_nr and the menu-choice, promotion and menu
     * links at their defaults, which are null or false. The primitive pretOriginal is autoboxed
     * into pret_original.
     */
    public Sales(double index, double pretOriginal, double discount, String modPreparare, double quantity,Integer platouNr,Produs id_produs, Orders id_order, Servire id_servire) {
        this.index=index;
        this.pret_original = pretOriginal;
        this.discount = discount;
        this.mod_preparare = modPreparare;
        this.quantity = quantity;
        this.platouNr=platouNr;
        this.id_produs = id_produs;
        this.id_order = id_order;
        this.id_servire = id_servire;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public double getIndex() {
        return index;
    }

    public void setIndex(double index) {
        this.index = index;
    }

    public Double getPret_redus() {
        return pret_redus;
    }

    public void setPret_redus(Double pret_redus) {
        this.pret_redus = pret_redus;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Date getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(Date saleDate) {
        this.saleDate = saleDate;
    }

    public double getPret_original() {
        return pret_original;
    }

    public void setPret_original(double pret_original) {
        this.pret_original = pret_original;
    }

    public String getMod_preparare() {
        return mod_preparare;
    }

    public void setMod_preparare(String mod_preparare) {
        this.mod_preparare = mod_preparare;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Integer getSeparare_nota_nr() {
        return separare_nota_nr;
    }

    public void setSeparare_nota_nr(Integer separare_nota_nr) {
        this.separare_nota_nr = separare_nota_nr;
    }

    public Integer getPlatouNr() {
        return platouNr;
    }

    public void setPlatouNr(Integer platouNr) {
        this.platouNr = platouNr;
    }

    public Produs getId_produs() {
        return id_produs;
    }

    public void setId_produs(Produs id_produs) {
        this.id_produs = id_produs;
    }

    public Servire getId_servire() {
        return id_servire;
    }

    public void setId_servire(Servire id_servire) {
        this.id_servire = id_servire;
    }

    public Orders getId_order() {
        return id_order;
    }

    public void setId_order(Orders id_order) {
        this.id_order = id_order;
    }

    public Menu_choice getId_menu_choice() {
        return id_menu_choice;
    }

    public void setId_menu_choice(Menu_choice id_menu_choice) {
        this.id_menu_choice = id_menu_choice;
    }

    public Promotions getId_promoS() {
        return id_promoS;
    }

    public void setId_promoS(Promotions id_promoS) {
        this.id_promoS = id_promoS;
    }

    public Menus getId_menu() {
        return id_menu;
    }

    public void setId_menu(Menus id_menu) {
        this.id_menu = id_menu;
    }

    /**
     * Prints only the original price, product, preparation mode, quantity and serving. The product
     * appears as its name, through Produs.toString.
     */
    @Override
    public String toString() {
        return "Sales{" +
                "pret_original=" + pret_original +
                ", id_produs=" + id_produs +
                ", mod_preparare='" + mod_preparare + '\'' +
                ", quantity=" + quantity +
                ", id_servire=" + id_servire +
                '}';
    }
}
