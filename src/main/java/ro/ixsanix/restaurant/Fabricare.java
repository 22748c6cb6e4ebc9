/*
 * Mutable bean carrying an id, an idMagazie value and a Timestamp through getter and setter pairs
 * that do no validation.
 */
package ro.ixsanix.restaurant;

import java.sql.Timestamp;

public class Fabricare {
    private int id;
    private int idMagazie;
    /**
     * Stays null until setData runs; getData hands back the stored reference.
     */
    private Timestamp data;

    public Timestamp getData(){
        return data;
    }

    public void setData(Timestamp data){
        this.data = data;
    }

    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getIdMagazie(){
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie){
        this.idMagazie = idMagazie;
    }

}
