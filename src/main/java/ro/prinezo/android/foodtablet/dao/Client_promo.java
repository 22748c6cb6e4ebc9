/*
 * Join table client_promo that links Clients and Promotions many-to-many. Each row pairs one
 * client with one promotion, so a client with three promotions has three rows. CLIENT_FIELD_NAME
 * and PROMO_FIELD_NAME match the column names ORMLite gives the two foreign fields by default, for
 * use in where clauses.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "client_promo")
public class Client_promo implements Serializable {

    public static final String CLIENT_FIELD_NAME = "id_client_id";
    public static final String PROMO_FIELD_NAME = "id_promotion_id";

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;


    @DatabaseField( foreign = true, foreignAutoRefresh = true)
    private Clients id_client;


    @DatabaseField( foreign = true, foreignAutoRefresh = true)
    private Promotions id_promotion;

    public Client_promo() {
    }

    public Client_promo(Clients id_client, Promotions id_promotion) {
        this.id_client = id_client;
        this.id_promotion = id_promotion;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Clients getId_client() {
        return id_client;
    }

    public void setId_client(Clients id_client) {
        this.id_client = id_client;
    }

    public Promotions getId_promotion() {
        return id_promotion;
    }

    public void setId_promotion(Promotions id_promotion) {
        this.id_promotion = id_promotion;
    }

    /**
     * Prints both linked objects through their own toString. The client's output includes its
     * whole parent chain.
     */
    @Override
    public String toString() {
        return "Client_promo{" +
                "id_client=" + id_client +
                ", id_promotion=" + id_promotion +
                '}';
    }
}
