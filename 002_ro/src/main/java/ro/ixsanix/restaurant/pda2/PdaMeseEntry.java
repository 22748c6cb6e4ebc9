/*
 * One row of the PDA–table grid: a table's id and name plus one flag per PDA.
 */
package ro.ixsanix.restaurant.pda2;

public class PdaMeseEntry {

    private boolean[] pdas;
    private int idMasa;
    private String masa;

    public PdaMeseEntry() {
    }

    public void setPda(int nrPda, boolean add) {
        // PDA numbers are 1-based, so PDA 1 is pdas[0]. setPdas must first supply an array with at
        // least nrPda elements.
        pdas[nrPda - 1] = add;
    }

    public String getMasa() {
        return masa;
    }

    public void setMasa(String masa) {
        this.masa = masa;
    }

    public int getIdMasa() {
        return idMasa;
    }

    public void setIdMasa(int idMasa) {
        this.idMasa = idMasa;
    }

    public boolean containsPda(int nrPda) {
        return pdas[nrPda - 1];
    }

    public boolean[] getPdas() {
        return pdas;
    }

    public void setPdas(boolean[] pdas) {
        this.pdas = pdas;
    }
}
