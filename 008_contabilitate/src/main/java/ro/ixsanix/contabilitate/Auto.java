/*
 * Mutable holder pairing an id and a numar string with an idFurnizor; the constructor sets all
 * three, and each has a plain getter and setter with no checks on the values.
 */
package ro.ixsanix.contabilitate;

public class Auto {
    private int id;
    private String numar;
    private int idFurnizor;

    public Auto(int id, String numar, int idFurnizor) {
        this.id = id;
        this.numar = numar;
        this.idFurnizor = idFurnizor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdFurnizor() {
        return idFurnizor;
    }

    public void setIdFurnizor(int idFurnizor) {
        this.idFurnizor = idFurnizor;
    }

    public String getNumar() {
        return numar;
    }

    public void setNumar(String numar) {
        this.numar = numar;
    }
}
