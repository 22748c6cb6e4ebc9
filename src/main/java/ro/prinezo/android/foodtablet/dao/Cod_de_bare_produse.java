package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Maps to table "cod_de_bare_produse": one bar code of a product; a product can have several.
 */
@DatabaseTable(tableName = "cod_de_bare_produse")
public class Cod_de_bare_produse implements Serializable {

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String cod;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Produs id_produs;

    public Cod_de_bare_produse() {
    }

    public Cod_de_bare_produse(String cod, Produs id_produs) {
        this.cod = cod;
        this.id_produs = id_produs;
    }
}
