/*
 * Maps table clients, holding a client's name, unique code, address, phone, status flag, an
 * optional parent client and a Files row. The parent reference is a self-join on the same table,
 * so clients can form a chain or tree, and toString walks up that chain. The constants give column
 * names for queries, including parent_client_id for finding the clients under a given client.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "clients" )
public class Clients implements Serializable {

    public static final String COD_FIELD_NAME = "cod_unic";
    public static final String NUME_FIELD_NAME = "nume";
    public static final String ADRESA_FIELD_NAME = "adresa";
    public static final String TELEFON_FIELD_NAME = "telefon";
    public static final String PARENT_FIELD_NAME =  "parent_client_id";

    @DatabaseField( generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    @DatabaseField
    private String cod_unic;

    @DatabaseField
    private String adresa;

    @DatabaseField
    private String telefon;


    /**
     * Auto-refreshing a self-reference loads the parent, whose own parent is loaded in turn, up to
     * ORMLite's foreign auto-refresh depth limit. Each level costs one more query.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Clients parent_client;

    /**
     * The Files id is stored in column sucuri rather than ORMLite's default id_file_id, so any raw
     * query or where clause on this reference must use that name.
     */
    @DatabaseField(columnName = "sucuri", foreign = true, foreignAutoRefresh = true)
    private Files id_file;


    public Clients() {

    }

    public Clients(String nume, boolean status, String cod_unic, String adresa, String telefon, Clients parent_client, Files id_file) {
        super();
        this.nume = nume;
        this.status = status;
        this.cod_unic = cod_unic;
        this.adresa = adresa;
        this.telefon = telefon;
        this.parent_client = parent_client;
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

    public String getCod_unic() {
        return cod_unic;
    }

    public void setCod_unic(String cod_unic) {
        this.cod_unic = cod_unic;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public Clients getParent_client() {
        return parent_client;
    }

    public void setParent_client(Clients parent_client) {
        this.parent_client = parent_client;
    }

    public Files getId_file() {
        return id_file;
    }

    public void setId_file(Files id_file) {
        this.id_file = id_file;
    }

    /**
     * Includes parent_client, so the output nests each ancestor's toString until it reaches a
     * client whose parent is null.
     */
    @Override
    public String toString() {
        return "Clients{" +
                "nume='" + nume + '\'' +
                ", cod_unic='" + cod_unic + '\'' +
                ", adresa='" + adresa + '\'' +
                ", telefon='" + telefon + '\'' +
                ", parent_client=" + parent_client +
                ", id_file=" + id_file +
                '}';
    }
}
