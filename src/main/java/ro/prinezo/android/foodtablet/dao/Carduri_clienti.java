/*
 * Maps table carduri_clienti, where each row ties one Clients row to a pair of strings, card_start
 * and card_stop. Both strings are stored exactly as given, with no check on their format or on how
 * they relate to each other. A client can have several such rows.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "carduri_clienti")
public class Carduri_clienti implements Serializable {

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    /**
     * Saved as the client's id. On load, ORMLite runs another query to fill the full Clients
     * object.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Clients id_client;

    @DatabaseField
    private String card_start;

    @DatabaseField
    private String card_stop;


    public Carduri_clienti() {
    }

    public Carduri_clienti(Clients id_client, String card_start, String card_stop) {
        this.id_client = id_client;
        this.card_start = card_start;
        this.card_stop = card_stop;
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

    public String getCard_start() {
        return card_start;
    }

    public void setCard_start(String card_start) {
        this.card_start = card_start;
    }

    public String getCard_stop() {
        return card_stop;
    }

    public void setCard_stop(String card_stop) {
        this.card_stop = card_stop;
    }

    /**
     * Prints the linked client through its own toString, which in turn prints that client's whole
     * parent chain.
     */
    @Override
    public String toString() {
        return "Carduri_clienti{" +
                "id_client=" + id_client +
                ", card_start='" + card_start + '\'' +
                ", card_stop='" + card_stop + '\'' +
                '}';
    }
}
