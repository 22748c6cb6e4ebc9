/*
 * ORMLite entity for the "tva" table that stores a double cota, a boolean status flag and a
 * cod_casa string under a database-generated id. Serializable, so whole instances can be passed
 * around as values.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tva")
public class Tva implements Serializable{

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private double cota;

    @DatabaseField
    private boolean status;

    @DatabaseField
    private String cod_casa;

    public Tva() {
    }

    public Tva(double cota, boolean status, String cod_casa) {
        this.cota = cota;
        this.status = status;
        this.cod_casa = cod_casa;
    }

    /**
     * Sets only the id, leaving cota at 0.0, status false and cod_casa null, so such an instance
     * works only as a key reference, for example to look up or delete a row.
     */
    public Tva(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public double getCota() {
        return cota;
    }

    public void setCota(double cota) {
        this.cota = cota;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCod_casa() {
        return cod_casa;
    }

    public void setCod_casa(String cod_casa) {
        this.cod_casa = cod_casa;
    }

    /**
     * Shows only cota and cod_casa; id and status are left out.
     */
    @Override
    public String toString() {
        return "Tva{" +
                "cota=" + cota +
                ", cod_casa='" + cod_casa + '\'' +
                '}';
    }
}
