/*
 * Read-only record of one payment for listing: id, type label, amount, details, and a date that is
 * already text rather than a timestamp. It has no setters, so the values never change after
 * construction.
 */
package ro.ixsanix.utils.plati;

public class PlataEntry {
    private int idPlata;
    private String tipPlata;
    private double suma;
    private String data;
    private String detalii;

    public PlataEntry(int idPlata, String tipPlata, double suma, String data, String detalii) {
        this.idPlata = idPlata;
        this.tipPlata = tipPlata;
        this.suma = suma;
        this.data = data;
        this.detalii = detalii;
    }

    public String getDetalii() {
        return detalii;
    }

    public String getData() {
        return data;
    }

    public int getIdPlata() {
        return idPlata;
    }

    public double getSuma() {
        return suma;
    }

    public String getTipPlata() {
        return tipPlata;
    }
}
