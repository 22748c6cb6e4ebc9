/*
 * A mutable row describing one record for display: ids, counts, client and auto text, status, the
 * Timestamps data and termen, a separate String dataS, and three float amounts. getValoare is the
 * only derived value; it formats achitat, neachitat and totalDePlata through
 * Utils.getString2Decimals and joins them with " / ". Every other member simply stores or returns
 * its field. Nothing keeps dataS in step with data, or totalDePlata in step with the other two
 * amounts, because each is set on its own.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.sql.Timestamp;

import ro.ixsanix.utils.Utils;

public class FisePanelView
{
    private int idFisa ;
    private int idClient ;
    private int idStatus ;
    private int nrAnvelope ;
    private int nrKm ;

    private String client ;
    private String auto ;
    /**
     * dataS is held apart from data; setData does not update it, so a caller that changes one must
     * change the other itself.
     */
    private String dataS ;
    private String status ;

    /**
     * nrLuniPlatite is a float, so a fractional value is kept exactly as set rather than rounded
     * to whole months.
     */
    private float nrLuniPlatite ;

    /**
     * All three amounts start at 0 until set, and getValoare reads all three, so an unset amount
     * still appears in its output.
     */
    private float achitat, neachitat, totalDePlata ;

    /**
     * These Timestamps stay null until set, and since the setter stores the reference it is given
     * and the getter returns it, later changes to that mutable object are seen through this row.
     */
    private Timestamp data ;
    private Timestamp termen ;

    public Timestamp getTermen()
    {
        return termen;
    }

    public void setTermen(Timestamp termen)
    {
        this.termen = termen;
    }

    public int getNrKm()
    {
        return nrKm;
    }

    public void setNrKm(int nrKm)
    {
        this.nrKm = nrKm;
    }

    public float getNrLuniPlatite()
    {
        return nrLuniPlatite;
    }

    public void setNrLuniPlatite(float nrLuniPlatite)
    {
        this.nrLuniPlatite = nrLuniPlatite;
    }

    /**
     * The output always lists achitat, then neachitat, then totalDePlata, in the shape "x / y /
     * z", where each part is whatever Utils.getString2Decimals returns for that float. No
     * arithmetic is done here, so the total shown is the stored value, not a sum of the other two.
     */
    public String getValoare()
    {
        return Utils.getString2Decimals(achitat) + " / " +
                Utils.getString2Decimals(neachitat) + " / " +
                Utils.getString2Decimals(totalDePlata) ;
    }

    public float getAchitat()
    {
        return achitat;
    }

    public void setAchitat(float achitat)
    {
        this.achitat = achitat;
    }

    public float getNeachitat()
    {
        return neachitat;
    }

    public void setNeachitat(float neachitat)
    {
        this.neachitat = neachitat;
    }

    public int getNrAnvelope()
    {
        return nrAnvelope;
    }

    public void setNrAnvelope(int nrAnvelope)
    {
        this.nrAnvelope = nrAnvelope;
    }

    public float getTotalDePlata()
    {
        return totalDePlata;
    }

    public void setTotalDePlata(float totalDePlata)
    {
        this.totalDePlata = totalDePlata;
    }



    public String getAuto()
    {
        return auto;
    }

    public void setAuto(String auto)
    {
        this.auto = auto;
    }

    public String getClient()
    {
        return client;
    }

    public void setClient(String client)
    {
        this.client = client;
    }

    public Timestamp getData()
    {
        return data;
    }

    public void setData(Timestamp data)
    {
        this.data = data;
    }

    public String getDataS()
    {
        return dataS;
    }

    public void setDataS(String dataS)
    {
        this.dataS = dataS;
    }

    public int getIdClient()
    {
        return idClient;
    }

    public void setIdClient(int idClient)
    {
        this.idClient = idClient;
    }

    public int getIdFisa()
    {
        return idFisa;
    }

    public void setIdFisa(int idFisa)
    {
        this.idFisa = idFisa;
    }

    public int getIdStatus()
    {
        return idStatus;
    }

    public void setIdStatus(int idStatus)
    {
        this.idStatus = idStatus;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
