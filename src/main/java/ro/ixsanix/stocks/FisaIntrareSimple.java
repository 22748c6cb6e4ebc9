package ro.ixsanix.stocks;

import java.sql.Timestamp;

/**
 * This is a simple form of the fisa de intrare.
 * 
 * 
 */
public class FisaIntrareSimple {

    // the buy price of the entry
    private float     pretAcz;
    // the quantity of the entry
    private float     stoc;
    // the id of the entry
    private int       id;
    // the date of the entry
    private Timestamp data;

    /**
     * @return Returns the data.
     */
    public Timestamp getData() {
        // The date of the entry.
        return data;
    }

    /**
     * @param data
     *            The data to set.
     */
    public void setData(Timestamp data) {
        this.data = data;
    }

    /**
     * @return Returns the id.
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return Returns the stoc.
     */
    public float getStoc() {
        return stoc;
    }

    /**
     * @param stoc
     *            The stoc to set.
     */
    public void setStoc(float stoc) {
        // The quantity of the entry.
        this.stoc = stoc;
    }

    /**
     * @return Returns the pretAcz.
     */
    public float getPretAcz() {
        return pretAcz;
    }

    /**
     * @param pretAcz
     *            The pretAcz to set.
     */
    public void setPretAcz(float pretAcz) {
        // The buy price of the entry.
        this.pretAcz = pretAcz;
    }
}
