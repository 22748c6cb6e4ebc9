/*
 * Mutable report row holding produs and data as Strings, cantitate, pretCuTva and valoareCuTva as
 * floats, two int ids and a Timestamp dateadd.
 */
package ro.ixsanix.restaurant;

import java.sql.Timestamp;

public class RaportProductieEntry {
    /**
     * data is a String while dateadd is a Timestamp; they are independent fields and nothing keeps
     * them in step.
     */
    private String  data;
    private String  produs;
    private float   cantitate;
    private float   pretCuTva;
    /**
     * valoareCuTva is stored, not computed: setting cantitate 2 and pretCuTva 5 leaves it at 0
     * until its own setter is called.
     */
    private float   valoareCuTva;
    private int idProductie;
    private int idMagazie;
    private Timestamp dateadd;

    public int getIdMagazie(){
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie){
        this.idMagazie = idMagazie;
    }

    public Timestamp getDateadd(){
            return dateadd;
        }

    /**
     * Stores the caller's Timestamp reference, so later changes to that object show through
     * getDateadd.
     */
    public void setDateadd(Timestamp dateadd){
            this.dateadd = dateadd;
        }

    public int getIdProductie(){
        return idProductie;
    }

    public void setIdProductie(int idProductie){
        this.idProductie = idProductie;
    }

    public String getData(){
        return data;
    }

    public void setData(String data){
        this.data = data;
    }

    public float getCantitate(){
        return cantitate;
    }

    public void setCantitate(float cantitate){
        this.cantitate = cantitate;
    }

    public String getProdus(){
        return produs;
    }

    public void setProdus(String produs){
        this.produs = produs;
    }

    public float getPretCuTva(){
        return pretCuTva;
    }

    public void setPretCuTva(float pretCuTva){
        this.pretCuTva = pretCuTva;
    }

    public float getValoareCuTva(){
        return valoareCuTva;
    }

    public void setValoareCuTva(float valoareCuTva){
        this.valoareCuTva = valoareCuTva;
    }
}
