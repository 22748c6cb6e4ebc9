/*
 * Mutable holder for an int id, a numar string and an idFurnizor, all set together by the
 * constructor and each readable and replaceable on its own through a getter and setter.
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
