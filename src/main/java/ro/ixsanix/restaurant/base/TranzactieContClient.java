package ro.ixsanix.restaurant.base;

import java.sql.Timestamp;

/**
 * One movement on a client account; valoare sign handling is left to callers.
 */
public class TranzactieContClient {

    private int id;
    private int tipCont;
    private int idClient;
    private double valoare;
    private Timestamp data;
    private String detalii;
    /**
     * Sync code kept alongside the database id for matching records across systems.
     */
    private String codSync;

    public String getCodSync() {
        return codSync;
    }

    public void setCodSync(String codSync) {
        this.codSync = codSync;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the tipCont
     */
    public int getTipCont() {
        return tipCont;
    }

    /**
     * @param tipCont the tipCont to set
     */
    public void setTipCont(int tipCont) {
        this.tipCont = tipCont;
    }

    /**
     * @return the idClient
     */
    public int getIdClient() {
        return idClient;
    }

    /**
     * @param idClient the idClient to set
     */
    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    /**
     * @return the valoare
     */
    public double getValoare() {
        return valoare;
    }

    /**
     * @param valoare the valoare to set
     */
    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    /**
     * @return the data
     */
    public Timestamp getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Timestamp data) {
        this.data = data;
    }

    /**
     * @return the detalii
     */
    public String getDetalii() {
        return detalii;
    }

    /**
     * @param detalii the detalii to set
     */
    public void setDetalii(String detalii) {
        this.detalii = detalii;
    }

}
