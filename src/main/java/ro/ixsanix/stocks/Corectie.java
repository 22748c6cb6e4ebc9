package ro.ixsanix.stocks;

import java.sql.Timestamp;

import ro.ixsanix.utils.Formatters;

/**
 * This represents the header of a corection of stock.<br>
 * 
 * 
 */
public class Corectie {
    // the id of the corection
    private int       id;
    // the date of the corection
    private Timestamp dateadd;
    // the magazie of the corection
    private int       idMagazie;

    /**
     * @return Returns the dateadd.
     */
    public Timestamp getDateadd() {
        return dateadd;
    }

    /**
     * @param dateadd
     *            The dateadd to set.
     */
    public void setDateadd(Timestamp dateadd) {
        // The date of the correction.
        this.dateadd = dateadd;
    }

    /**
     * @return Returns the idMagazie.
     */
    public int getIdMagazie() {
        return idMagazie;
    }

    /**
     * @param idMagazie
     *            The idMagazie to set.
     */
    public void setIdMagazie(int idMagazie) {
        // The magazie the correction applies to.
        this.idMagazie = idMagazie;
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

    @Override
    public String toString() {
        // Formats dateadd without a null check, so it must be set before printing.
        return id + ": " + Formatters.DATE_AND_TIME_FORMAT.format(dateadd);
    }
}
